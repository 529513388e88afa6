/*
 * Declares the callbacks that procedures and dialogs use to drive the engine: starting levels,
 * games and steno practice, options, toasts and exit. It also gives access to the shared UI,
 * sound, database, dialog and file services. The constants are game-mode codes.
 */
package zennelio.android.EnglishWordWarrior.Engine;

import android.app.Activity;

import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;

public interface REngineListen {
//------------------------------------------
	public static final int GAME_MODE_TEST 		= 0;
	public static final int GAME_MODE_CHALLENGE = 1;
	public static final int GAME_MODE_WRITE 	= 2;
	
	public void 	OnExitGame( );
	public void 	OnOption( );
	public void 	OnCloseGame( );
	public void 	OnLevelsStart( );
	public void 	OnGameStart( RDBGroup inGroup, int inMode );
	public void 	OnToast( String inString );
	public void		OnSelectTest( RDBGroup inGroup );
	public void		OnMenuStart( int inSel );
	public void		OnTTSOption( );
	
	public void 	OnStenoStart( RDBGroup inGroup );
	
	public void		OnDebug( String inStr );

	public RUI 			GetUI( );
	public RSound 		GetSound( );
	public Activity 	GetActivity( );
	public RDB			GetDB( );
	public RDialog 		GetMessage( );
	
	/**
	 * In REngine this returns the engine itself, which opens files from the app's assets.
	 */
	public JMMInterface.IFile 		FileListen( );
	public JMMStringArray  			LoadCSV( String inList );
	
//------------------------------------------
}
