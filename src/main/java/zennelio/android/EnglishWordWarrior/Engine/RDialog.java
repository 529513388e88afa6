/*
 * Shows the game's dialogs, toasts and option menus, routing every request through one JMMMessage
 * so the work runs from its listener or as a posted Runnable rather than inside the caller.
 * Integer message codes select the branch in the listener. Confirmation dialogs for quitting,
 * level select and the main menu, plus plain text dialogs, are built with AlertDialog inside
 * posted Runnables, and their Yes buttons call back into RUI or REngineListen. RSound plays the
 * button sound when most dialogs open or an item is clicked.
 */
package zennelio.android.EnglishWordWarrior.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.example.android.apis.JMMMessage;

import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgFontOption;

public class RDialog{
	public interface RDialogListen { public void RDialogListen_OnRun(int inMsg, int inPi); }

	private final RUI _mUI;
	private final REngineListen _mListen;
	private final RSound _mSound;

	/**
	 * Dispatches on the message code. MSG_MESSAGE calls the listener carried in inObj with both
	 * int arguments, MSG_SYSTEM_GC calls System.gc, MSG_DEBUG calls _mUI.Debug with or without the
	 * string, MSG_OPTION opens the options menu, and MSG_TOAST shows a short toast. A null inObj
	 * skips the listener call and the toast.
	 */
	private final JMMMessage _mMSG = new JMMMessage(new JMMMessage.JMMMessageListen() {
		@Override
		public void JMMMessageListen_OnMsg(int inWhat, Object inObj, int inArg1, int inArg2) {
			switch(inWhat)
			{
			case MSG_MESSAGE:
			{
				if(inObj != null)
				{
					// The cast relies on inObj being the RDialogListen that OnMessage sends with
					// this code.
					RDialogListen getListen = (RDialogListen)inObj;
					getListen.RDialogListen_OnRun(inArg1, inArg2);
				}
			} break;
			case MSG_SYSTEM_GC: { System.gc(); } break;
			case MSG_DEBUG:
			{
				if(inObj != null) _mUI.Debug((String)inObj); else _mUI.Debug();
			} break;
			case MSG_OPTION: { mOnOption(inArg1); } break;
			case MSG_TOAST:
			{
				if(inObj != null) Toast.makeText(_mUI.GetActivity(), inObj.toString(), Toast.LENGTH_SHORT).show();
			} break;
			}
		}
	});

	private static final int MSG_LOGIN = 1;
	private static final int MSG_OPENCLOSE = 2;
	private static final int MSG_OPTION = 3;
	private static final int MSG_QUIT_GAME = 5;

	private static final int MSG_TOAST = 90;
	private static final int MSG_SYSTEM_GC = 80;
	private static final int MSG_DIALOG = 95;

	private static final int MSG_DEBUG = 99;

	/**
	 * Negative, so it cannot collide with the positive codes above.
	 */
	private static final int MSG_MESSAGE = -1;

	public RDialog(RUI inUI, RSound inSound, REngineListen inListen)
	{
		_mUI = inUI;
		_mListen = inListen;
		_mSound = inSound;
	}

	/**
	 * The delay is handed straight to SendMessageDelayed, so the collection runs later from the
	 * message listener.
	 */
	public void OnSystemGC(int inDelayed)
	{
		_mMSG.SendMessageDelayed(MSG_SYSTEM_GC, inDelayed);
	}

	public void OnMessage(RDialogListen inListen, int inArg1, int inArg2)
	{
		_mMSG.SendMessage(MSG_MESSAGE, inListen, inArg1, inArg2);
	}

	/**
	 * Item indexes map to the switch cases below, and the last item (index 6, leave) reaches
	 * default, which closes the game. The font choice plays the button sound a second time after
	 * the one played for every click.
	 */
	private void mOnOption(final int inMode)
	{
		final Activity ac = _mUI.GetActivity();

		final String[] items = new String[] { 
			"字體設定", 
			"音量大小", 
			"連到我們的官方網頁...", 
			"連到我們的更多遊戲...", 
			"查看是否有更新...", 
			"寄E-Mail給我們...", 
			"離開", };

		final AlertDialog.Builder builder = new AlertDialog.Builder(ac); 
		builder.setTitle("更多..."); 
		builder.setItems(items, new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				_mSound.PlayBN();
				switch(which) { 
				case 0: { _mSound.PlayBN(); RDlgFontOption.Show(ac, _mUI.Font()); } break;
				case 1: { mWaveVolume(); } break;
				case 2: { _mUI.ToMyHome(); } break;
				case 3: { _mUI.ToMyApps(); } break;
				case 4: { _mUI.ToUpdate(); } break;
				case 5: { _mUI.ToMyEMail(); } break;
				default:{ _mListen.OnCloseGame(); } break;
				} 
			} 
		}); 
		builder.create().show(); _mSound.PlayBN();
	}

	private void mWaveVolume()
	{
		final String[] item = new String[] { 
			"靜音", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%" };
		final DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Index times ten gives the percent: index 0 (mute) gives 0, index 5 gives 50 and
				// index 10 gives 100.
				_mSound.WaveVolume(which * 10);
				_mSound.PlayBN();
			}
		};
		final AlertDialog.Builder builder = new AlertDialog.Builder(_mUI.GetActivity());
		builder.setTitle("選項─音效音量");
		builder.setNegativeButton("確定", null);
		builder.setItems(item, ListClick);
		_mSound.PlayBN();
		builder.show();
	}

	public void SendDebug(String inStr)
	{
		_mMSG.SendMessage(MSG_DEBUG, inStr , 0, 0);
	}

	public void OnOption(final int inMode)
	{
		_mMSG.SendMessage(MSG_OPTION, null, inMode, 0);
	}

	public void OnQuitGame() 
	{
		// Only queues the dialog. Yes calls QuitApp, and Cancel just dismisses it.
		_mMSG.PostRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				String help = String.format("確定要離開遊戲嗎？");
				AlertDialog.Builder builder = new AlertDialog.Builder(_mUI.GetActivity());
				builder.setTitle("Quit?");
				builder.setMessage(help);
				builder.setPositiveButton("確定(Yes)", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						_mUI.QuitApp();
					}
				});
				builder.setNegativeButton("取消(Cancel)", null);
				builder.show();
				_mSound.PlayBN();
			}
		});
	}

	public void OnGoLevels() 
	{
		_mMSG.PostRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				String help = String.format("確定要選關卡嗎？");
				AlertDialog.Builder builder = new AlertDialog.Builder(_mUI.GetActivity());
				builder.setTitle("Quit?");
				builder.setMessage(help);
				builder.setPositiveButton("確定(Yes)", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// Shows the interstitial ad before the level screen starts; OnGoMenu does
						// the same before OnMenuStart(0).
						_mUI.ShowInterstitialAdMobView();
						_mListen.OnLevelsStart();
					}
				});
				builder.setNegativeButton("取消(Cancel)", null);
				builder.show();
				_mSound.PlayBN();
			}
		});
	}

	public void OnGoMenu() 
	{
		_mMSG.PostRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				String help = String.format("確定要回主選單嗎？");
				AlertDialog.Builder builder = new AlertDialog.Builder(_mUI.GetActivity());
				builder.setTitle("Quit?");
				builder.setMessage(help);
				builder.setPositiveButton("確定(Yes)", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						_mUI.ShowInterstitialAdMobView();
						_mListen.OnMenuStart(0);
					}
				});
				builder.setNegativeButton("取消(Cancel)", null);
				builder.show();
				_mSound.PlayBN();
			}
		});
	}

	public void SendToast(String inStr)
	{
		_mMSG.SendMessage(MSG_TOAST, inStr, 0, 0);
	}

	public void SendDialog(final String inText)
	{
		_mMSG.PostRunnable(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(_mUI.GetActivity());
				builder.setMessage(inText);
				builder.setPositiveButton("確定(Yes)", null);
				builder.show();
				_mSound.PlayBN();
			}
		});
	}

	public void ShowMyFacebook()
	{
		_mMSG.PostRunnable(new Runnable() {
			@Override
			public void run() {
				RUI.ToMyFacebook();
				_mSound.PlayBN();
			}
		});
	}

	/**
	 * Takes the activity from the engine listener here rather than from RUI. The caller's listener
	 * receives which: 0 for the word practice sheet and 1 for the sentence test sheet. No sound
	 * plays for this dialog.
	 */
	public void OnShare(final DialogInterface.OnClickListener inOnClickListener) 
	{
		PostRunnable(new Runnable() 
		{
			@Override
			public void run() {
				final Activity ac = _mListen.GetActivity();
		        final String[] items = new String[] { 
			        	"單字練習卷",
			        	"句型測驗卷 "
		        };

		        final AlertDialog.Builder builder = new AlertDialog.Builder(ac); 
		        builder.setTitle("請選擇輸出方式"); 
		        builder.setNegativeButton("取消", null); 
		        builder.setItems(items, inOnClickListener); 
		        builder.create().show(); 
			}
		});
	}

	public void ShowAds()
	{
		_mMSG.PostRunnable(new Runnable() {
			@Override
			public void run() {
				_mUI.ShowInterstitialAdMobView();
			}
		});
	}

	public void PostRunnable(Runnable inRunnable)
	{
		_mMSG.PostRunnable(inRunnable);
	}
}
