// A stand-in for what the device does around the app, shared by the start (StartRun) and the tests: an installed
// text-to-speech engine with an English and a Chinese voice that reports onInit SUCCESS, a media decoder that gives every data source
// a short duration, storage permission granted as a user would, mounted external storage; and the user's side:
// taps on the GL view, the texts, dialogs and toasts on screen, PNGs of the windows. Test-side only.
package host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

public final class Host
{
	/** The app's back buffer; tap() takes points in it. */
	public static final int BACK_W = 800;
	public static final int BACK_H = 1280;
	/** The duration the media decoder reports for every data source. */
	public static final int MEDIA_MS = 300;

	public static final Locale TTS_ENGLISH = Locale.US;
	public static final Locale TTS_CHINESE = Locale.TAIWAN;
	/** The package of the installed speech engine service. */
	public static final String TTS_ENGINE_PACKAGE = "host.tts";

	/** TextToSpeech instances that have had their onInit, in creation order. */
	private static final Set<TextToSpeech> ttsAnswered = new LinkedHashSet<TextToSpeech>();
	/** Permission requests already answered. */
	private static final Set<Object> permissionsAnswered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private static final Map<Activity, FramePump> pumps = new WeakHashMap<Activity, FramePump>();

	private Host()
	{
	}

	// ---------------------------------------------------------------- set-up

	/**
	 * Before the activity is created: TTS voices, media decoder, storage permission, mounted
	 * external storage. Clears what the previous test left here.
	 */
	public static void beforeCreate()
	{
		ttsAnswered.clear();
		permissionsAnswered.clear();
		pumps.clear();

		// A speech engine service is installed (TextToSpeech.getEngines lists it).
		final ComponentName engine = new ComponentName(TTS_ENGINE_PACKAGE, TTS_ENGINE_PACKAGE + ".EngineService");
		final ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addServiceIfNotPresent(engine);
		final IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForService(engine, filter);
		ShadowTextToSpeech.addLanguageAvailability(TTS_ENGLISH);
		ShadowTextToSpeech.addLanguageAvailability(TTS_CHINESE);
		ShadowTextToSpeech.addVoice(new Voice("en-us-host", TTS_ENGLISH, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, new HashSet<String>()));
		ShadowTextToSpeech.addVoice(new Voice("zh-tw-host", TTS_CHINESE, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, new HashSet<String>()));

		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));

		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		externalStorage().mkdirs();
	}

	/** After the activity is created: answers what the device would have answered by now. */
	public static void afterCreate(Activity activity)
	{
		deviceStep(activity);
	}

	/**
	 * beforeCreate, Robolectric.buildActivity(cls, intent).setup() (intent may be null), afterCreate.
	 */
	public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent)
	{
		beforeCreate();
		final ActivityController<T> controller = (intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent));
		controller.setup();
		afterCreate(controller.get());
		return controller;
	}

	/**
	 * What the device does between frames (FramePump calls it each frame): a new TextToSpeech
	 * gets onInit(SUCCESS); a permission request is answered "granted" as a user would.
	 */
	public static void deviceStep(Activity activity)
	{
		final TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if(tts != null && ttsAnswered.add(tts))
		{
			final ShadowTextToSpeech shadow = Shadow.extract(tts);
			if(!shadow.isShutdown() && shadow.getOnInitListener() != null)
				shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}

		if(activity != null)
		{
			final ShadowActivity shadow = Shadows.shadowOf(activity);
			final ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
			if(request != null && permissionsAnswered.add(request))
			{
				Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
				final int[] results = new int[request.requestedPermissions.length];
				for(int i = 0; i < results.length; i++)
					results[i] = PackageManager.PERMISSION_GRANTED;
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			}
		}
	}

	/** The frame pump of the activity (one per activity). */
	public static FramePump pump(Activity activity)
	{
		FramePump pump = pumps.get(activity);
		if(pump == null)
		{
			pump = new FramePump(activity);
			pumps.put(activity, pump);
		}
		return pump;
	}

	/** Environment.getExternalStorageDirectory() ("the SD card"). */
	public static File externalStorage()
	{
		return Environment.getExternalStorageDirectory();
	}

	/** Every text spoken so far, each TextToSpeech instance's in turn. */
	public static List<String> spokenTexts()
	{
		final List<String> ret = new ArrayList<String>();
		for(TextToSpeech tts : ttsAnswered)
		{
			final ShadowTextToSpeech shadow = Shadow.extract(tts);
			ret.addAll(shadow.getSpokenTextList());
		}
		return ret;
	}

	// ---------------------------------------------------------------- touch

	/**
	 * A tap at the back-buffer point (x, y) on the GL view: a DOWN, a frame, an UP, a frame, sent
	 * to the activity's dispatchTouchEvent in window coordinates.
	 */
	public static void tap(Activity activity, int x, int y)
	{
		final FramePump pump = pump(activity);
		final GLSurfaceView view = pump.view();
		if(view == null || view.getWidth() <= 0 || view.getHeight() <= 0)
			throw new IllegalStateException("no laid-out GL view to tap");
		final int[] loc = new int[2];
		view.getLocationInWindow(loc);
		final float wx = loc[0] + x * view.getWidth() / (float)BACK_W;
		final float wy = loc[1] + y * view.getHeight() / (float)BACK_H;

		final long down = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wx, wy, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
		pump.frame();
		e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, wx, wy, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
		pump.frame();
	}

	/**
	 * A tap at the centre of the layout rect of key in the app's assets/point/<csv>.csv
	 * (KEY, x, y, w, h in back-buffer coordinates).
	 */
	public static void tapKey(Activity activity, String csv, String key)
	{
		final byte[] data;
		try(java.io.InputStream in = activity.getAssets().open("point/" + csv + ".csv"))
		{
			data = in.readAllBytes();
		}
		catch(IOException e)
		{
			throw new AssertionError(e);
		}
		for(String line : new String(data, java.nio.charset.StandardCharsets.US_ASCII).split("\r?\n"))
		{
			final String[] f = line.split("\t");
			if(f[0].equals(key))
			{
				tap(activity, Integer.parseInt(f[1]) + Integer.parseInt(f[3]) / 2, Integer.parseInt(f[2]) + Integer.parseInt(f[4]) / 2);
				return;
			}
		}
		throw new AssertionError("no key " + key + " in " + csv);
	}

	/**
	 * Clicks the shown view whose text is exactly text, top window first: a list row through its
	 * AdapterView (performItemClick), else the view or its nearest clickable parent. False when
	 * no such text is shown.
	 */
	public static boolean clickText(String text)
	{
		final View v = findText(text);
		if(v == null)
			return false;
		View child = v;
		while(child != null)
		{
			final ViewParent parent = child.getParent();
			if(parent instanceof AdapterView)
			{
				final AdapterView<?> list = (AdapterView<?>)parent;
				final int pos = list.getPositionForView(child);
				return list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
			}
			if(child.isClickable())
				return child.performClick();
			child = (parent instanceof View) ? (View)parent : null;
		}
		return false;
	}

	/** Long-clicks the shown view whose text is exactly text (or its nearest long-clickable parent). */
	public static boolean longClickText(String text)
	{
		View v = findText(text);
		while(v != null)
		{
			if(v.isLongClickable())
				return v.performLongClick();
			v = (v.getParent() instanceof View) ? (View)v.getParent() : null;
		}
		return false;
	}

	/** The shown TextView whose text is exactly text, top window first; null when none. */
	public static TextView findText(String text)
	{
		final List<View> roots = windows();
		for(int i = roots.size() - 1; i >= 0; i--)
		{
			final TextView v = findText(roots.get(i), text);
			if(v != null)
				return v;
		}
		return null;
	}

	private static TextView findText(View v, String text)
	{
		if(!v.isShown())
			return null;
		if(v instanceof TextView && text.equals(String.valueOf(((TextView)v).getText())))
			return (TextView)v;
		if(v instanceof ViewGroup)
		{
			final ViewGroup g = (ViewGroup)v;
			for(int i = 0; i < g.getChildCount(); i++)
			{
				final TextView t = findText(g.getChildAt(i), text);
				if(t != null)
					return t;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- screen

	/** The root views of the windows on screen, bottom first (activity, popups, dialogs). */
	public static List<View> windows()
	{
		return new ArrayList<View>(WindowManagerGlobal.getInstance().getWindowViews());
	}

	/** The window type of a root view (WindowManager.LayoutParams.type), or -1. */
	public static int windowType(View root)
	{
		return (root.getLayoutParams() instanceof WindowManager.LayoutParams) ? ((WindowManager.LayoutParams)root.getLayoutParams()).type : -1;
	}

	/** The texts of the shown TextViews (buttons too) in the activity's own window, in view order. */
	public static List<String> visibleTexts(Activity activity)
	{
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts shown in popup windows (PopupWindow and other sub-windows), bottom window first. */
	public static List<String> popupTexts()
	{
		final List<String> ret = new ArrayList<String>();
		for(View root : windows())
		{
			final int type = windowType(root);
			if(type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW)
				ret.addAll(texts(root));
		}
		return ret;
	}

	/** The non-empty texts of the shown TextViews under root, in view order. */
	public static List<String> texts(View root)
	{
		final List<String> ret = new ArrayList<String>();
		collectTexts(root, ret);
		return ret;
	}

	private static void collectTexts(View v, List<String> out)
	{
		if(!v.isShown())
			return;
		if(v instanceof TextView)
		{
			final CharSequence t = ((TextView)v).getText();
			if(t != null && t.length() > 0)
				out.add(t.toString());
		}
		if(v instanceof ViewGroup)
		{
			final ViewGroup g = (ViewGroup)v;
			for(int i = 0; i < g.getChildCount(); i++)
				collectTexts(g.getChildAt(i), out);
		}
	}

	/** A shown dialog: title, message and items (AlertDialog), and every text in its window. */
	public static final class DialogInfo
	{
		public final Dialog dialog;
		public final String title;
		public final String message;
		public final List<String> items;
		public final List<String> texts;

		DialogInfo(Dialog dialog)
		{
			this.dialog = dialog;
			final List<String> list = new ArrayList<String>();
			if(dialog instanceof AlertDialog)
			{
				final ShadowAlertDialog shadow = Shadow.extract(dialog);
				title = str(shadow.getTitle());
				message = str(shadow.getMessage());
				// Only a dialog with a list has items (the shadow fails on one without).
				final CharSequence[] all = (((AlertDialog)dialog).getListView() != null) ? shadow.getItems() : null;
				if(all != null)
				{
					for(CharSequence s : all)
						list.add(str(s));
				}
			}
			else
			{
				final ShadowDialog shadow = Shadow.extract(dialog);
				title = str(shadow.getTitle());
				message = null;
			}
			items = list;
			texts = (dialog.getWindow() != null) ? Host.texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
		}

		@Override
		public String toString()
		{
			return "title: " + title + "\nmessage: " + message + "\nitems: " + items + "\ntexts: " + texts;
		}

		private static String str(CharSequence s)
		{
			return (s == null) ? null : s.toString();
		}
	}

	/** The dialogs now showing, in the order they were shown. */
	public static List<DialogInfo> shownDialogs()
	{
		final List<DialogInfo> ret = new ArrayList<DialogInfo>();
		for(Dialog d : ShadowDialog.getShownDialogs())
		{
			if(d.isShowing())
				ret.add(new DialogInfo(d));
		}
		return ret;
	}

	/** The showing dialog shown last (the top one); null when none is showing. */
	public static DialogInfo latestDialog()
	{
		final List<Dialog> all = ShadowDialog.getShownDialogs();
		for(int i = all.size() - 1; i >= 0; i--)
		{
			if(all.get(i).isShowing())
				return new DialogInfo(all.get(i));
		}
		return null;
	}

	/** The text of the toast shown last, or null. */
	public static String latestToast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * What is on screen, for settle() to compare: every window's shown views (class, bounds,
	 * scroll, text, text colour, check state, image), the latest dialog and the toast count.
	 */
	public static String screenState()
	{
		final StringBuilder sb = new StringBuilder();
		for(View root : windows())
		{
			sb.append("#window ").append(windowType(root)).append('\n');
			describeState(root, sb);
		}
		for(Dialog d : ShadowDialog.getShownDialogs())
			sb.append("#dialog ").append(System.identityHashCode(d)).append(' ').append(d.isShowing()).append('\n');
		sb.append("#toasts ").append(ShadowToast.shownToastCount()).append('\n');
		return sb.toString();
	}

	private static void describeState(View v, StringBuilder sb)
	{
		if(!v.isShown())
			return;
		sb.append(v.getClass().getName()).append(' ').append(v.getLeft()).append(',').append(v.getTop()).append(',')
				.append(v.getWidth()).append(',').append(v.getHeight()).append(' ').append(v.getScrollX()).append(',')
				.append(v.getScrollY()).append(' ').append(v.isPressed()).append(v.isSelected());
		if(v instanceof TextView)
			sb.append(" \"").append(((TextView)v).getText()).append("\" ").append(((TextView)v).getCurrentTextColor());
		if(v instanceof Checkable)
			sb.append(" checked=").append(((Checkable)v).isChecked());
		if(v instanceof ImageView)
			sb.append(" img=").append(System.identityHashCode(((ImageView)v).getDrawable()));
		sb.append('\n');
		if(v instanceof ViewGroup)
		{
			final ViewGroup g = (ViewGroup)v;
			for(int i = 0; i < g.getChildCount(); i++)
				describeState(g.getChildAt(i), sb);
		}
	}

	/** A printable account of the screen: the activity's texts, popups, the dialog, the toast, speech. */
	public static String describe(Activity activity)
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("activity: ").append(activity.getClass().getName()).append(activity.isFinishing() ? " (finishing)" : "").append('\n');
		sb.append("window texts:\n");
		for(String s : visibleTexts(activity))
			sb.append("  ").append(s).append('\n');
		final List<String> popups = popupTexts();
		if(!popups.isEmpty())
		{
			sb.append("popup texts:\n");
			for(String s : popups)
				sb.append("  ").append(s).append('\n');
		}
		for(DialogInfo dialog : shownDialogs())
			sb.append("dialog:\n").append(dialog).append('\n');
		if(latestToast() != null)
			sb.append("latest toast: ").append(latestToast()).append('\n');
		sb.append("spoken: ").append(spokenTexts()).append('\n');
		return sb.toString();
	}

	// ---------------------------------------------------------------- PNG (needs @GraphicsMode(NATIVE))

	/** Draws root (View.draw) into a bitmap of its size and writes it to out as PNG. */
	public static File png(View root, File out) throws IOException
	{
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return write(bitmap, out);
	}

	/**
	 * The activity's window with its popup windows drawn over it at their screen positions, as
	 * PNG. As on a device the GL view is a hole in the window through which its surface shows;
	 * the GL stand-in draws no pictures, so the surface shows its last glClearColor.
	 */
	public static File windowPng(Activity activity, File out) throws IOException
	{
		final View decor = activity.getWindow().getDecorView();
		final int w = Math.max(1, decor.getWidth());
		final int h = Math.max(1, decor.getHeight());
		final Bitmap window = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(window);
		final int[] base = new int[2];
		decor.getLocationOnScreen(base);

		final FramePump pump = pump(activity);
		final GLSurfaceView gl = pump.view();
		drawWithSurfaceHole(decor, gl, canvas);
		for(View root : windows())
		{
			final int type = windowType(root);
			if(root == decor || !root.isShown() || type < WindowManager.LayoutParams.FIRST_SUB_WINDOW || type > WindowManager.LayoutParams.LAST_SUB_WINDOW)
				continue;
			final int[] loc = new int[2];
			root.getLocationOnScreen(loc);
			canvas.save();
			canvas.translate(loc[0] - base[0], loc[1] - base[1]);
			root.draw(canvas);
			canvas.restore();
		}

		// The surface lies under the window.
		final Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas screenCanvas = new Canvas(screen);
		if(gl != null && gl.isShown() && gl.getWidth() > 0 && gl.getHeight() > 0)
		{
			final int[] loc = new int[2];
			gl.getLocationInWindow(loc);
			final Paint paint = new Paint();
			paint.setColor(GL10StandIn.clearColor(pump.gl()));
			screenCanvas.drawRect(loc[0], loc[1], loc[0] + gl.getWidth(), loc[1] + gl.getHeight(), paint);
		}
		screenCanvas.drawBitmap(window, 0, 0, null);
		return write(screen, out);
	}

	/**
	 * Draws root; the SurfaceView glView punches its hole (it does once its surface has drawn a
	 * frame, SurfaceView.mDrawFinished, which only the device's compositor sets).
	 */
	private static void drawWithSurfaceHole(View root, GLSurfaceView glView, Canvas canvas)
	{
		Field finished = null;
		boolean was = false;
		if(glView != null)
		{
			try
			{
				finished = SurfaceView.class.getDeclaredField("mDrawFinished");
				finished.setAccessible(true);
				was = finished.getBoolean(glView);
				finished.setBoolean(glView, true);
			}
			catch(ReflectiveOperationException e)
			{
				throw new IllegalStateException("no field SurfaceView.mDrawFinished", e);
			}
		}
		try
		{
			root.draw(canvas);
		}
		finally
		{
			if(finished != null)
			{
				try
				{
					finished.setBoolean(glView, was);
				}
				catch(IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The dialog's window as PNG. */
	public static File dialogPng(Dialog dialog, File out) throws IOException
	{
		return png(dialog.getWindow().getDecorView(), out);
	}

	private static File write(Bitmap bitmap, File out) throws IOException
	{
		final File dir = out.getAbsoluteFile().getParentFile();
		if(dir != null)
			dir.mkdirs();
		try(OutputStream os = new FileOutputStream(out))
		{
			if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os))
				throw new IOException("PNG compress failed: " + out);
		}
		return out;
	}
}
