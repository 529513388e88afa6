/*
 * Hosts an RTranslationEngine fed with text from the launching bundle, falling back to the asset
 * test.txt loaded through JMMStringArray. When both give empty text, no engine is made. The
 * screen-on flag is then not set, close requests just finish the activity, and the other lifecycle
 * hooks do nothing extra. Otherwise it forwards results, closing, the menu key and lifecycle calls
 * in the same way as EnglishWordWarriorActivity.
 */
package zennelio.android.EnglishWordWarrior.F;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JMMStringArray;

import zennelio.android.EnglishWordWarrior.Engine.RTranslationEngine;

public class EnglishWordWarriorTranslationActivity extends JMMAndroidActivity
{
	private RTranslationEngine _mEngine = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String bundleStr = super.GetBundleText(true);
		if(JMM.strIsEmpty(bundleStr)){
			JMMStringArray csv = new JMMStringArray();
			// This is the fallback source for the engine text when the bundle carries none.
			csv.LoadAssetsCSV16(this, "test.txt");
			bundleStr = csv.GetString();
		}
		if(!JMM.strIsEmpty(bundleStr)){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The engine is handed whichever text was chosen, from the bundle or from the asset.
			_mEngine = new RTranslationEngine(this,_mUI,true,bundleStr);
		}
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
		RTranslationEngine eng = _mEngine;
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
		final RTranslationEngine eng = _mEngine;
		if(KeyEvent.KEYCODE_MENU == keyCode && eng!=null){
			eng.OnOption();
		}
   		return super.onKeyDown(keyCode, event);
	}
}
