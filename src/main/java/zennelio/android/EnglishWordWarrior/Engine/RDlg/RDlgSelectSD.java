/*
 * Lets the user pick a .txt word list from the EnglishWordWarrior folder on the SD card and load
 * it. SDList checks the read permission, lists the files and shows them in a dialog whose first
 * entry is a help item. Choosing a file calls mOnSelect, which loads it through RDB.LoadLevels and
 * passes a non-empty result to the listener. Choosing the help item calls mOnHelp, which shows a
 * bundled text.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JMMFile;
import com.example.android.apis.JMMStringArray;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroupBuffer;

public class RDlgSelectSD
{
  public static final String SD_ERROR =
    "我們需要 SD 卡的EnglishWordWarrior資料夾做存取資料\r\n" +
    "請開啟 SD 卡讀取權限";
  public static final String MY_DB_ROOT = "EnglishWordWarrior";
  
  public interface RDlgSelectSDListen
  {
    public void RDlgSelectSDListen_OnOk(RDBGroupBuffer inDBGroup);
  };
  public static void SDList(
      final RDB inDB,
      final Activity inActivity,
      final RDlgSelectSDListen inListen)
  {
    // -- check SD card permission
    if(JMMFile.NoSDCardPermission(inActivity, SD_ERROR)) return;
    final String[] filelist=
      JMMFile.SDCardFileList(inActivity, MY_DB_ROOT, ".txt");
    
    int n=filelist.length;
    // One slot more than there are files, so index 0 can hold the help entry; with 2 files, items
    // has length 3 and item 2 is filelist[1].
    final String [] items = new String[n+1];
    System.arraycopy(filelist, 0, items, 1, n);  // -- shift for help
    items[0]="格式說明...";
    
    DialogInterface.OnClickListener listener =
        new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if(which>0)
              mOnSelect(inDB, inActivity, inListen, items[which]);
            else mOnHelp(inActivity);
        }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(inActivity);
    builder.setItems(items, listener);
    builder.setTitle("載入字庫 (試用)...");        
    builder.create().show();        
  }
  public static void mOnSelect(RDB inDB,
      Activity inActivity, RDlgSelectSDListen inListen,
      String inFileName)
  {
    String fileName=JMMFile.SDCardFile(MY_DB_ROOT, inFileName);
    RDBGroupBuffer buf=inDB.LoadLevels("SD"+inFileName, fileName);
    // A null buffer and an empty one give the same message, and in both cases the listener is not
    // called.
    if(buf==null) 
      {JMM.MessageBox(inActivity, "沒有資料");return;}

    if(buf.GetCount()==0)
      {JMM.MessageBox(inActivity, "沒有資料");return;}
    
    inListen.RDlgSelectSDListen_OnOk(buf);
  }
  public static void mOnHelp(Activity inActivity)
  {
    JMMStringArray csv=new JMMStringArray();
    // Reads the bundled asset temp.txt and joins its lines with CRLF to form the help text.
    csv.LoadAssetsCSV16(inActivity, "temp.txt");
    JMMAndroidActivity.IntentString(inActivity, csv.GetString("\r\n"),
        "英語大挑戰─字庫說明與範例 ");        
  }
}
