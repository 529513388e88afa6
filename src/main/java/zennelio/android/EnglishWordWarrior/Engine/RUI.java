/*
 * Builds the activity's view stack as a root frame holding, from bottom to top, the OpenGL
 * surface, an overlay frame for native views, a hidden debug text view and an optional ad banner.
 * It also serves as the GL surface callback. Each GLViewRun advances the shared JMMUI and then
 * calls the listener's run hook. Surface creation and resizing refresh the scale between
 * back-buffer and view coordinates, and creation also triggers the listener's reset. Small
 * settings, including a background index that cycles between 0 and 1, are kept in the "RUI"
 * preferences. There are also helpers that open external links and create or place native views
 * over GL coordinates.
 */
package zennelio.android.EnglishWordWarrior.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JAdsAdMobEngine;
import com.example.android.apis.JAdsEngine;
import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JMMFPS;
import com.example.android.apis.JMMLoop;
import com.example.android.apis.JMMUI;
import com.example.android.apis.JOpenGLDevice;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLSurfaceViewEX;

//
// Name:         RUI.java
// Description:  EnglishWordWarrior UI
//
public class RUI implements JOpenGLSurfaceViewEX.Callback {

	// Admob
	public static final String ADMOB_KEY_B = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // Banner
	public static final String ADMOB_KEY_I = null; // Interstitial

	// Admob, Test
	public static final String[] ADMOB_TEST_DEVICE_ID = null;

	private static final String KEY = "RUI";
	public static final int BANNER_NEXTTIME = 100;

	// Web http - Email
	public static final String MY_EMAIL = "developer@mail.example";

	// Web http - Home
	public static final String MY_GAME_HTTP = "https://blog.example/game.html";

	// Web http - GooglePlay
	public static final String MY_GOOGLEPLAY_HTTP = "https://play.google.com/store/apps/developer?id=Example+Developer";

	// Web http - Facebook
	public static final String MY_FACEBOOK_HTTP = "https://www.facebook.com/exampledeveloper/posts/1000000000000000";

	// Web http - GooglePlay Game
	public static final String GAME_GOOGLEPLAY = "https://play.google.com/store/apps/details?id=zennelio.android.EnglishWordWarrior.F";

	/**
	 * Frame-loop hooks for the owner. Within this class only reset, on GL surface creation, and
	 * run, on each GL frame, are called.
	 */
	public interface RUIListen {
		public void RUIListen_OnReset();

		public void RUIListen_OnStart();

		public void RUIListen_OnRun();

		public void RUIListen_OnEnd();
	}

	/**
	 * GLViewFinish takes and clears this reference before ending the loop, so a second finish call
	 * does nothing.
	 */
	private JMMLoop _mLoop = null;

	private final JMMFPS _mFPS = new JMMFPS();

	private final RUIListen _mListen;
	private final Activity _mActivity;
	private final JMMUI _mUI;
	private final JAdsEngine _mAds;
	private final RFont _mFont;

	// Android View
	private final FrameLayout _mDlgRoot;
	private JOpenGLSurfaceViewEX _mDlgGLView;
	private final LinearLayout _mLayout;
	private final FrameLayout _mDlgGame;
	private final TextView _mDlgTextView;
	/**
	 * Background choice restored by mLoad; NextBackIndex keeps it at 0 or 1.
	 */
	private int _mBackIndex = 0;

	public RUI(Activity inActivity, RUIListen inListen, JMMUI inUI, boolean inIsAdMob) {

		_mListen = inListen;
		_mActivity = inActivity;
		_mUI = inUI;
		// The owner may override this range after construction on the same JMMUI.
		_mUI.SetRunTimeRange(100, 30);

		_mAds = new JAdsAdMobEngine(inActivity, true, "", ADMOB_KEY_B, ADMOB_KEY_I, ADMOB_TEST_DEVICE_ID);

		_mFont = new RFont(inActivity);

		_mDlgRoot = new FrameLayout(inActivity);
		// The root becomes the content view first, and each later addView stacks on top of the
		// views added before it.
		_mActivity.setContentView(_mDlgRoot);

		// Setup OpenGL
		_mDlgGLView = new JOpenGLSurfaceViewEX(inActivity, this, RConfig.WIDTH, RConfig.HEIGHT, false);

		// GL View
		FrameLayout.LayoutParams glParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		_mLayout = new LinearLayout(_mActivity);
		_mLayout.addView(_mDlgGLView);
		_mDlgRoot.addView(_mLayout, glParams);

		//
		// Game view
		//
		FrameLayout.LayoutParams gameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		_mDlgGame = new FrameLayout(_mActivity);
		// The overlay frame sits above the GL view and receives the views passed to SetView.
		_mDlgRoot.addView(_mDlgGame, gameParams);

		// Debug view
		{
			LinearLayout parentDebug = new LinearLayout(_mActivity);
			_mDlgTextView = new TextView(_mActivity);
			// Starts hidden; Debug only changes its text, not its visibility.
			_mDlgTextView.setVisibility(View.GONE);
			_mDlgTextView.setTextColor(Color.GREEN);
			_mDlgTextView.setBackgroundColor(Color.BLACK);
			parentDebug.addView(_mDlgTextView);
			_mDlgRoot.addView(parentDebug);
		}

		// Banner
		if (inIsAdMob) {
			LinearLayout parent = new LinearLayout(_mActivity);
			LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			parent.setGravity(Gravity.TOP);
			_mAds.BCreate(parent, null, 1, 1, 10);
			_mAds.BShow(true);
			_mDlgRoot.addView(parent, adParams);
		}

		mLoad();
	}

	public void SetStop() {
		_mUI.SetStop();
	}

	public void PutInt(String inKey, int inData) {
		SharedPreferences sp = _mActivity.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(inKey, inData);
		edit.commit();
	}

	public int GetInt(String inKey, int inDefValue) {
		SharedPreferences sp = _mActivity.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return sp.getInt(inKey, inDefValue);
	}

	//
	// Save / load of the background index
	//
	void mSave() {
		SharedPreferences sp = _mActivity.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		int i = 10;
		edit.putInt(KEY + i, _mBackIndex);
		i++;
		edit.commit();
	}

	void mLoad() {
		SharedPreferences sp = _mActivity.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		int i = 10;
		// The current value, 0 at construction, is the default when nothing has been saved yet.
		_mBackIndex = sp.getInt(KEY + i, _mBackIndex);
		i++;
	}

	public void Release() {
		_mLayout.setVisibility(View.GONE);
		_mLayout.removeAllViews();
		_mAds.Release();
	}

	public int FPS() {
		// The FPS counter is fed the same integer clock that Time returns.
		return _mFPS.RunFPS(_mUI.Timei());
	}

	public void ShowInterstitialAdMobView() {
	}

	/**
	 * Drives one frame for each GL callback; always returns false.
	 */
	public boolean GLViewRun() {
		mGameRun();
		return false;
	}

	public boolean GLViewFinish() {
		// The reference is copied and cleared before EndLoop, so the loop cannot be ended twice
		// through this field.
		JMMLoop loop = _mLoop;
		_mLoop = null;

		if (null != loop)
			loop.EndLoop();

		return false;
	}

	public boolean GLViewCreate() {
		// The scale is refreshed before the reset hook, so the listener's reset sees the current
		// surface size.
		_mUI.SetBackToViewScale(_mDlgGLView.GetDevice().BackToViewScaleW(), _mDlgGLView.GetDevice().BackToViewScaleH());
		_mListen.RUIListen_OnReset();
		return false;
	}

	public boolean GLViewSurfaceChanged(int inWidth, int inHeight) {
		_mUI.SetBackToViewScale(_mDlgGLView.GetDevice().BackToViewScaleW(), _mDlgGLView.GetDevice().BackToViewScaleH());
		return false;
	}

	// getcachedir
	public String GetCacheDir() {
		// Has a trailing slash so callers can append a file name directly.
		return _mActivity.getCacheDir().getPath() + "/";
	}

	public void QuitApp() {
		// Replaces the content view with an empty view before finishing, which detaches the GL
		// surface and overlays.
		_mActivity.setContentView(new android.view.View(_mActivity));
		_mActivity.finish();
	}

	public Activity GetActivity() {
		return _mActivity;
	}

	private void mGameRun() {
		// Neither the UI state nor the listener advances without a GL view.
		if (null != _mDlgGLView) {
			// JMMUI runs first, so the listener sees this frame's input and time.
			_mUI.Run();
			_mListen.RUIListen_OnRun();
		}
	}

	public JOpenGLDevice GetD3D() {
		// Returns null when there is no GL view.
		return (null != _mDlgGLView ? _mDlgGLView.GetDevice() : null);
	}

	public JMMUI GetUI() {
		return _mUI;
	}

	public int X() {
		return _mUI.X();
	}

	public int Y() {
		return _mUI.Y();
	}

	public int Time() {
		return _mUI.Timei();
	}

	public void Debug(String inStr) {
		if (null != _mDlgTextView)
			_mDlgTextView.setText(inStr);
	}

	/**
	 * Clearing the text leaves the debug view empty without changing its visibility.
	 */
	public void Debug() {
		if (null != _mDlgTextView)
			_mDlgTextView.setText(null);
	}

	//
	// Link: Home page
	//
	public void ToMyHome() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MY_GAME_HTTP));
		JMMAndroidActivity.StartActivity(JMMAndroidActivity.GetActivity(), marketIntent);
	}

	//
	// Link: MyGames - MyGooglePlay
	//
	public void ToMyApps() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MY_GOOGLEPLAY_HTTP));
		JMMAndroidActivity.StartActivity(JMMAndroidActivity.GetActivity(), marketIntent);
	}

	//
	// Link: Update - GooglePlay Game
	//
	public void ToUpdate() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GAME_GOOGLEPLAY));
		JMMAndroidActivity.StartActivity(JMMAndroidActivity.GetActivity(), marketIntent);
	}

	//
	// Link: FaceBook - MyFaceBook
	//
	public static void ToMyFacebook() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MY_FACEBOOK_HTTP));
		JMMAndroidActivity.StartActivity(JMMAndroidActivity.GetActivity(), marketIntent);

	}

	//
	// Link: Email - send feedback by e-mail
	//
	public void ToMyEMail() {
		// Feedback mail goes through a chooser with the developer address and a prefilled reply
		// line; the subject is the app name and version.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		String str[] = { MY_EMAIL };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, str);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "回應：");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, RConfig.GetAppNameAndVersion(GetActivity()));
		emailIntent.setType("message/rfc822");
		Intent marketIntent = Intent.createChooser(emailIntent, "Send email to me ...");
		JMMAndroidActivity.StartActivity(JMMAndroidActivity.GetActivity(), marketIntent);
	}

	public int GetBackIndex() {
		return _mBackIndex;
	}

	public void NextBackIndex() {
		// Cycles 0 to 1 and back to 0, and saves after every step.
		_mBackIndex++;
		if (_mBackIndex >= 2)
			_mBackIndex = 0;
		mSave();
	}

	public boolean BNNo() {
		// True on every frame where the primary button was not released, including while it is
		// held.
		return !_mUI.BN0Up();
	}

	public boolean BN0UP() {
		return _mUI.BN0Up();
	}

	public boolean BN0DN() {
		return _mUI.BN0Down();
	}

	public boolean BNING() {
		return _mUI.BN0Ing();
	}

	public void SetView(final View inView) {
		// Posted so the overlay change runs on the view's UI thread. The previous view is always
		// removed, and null just clears the overlay.
		_mDlgGame.post(new Runnable() {
			public void run() {
				_mDlgGame.removeAllViews();
				if (null != inView) {
					_mDlgGame.addView(inView);
				}
			}
		});
	}

	public void Present() {
		_mDlgGLView.Present();
	}

	public TextView NewTextView(int inId, String inStr, Object inTag, View.OnClickListener inListen) {
		return InitTextView(new TextView(GetActivity()), inId, inStr, inTag, inListen);
	}

	/**
	 * Text and click listener are applied only when they are non-null, so an existing TextView
	 * keeps its text when null is passed. Size comes from the font's list setting, and the text is
	 * white and centred.
	 */
	public TextView InitTextView(TextView inTextView, int inId, String inStr, Object inTag, View.OnClickListener inListen) {
		if (null != inStr)
			inTextView.setText(inStr);

		inTextView.setTag(inTag);
		inTextView.setId(inId);
		if (null != inListen) {
			inTextView.setOnClickListener(inListen);
		}
		inTextView.setTextSize(_mFont.List());
		inTextView.setTextColor(Color.WHITE);
		inTextView.setGravity(Gravity.CENTER);
		return inTextView;
	}

	public void SetPos(final View inView, JOpenGLImage inRt) {
		// Does nothing without a GL view, since the scale factors come from its device.
		if (_mDlgGLView != null) {
			float sx = _mDlgGLView.GetDevice().BackToViewScaleW();
			float sy = _mDlgGLView.GetDevice().BackToViewScaleH();
			// Converts the back-buffer rectangle into view pixels using the current scale factors.
			final Rect rt = inRt.ToRect(sx, sy);
			inView.post(new Runnable() {
				public void run() {
					int w = rt.width();
					int h = rt.height();
					inView.setX(rt.left);
					inView.setY(rt.top);

					{
						// The view must already have layout params, which it gets by being added
						// to a parent, before this posted step runs.
						ViewGroup.LayoutParams params = inView.getLayoutParams();
						params.width = w;
						params.height = h;
						inView.setLayoutParams(params);
					}
				}
			});
		}
	}

	public RFont Font() {
		return _mFont;
	}
}
