/*
 * Hosts an REngine built in onCreate and passes it activity results, close requests, the menu key
 * and the stop, resume, pause and destroy lifecycle calls. The engine field is null before
 * onCreate and after onDestroy, which hands the engine to Release.
 */
package zennelio.android.EnglishWordWarrior.F;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.example.android.apis.JMMAndroidActivity;

import zennelio.android.EnglishWordWarrior.Engine.REngine;

public class EnglishWordWarriorActivity extends JMMAndroidActivity
{
	private REngine					_mEngine = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		
		// Keeps the display from sleeping while this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_mEngine = new REngine(this,_mUI,true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		_mEngine.OnActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean OnClose()
	{
		if(_mEngine != null){
			_mEngine.OnClose();
		}
		else{
			 // With no engine to handle closing, the activity finishes itself.
			 finish();
		}

		return false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if(_mEngine != null){
			_mEngine.OnStop();
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		// The engine hears resume and pause before the base class does, but hears stop after it.
		if(_mEngine != null){
			_mEngine.OnResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		if(_mEngine != null){
			_mEngine.OnPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		REngine eng = _mEngine;
		// The field is cleared before Release, so the null checks in the other callbacks skip an
		// engine that is being released.
		_mEngine = null;
		if(eng != null){
			eng.Release();
		}

		_mEngine = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		final REngine eng = _mEngine;
		if(KeyEvent.KEYCODE_MENU == keyCode && eng!=null){
			eng.OnOption();
		}
   		return super.onKeyDown(keyCode, event);
	}
}
