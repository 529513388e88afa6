// A stand-in for the device's GL render thread: it finds the activity's GLSurfaceView and calls its Renderer the way
// GLSurfaceView's GL thread would (onSurfaceCreated once, onSurfaceChanged with the view's laid-out size and again when
// it changes, then onDrawFrame per frame), on the main looper, with the GL10StandIn driver, advancing the Robolectric
// main looper clock by one frame time after each frame. Test-side only: nothing in Robolectric renders a GLSurfaceView.
package host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

public final class FramePump
{
	/** The frame time: the main looper clock (SystemClock) moves on by this much after each frame. */
	public static final long FRAME_MS = 33;
	/** settle(): frames in a row with an unchanged screen. */
	public static final int SETTLE_STABLE_FRAMES = 30;
	/** settle(): at most this many frames. */
	public static final int SETTLE_MAX_FRAMES = 900;

	/** The app's GL view class; any other GLSurfaceView is taken when it is not there. */
	public static final String GL_VIEW_CLASS = "com.example.android.apis.JOpenGLSurfaceViewEX";

	private final Activity activity;
	private final GL10 gl = GL10StandIn.create();
	private final EGLConfig config = GL10StandIn.config();

	private GLSurfaceView view = null;
	/** The view's own GL thread, once stopped: this pump is the GL thread from then on. */
	private Object stoppedThread = null;
	private boolean created = false;
	private int width = -1;
	private int height = -1;
	private int frameCount = 0;

	public FramePump(Activity activity)
	{
		this.activity = activity;
	}

	public Activity activity()
	{
		return activity;
	}

	/** The GL view now in the activity's window, or null. */
	public GLSurfaceView view()
	{
		if(view == null || !view.isAttachedToWindow())
			return findGLView(activity.getWindow().getDecorView());
		return view;
	}

	/** The GL stand-in the Renderer is called with. */
	public GL10 gl()
	{
		return gl;
	}

	/** Frames run so far. */
	public int frameCount()
	{
		return frameCount;
	}

	/**
	 * One frame: the host answers what the device would (Host.deviceStep), the Renderer is called
	 * as the GL thread would (only while the view has a surface: attached, shown, in a visible
	 * window, laid out), then the main looper runs for FRAME_MS so posted runnables, dialogs and
	 * timers run.
	 */
	public void frame()
	{
		Host.deviceStep(activity);
		final GLSurfaceView v = view();
		if(v != view)
		{
			view = v;
			created = false;
			width = -1;
			height = -1;
		}
		if(v != null)
			render(v);
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(FRAME_MS));
		frameCount++;
	}

	/** n frames. */
	public void frames(int n)
	{
		for(int i = 0; i < n; i++)
			frame();
	}

	/** settle(SETTLE_STABLE_FRAMES, SETTLE_MAX_FRAMES). */
	public int settle()
	{
		return settle(SETTLE_STABLE_FRAMES, SETTLE_MAX_FRAMES);
	}

	/**
	 * Runs frames until the screen (Host.screenState: every window's shown views, texts and
	 * images, the dialogs and toasts) has stayed the same for stableFrames frames in a row, or
	 * maxFrames have run. Returns the frames run.
	 */
	public int settle(int stableFrames, int maxFrames)
	{
		String last = Host.screenState();
		int same = 0;
		int n = 0;
		while(n < maxFrames && same < stableFrames)
		{
			frame();
			n++;
			final String now = Host.screenState();
			if(now.equals(last))
				same++;
			else
				same = 0;
			last = now;
		}
		return n;
	}

	private void render(GLSurfaceView v)
	{
		stopOwnThread(v);
		final boolean hasSurface = v.isAttachedToWindow() && v.isShown() && v.getWindowVisibility() == View.VISIBLE
				&& v.getWidth() > 0 && v.getHeight() > 0;
		if(!hasSurface)
		{
			// The surface is gone; when it comes back the GL thread reports its size again.
			width = -1;
			height = -1;
			return;
		}
		final GLSurfaceView.Renderer renderer = renderer(v);
		if(renderer == null)
			return;

		runQueuedEvents(v);
		boolean draw = takeRenderRequest(v) || v.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY;
		if(!created)
		{
			created = true;
			draw = true;
			renderer.onSurfaceCreated(gl, config);
		}
		final int w = v.getWidth();
		final int h = v.getHeight();
		if(w != width || h != height)
		{
			width = w;
			height = h;
			draw = true;
			renderer.onSurfaceChanged(gl, w, h);
		}
		if(draw)
			renderer.onDrawFrame(gl);
	}

	/** The Renderer set with setRenderer (GLSurfaceView.mRenderer), else the view when it is one. */
	private static GLSurfaceView.Renderer renderer(GLSurfaceView v)
	{
		final Object r = field(GLSurfaceView.class, "mRenderer", v);
		if(r instanceof GLSurfaceView.Renderer)
			return (GLSurfaceView.Renderer)r;
		return (v instanceof GLSurfaceView.Renderer) ? (GLSurfaceView.Renderer)v : null;
	}

	/**
	 * setRenderer started a real GLSurfaceView.GLThread; with no surface it only waits, but it
	 * would run queueEvent runnables on its own. It is ended once, so queued events and render
	 * requests stay in it for this pump to take.
	 */
	private void stopOwnThread(GLSurfaceView v)
	{
		final Object thread = field(GLSurfaceView.class, "mGLThread", v);
		if(thread == null || thread == stoppedThread)
			return;
		try
		{
			final Method exit = thread.getClass().getDeclaredMethod("requestExitAndWait");
			exit.setAccessible(true);
			exit.invoke(thread);
			stoppedThread = thread;
			// A new GL thread has a new EGL context: the Renderer hears onSurfaceCreated again.
			created = false;
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot stop the GLSurfaceView's GL thread", e);
		}
	}

	/** Runs the runnables given to queueEvent, in order, as the GL thread does before a frame. */
	@SuppressWarnings("unchecked")
	private void runQueuedEvents(GLSurfaceView v)
	{
		final Object thread = field(GLSurfaceView.class, "mGLThread", v);
		if(thread == null)
			return;
		while(true)
		{
			final List<Runnable> events = new ArrayList<Runnable>();
			synchronized(glThreadManager())
			{
				final List<Runnable> queue = (List<Runnable>)field(thread.getClass(), "mEventQueue", thread);
				events.addAll(queue);
				queue.clear();
			}
			if(events.isEmpty())
				return;
			for(Runnable r : events)
				r.run();
		}
	}

	/** True when requestRender was called since the last frame (clears the request). */
	private boolean takeRenderRequest(GLSurfaceView v)
	{
		final Object thread = field(GLSurfaceView.class, "mGLThread", v);
		if(thread == null)
			return false;
		synchronized(glThreadManager())
		{
			final boolean ret = Boolean.TRUE.equals(field(thread.getClass(), "mRequestRender", thread));
			setField(thread.getClass(), "mRequestRender", thread, Boolean.FALSE);
			return ret;
		}
	}

	private static Object glThreadManager()
	{
		return field(GLSurfaceView.class, "sGLThreadManager", null);
	}

	/** The first GL view under root: the app's class first, else any GLSurfaceView. */
	static GLSurfaceView findGLView(View root)
	{
		final List<GLSurfaceView> found = new ArrayList<GLSurfaceView>();
		collect(root, found);
		for(GLSurfaceView v : found)
		{
			if(v.getClass().getName().equals(GL_VIEW_CLASS))
				return v;
		}
		return found.isEmpty() ? null : found.get(0);
	}

	private static void collect(View v, List<GLSurfaceView> out)
	{
		if(v instanceof GLSurfaceView)
			out.add((GLSurfaceView)v);
		if(v instanceof ViewGroup)
		{
			final ViewGroup g = (ViewGroup)v;
			for(int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out);
		}
	}

	private static Object field(Class<?> cls, String name, Object obj)
	{
		try
		{
			final Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(obj);
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalStateException("no field " + cls.getName() + "." + name, e);
		}
	}

	private static void setField(Class<?> cls, String name, Object obj, Object value)
	{
		try
		{
			final Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			f.set(obj, value);
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalStateException("no field " + cls.getName() + "." + name, e);
		}
	}
}
