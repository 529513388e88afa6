/*
 * Runs the word game's engine. The constructor starts text-to-speech, opens the word database,
 * builds the UI, sound and dialog helpers and four procedures, then queues the levels procedure.
 * Procedure changes are deferred: mSetProc only records a pending procedure, and the UI's run
 * callback swaps it in. That callback ends the old procedure, starts the new one and runs it, so
 * every switch happens inside the run loop. Screens and dialogs call back through REngineListen,
 * and both CSV loading and the file interface open files from the activity's assets.
 */
package zennelio.android.EnglishWordWarrior.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMUI;
import com.example.android.apis.JSpeak.JSpeakEngine;

import java.io.IOException;
import java.io.InputStream;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgFontOption;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgSelectTest;
import zennelio.android.EnglishWordWarrior.Engine.RProc.RProc;
import zennelio.android.EnglishWordWarrior.Engine.RProc.RProcGameRun;
import zennelio.android.EnglishWordWarrior.Engine.RProc.RProcLevels;
import zennelio.android.EnglishWordWarrior.Engine.RProc.RProcSentence;
import zennelio.android.EnglishWordWarrior.Engine.RProc.RProcSteno;

//--------------------------------------------
public class REngine implements RUI.RUIListen , REngineListen, JMMInterface.IFile {

	/**
	 * Procedure run on every UI run tick; it stays null until the first RUIListen_OnRun takes over
	 * a pending procedure.
	 */
	private RProc 			_mProc 	= null;
	/**
	 * Pending procedure set by mSetProc; RUIListen_OnRun consumes it and clears it back to null.
	 */
	private RProc			_mProcNext = null;
	
	private final Activity 	_mActivity;
	private final RDB		_mDB;
	private final RUI		_mUI;
	private final RSound 	_mSound;
	private final RDialog	_mDlg;
	
	private final RProcGameRun		_mProcGameRun;
	private final RProcLevels	 	_mProcLevels;
	private final RProcSteno		_mProcSteno;
	private final RProcSentence		_mProcSentence;
	
//--------------------------------------------
	public REngine( Activity inActivity, JMMUI inUI, boolean inIsAdMob ){
		_mActivity 	= inActivity;

		JSpeakEngine.Start(_mActivity, 1);
		JSpeakEngine.SpeakCheck( );

		_mDB		= new RDB( inActivity, "db01", "db/db01.txt", false );

		// The UI receives this engine as its listener, so its run callbacks are what drive
		// RUIListen_OnRun.
		_mUI 		= new RUI( inActivity, this, inUI, inIsAdMob );
		_mSound		= new RSound( inActivity );
		// Built after the UI and sound because the dialog helper takes both of them.
		_mDlg		= new RDialog( _mUI, _mSound, this );
		
		// Every procedure gets the engine so it can call back through REngineListen.
		_mProcGameRun 	= new RProcGameRun( this );
		_mProcLevels 	= new RProcLevels( this );
		_mProcSteno 	= new RProcSteno( this );
		_mProcSentence 	= new RProcSentence( this );
		
		_mUI.GetUI().SetRunTimeRange( 200, 100 );

		mShowConfigMessage();
		
		// This only queues the levels procedure; it starts on the first run callback.
		OnLevelsStart();
		
		mInit(_mActivity);
	}
//------------------------------------------	
	@Override
	public void finalize( ){
		Release( );
	}
//------------------------------------------
	public void OnActivityResult( int requestCode, int resultCode, Intent data ){
    }
//------------------------------------------
	private int mInit( Activity inActivity ){
		// The launch count is kept in "Engine_Save" under "start_count"; a missing key reads as 0,
		// so the first launch yields 1.
		SharedPreferences sp = inActivity.getSharedPreferences( "Engine_Save", Context.MODE_PRIVATE );
		
		int startCount = sp.getInt( "start_count", 0 ) + 1;
		
		// first launch only
		if( 1 >= startCount ){
			_mSound.PlayBN();
			RDlgFontOption.Show( inActivity, _mUI.Font() );
	    	_mDlg.SendDialog( "歡迎使用，請設定以下項目\r\n1.字體大小\r\n2.合成語音" );
		}
  
		//存档
		SharedPreferences.Editor edit = sp.edit( );
		edit.putInt( "start_count", startCount );
		// commit writes synchronously, so the count is stored on every engine construction.
		edit.commit( );
		
		return startCount;
	}
//------------------------------------------
	private void  mShowConfigMessage( ){
		// Lines are joined with CRLF after each one, including the last: {"a","b"} gives
		// "a\r\nb\r\n". A null array sends nothing, and an empty array sends an empty string.
		if( RConfig.START_WORK != null ){
			final int num = RConfig.START_WORK.length;
			String str = "";
			for( int i = 0; i < num; i++ ){
				str += RConfig.START_WORK[ i ];
				str += "\r\n";
			}
			_mDlg.SendDialog( str );
		}
	}
//------------------------------------------
	public void Release( ){
		_mUI.Release( );
		_mSound.Release( );
	}
//------------------------------------------
	public boolean CheckTTS(){
		// Same value as the one passed to JSpeakEngine.Start in the constructor.
		final int type = 1;
		final boolean ret = JSpeakEngine.SpeakCheckLanguage( type, true );

		if( ret == false ){//TTS有錯誤
			_mDlg.SendDialog( "無法啟動TTS，請設定合成語音，或是重新啟動本軟體" );
		}
		
		return ret;	
	}
//------------------------------------------
	private void mSetProc( RProc inProc ){
		// A null request becomes a plain RProc, so RUIListen_OnRun still sees a pending procedure
		// and _mProc never becomes null after a switch.
		if( inProc == null ){
			_mProcNext = new RProc( this );//生成一個假的類別
		}else{
			_mProcNext = inProc;
		}
	}
//------------------------------------------
	@Override
	public void RUIListen_OnReset( ){
		// Only the running procedure is reset; a pending one is not touched.
		if( _mProc != null ){
			_mProc.RProc_Reset();
		}
	}
//------------------------------------------
	@Override
	public void RUIListen_OnStart(){
		
	}
//------------------------------------------
	@Override
	public void RUIListen_OnRun(){
		/* 在這裡切換程序 */
		if( _mProcNext != null ){
			// Order matters: end the old procedure, adopt and clear the pending one, reset the
			// view, then start the new procedure so it runs on this same tick.
			if( _mProc != null )_mProc.RProc_End( );

			_mProc = _mProcNext;
			_mProcNext = null;

			// Done before RProc_Start, so the new procedure begins from a cleared view.
			_mUI.SetView( null ); //按鈕重置

			if( _mProc != null )_mProc.RProc_Start( );
		}
		
		/* 開始畫正在跑的程序 */
		if( _mProc != null )_mProc.RProc_Run( );
	}
//------------------------------------------
	@Override
	public void RUIListen_OnEnd(  ){
		
	}
//------------------------------------------
	@Override
	public void OnDebug( String inStr ){
		_mDlg.SendDebug( inStr );
	}
	
//------------------------------------------
	@Override
	public RUI GetUI( ){
		return _mUI;
	}
//------------------------------------------
	@Override
	public RSound GetSound( ){
		return _mSound;
	}
//------------------------------------------
	@Override
	public RDialog GetMessage( ){
		return _mDlg;
	}
//------------------------------------------
	@Override
	public RDB GetDB( ){
		return _mDB;
	}
	
//------------------------------------------
	public void OnStart( ){
		
	}
//------------------------------------------
	public void OnResume( ){
		_mSound.PlaySound();
	}
//------------------------------------------
	public void OnPause( ){
		_mSound.StopSound( );
	}
//------------------------------------------
	public void OnStop( ){
		
	}
//------------------------------------------
	public InputStream OpenFile( String inFileName ){
		// Callers get null when the asset can't be opened, because the IOException is swallowed.
		try{
			InputStream in = _mActivity.getAssets().open( inFileName );
			if( in != null ){
				return in;
			}
		}catch( IOException e ){
			
		}
		return null;
	}
//------------------------------------------
	@Override
	public JMMStringArray LoadCSV( String inFileName ){
		JMMStringArray csv = new JMMStringArray( );
		csv.LoadCSVBig5( OpenFile( inFileName ) );
		return csv;
	}
//------------------------------------------
	@Override
	public com.example.android.apis.JMMInterface.IFile FileListen( ){
		return this;
	}
//------------------------------------------
	@Override
	public InputStream IFile_OnOpen( String inFileName ){
		return OpenFile( inFileName );
	}
//------------------------------------------
	@Override
	public void OnOption( ){
		_mDlg.OnOption( 0 );
	}
//------------------------------------------
	@Override
	public void OnTTSOption( ){
		 _mDlg.PostRunnable( new Runnable( ){
			@Override
			public void run() {
				JSpeakEngine.SpeakSetting(  );
			}
		 } );
	}
//------------------------------------------
	public void OnClose( ){
		// Closing goes through OnExitGame, so it asks the current procedure to return rather than
		// shutting anything down.
		OnExitGame( );
	}
//------------------------------------------
	private void mCloseMessage(  ){
		_mDlg.OnQuitGame();
	}
//------------------------------------------
	@Override
	public void OnCloseGame( ){
		mCloseMessage( );
	}
//------------------------------------------
	@Override
	public void OnToast( String inString ){
		_mDlg.SendToast( inString );
	}
//------------------------------------------
	@Override
	public void OnExitGame( ) {
		
		// The loop body runs once: with a procedure it plays the button sound and calls OnReturn,
		// and with none it does nothing.
		do{
			final RProc proc = _mProc;
			if( proc != null ){
				_mSound.PlayBN();
				proc.OnReturn( );
			}else{
				return;
			}
		}while( false );
	}
//---------------------------------------------
	@Override
	public void OnMenuStart( int inSel ){
	}
//---------------------------------------------
	@Override
	public void OnStenoStart( RDBGroup inDBGroup ){
		
		// Nothing is queued when the TTS check fails; CheckTTS has already shown the message.
		if( CheckTTS( ) ){
			boolean isSents = false;
			
			// Sentence mode is chosen only for groups where IsSD is false and the last level is in
			// sentence mode; a group where IsSD is true always goes to steno.
			if( inDBGroup.IsSD() == false && GetDB( ).GetLastLevel( ).IsSentenceMode() ){
				isSents = true;
			}
			
			if( isSents ){
				_mDB.SelectGroup( inDBGroup );
				_mProcSentence.SetDBGroup( inDBGroup );
				mSetProc( _mProcSentence );
			}else{
				_mDB.SelectGroup( inDBGroup );
				_mProcSteno.SetDBGroup( inDBGroup );
				mSetProc( _mProcSteno );
			}
		}
	}
//------------------------------------------
	@Override
	public void OnLevelsStart( ){
		mSetProc( _mProcLevels );
	}
//------------------------------------------	
	@Override
	public void OnGameStart( RDBGroup inGroup, int inGameMode ){
		
		if( CheckTTS( ) ){
			_mProcGameRun.SetTitle( inGroup, inGameMode );
			mSetProc( _mProcGameRun );
		}
	}
//------------------------------------------
	@Override
	public void OnSelectTest( RDBGroup inGroup ){
		// The dialog is created for its side effect, and its reference is not kept.
		new RDlgSelectTest( this, inGroup );
	}
//------------------------------------------
	@Override
	public Activity GetActivity( ){
		return _mActivity;
	}

//--------------------------------------------
}
