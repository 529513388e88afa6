/*
 * Shows a menu of three game modes for a word group and starts the chosen game through the engine
 * listener. The constructor posts a runnable through the engine's message object; that runnable
 * shows the menu and plays a sound. Each choice calls a static method that posts another runnable
 * showing an option or rules dialog. That dialog's OK callback calls OnGameStart with the same
 * group and the dialog's game mode. Every dialog here is created inside a posted runnable, not in
 * the calling code.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.android.apis.JMM;

import zennelio.android.EnglishWordWarrior.Engine.RConfig;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

public class RDlgSelectTest
{
  public RDlgSelectTest(
      final REngineListen inListen, final RDBGroup inGroup)
  {
    // The context is taken once here and captured by the posted runnable, so the menu uses the
    // activity that was current at construction.
    final Context context=inListen.GetActivity();
    
    DialogInterface.OnClickListener okListen=
        new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cases follow the order of items: 0 practice, 1 dictation, 2 challenge. The game modes
        // passed to OnGameStart are in another order.
        switch(which)
        {
        case 0:
          ShowTestDialog(inListen, inGroup);
          break;
        case 1:  
          ShowWriteDialog(inListen, inGroup);
          break;
        case 2:  
          ShowChallengeDialog(inListen, inGroup);
          break;          
        }
      }
    };
    
    inListen.GetMessage().PostRunnable(new Runnable()
    {
      @Override
      public void run()
      {
        String[] items={"練習","聽寫","大挑戰"};
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("請選擇...");
        builder.setItems(items, okListen);
        builder.show();
        inListen.GetSound().PlayBN();
      }
    });
  }  
  public static void ShowTestDialog(
    final REngineListen inEngine, RDBGroup inGroup)
  {
    // Runs only when the option dialog confirms, and starts the game in test mode with the group
    // given to this method.
    RDlgTestOption.RDlgTestOption_OnOk okRun=
        new RDlgTestOption.RDlgTestOption_OnOk()
    {
      public void OnOk()
      {
        inEngine.OnGameStart(inGroup,REngineListen.GAME_MODE_TEST);
      }
    };    
    
    inEngine.GetMessage().PostRunnable(new Runnable()
    {
        @Override
        public void run()
        {
          Activity ac=inEngine.GetActivity();
          RDlgTestOption op=new RDlgTestOption(ac);
          op.ShowDialog(ac, inGroup, okRun);
        }
    });
  }
  public static void ShowWriteDialog(
      final REngineListen inEngine, RDBGroup inGroup)
    {
      RDlgWriteOption.RDlgWriteOption_OnOk okRun=
          new RDlgWriteOption.RDlgWriteOption_OnOk()
      {
        public void OnOk()
        {
          inEngine.OnGameStart(inGroup,REngineListen.GAME_MODE_WRITE);
        }
      };   
      inEngine.GetMessage().PostRunnable(new Runnable()
      {
          @Override
          public void run()
          {
            Activity ac=inEngine.GetActivity();
            RDlgWriteOption op=new RDlgWriteOption(ac);
            // Unlike the test option dialog, this one is not given the group; the group reaches
            // OnGameStart only through the callback.
            op.ShowDialog(ac, okRun);
          }
      });
    } 
  public static void ShowChallengeDialog(
    final REngineListen inEngine, final RDBGroup inGroup)
  {
    inEngine.GetMessage().PostRunnable(new Runnable()
    {
        @Override
        public void run()
        {
          // Groups loaded from the SD card only get a message box, so no challenge starts for
          // them.
          if(inGroup.IsSD())
            JMM.MessageBox(
                inEngine.GetActivity(),
                "SD卡載入的字庫不支援"+
                "【練習】與【大挑戰】");
          else
          {
            AlertDialog.Builder builder =
              new AlertDialog.Builder(inEngine.GetActivity());
            
            DialogInterface.OnClickListener okListen=
              new DialogInterface.OnClickListener() 
            {
              @Override
              public void onClick(DialogInterface dialog, int which)
                {inEngine.OnGameStart(inGroup,REngineListen.GAME_MODE_CHALLENGE);}
            };
            // The seconds allowed per question come from RConfig by the group's DB index and fill
            // the %d in rule 3.
            String countStr=
              String.format("3.每題在 %d 秒內作答", 
                RConfig.GetChallengeTime(inGroup.GetDBIndex()));
            builder.setTitle("是否要進行大挑戰？");
            builder.setMessage(
              "大挑戰規則\r\n"+
                "1.題目 25  題\r\n"+
                "2.答錯 3 次即失敗\r\n"+
                countStr+"\r\n"+
                "4.挑戰過關即可開啟下一個關卡\r\n"+
                "\r\n＊16~25題為聽力翻中，畫面不會顯示中英文哦");
            builder.setPositiveButton("確定(OK)", okListen);
            // Cancel has no listener, so it only closes the dialog; only the positive button
            // starts the challenge.
            builder.setNegativeButton("取消(Cancel)",null);
            builder.create().show();
          }
        }
    });
  }
}
