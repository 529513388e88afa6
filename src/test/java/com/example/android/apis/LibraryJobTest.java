/*
 * Robolectric checks for JMMDialog pickers and popups and for the OpenGL helpers: camera, world
 * axes and grid, meshes, JOpenGLImageLight banners and JMMFPS counting. The GL part runs on a
 * java.lang.reflect.Proxy over GL10StandIn that logs each call into the shared calls list. The
 * helpers last and count then read that list to check the values sent to GL.
 */
package com.example.android.apis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import com.example.android.apis.JOpenGL3D.JOpenGL3DMesh;
import com.example.android.apis.JOpenGL3D.JOpenGL3DWVP;

import host.GL10StandIn;
import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class LibraryJobTest
{
	/**
	 * Each entry holds the GL method name followed by its arguments, in call order; clearing it
	 * limits later searches to calls made after that point.
	 */
	private final List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * Results pushed by the dialog callbacks, compared in order at the end of dialogsAndPickers.
	 */
	private final List<String> picked = new ArrayList<String>();

	/** GL10StandIn with every call recorded (name, then its arguments; arrays copied). */
	private GL10 recordingGL()
	{
		final GL10 standIn = GL10StandIn.create();
		// Arguments are logged and then the call is forwarded with the original array to
		// GL10StandIn, so GL behaviour itself is unchanged.
		return (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, m, a) -> {
			// float[] arguments are copied so that a caller reusing a matrix array cannot alter
			// what was logged. Other objects, such as FloatBuffer, are logged by reference.
			final Object[] args = (a == null) ? new Object[0] : a.clone();
			for(int i = 0; i < args.length; i++)
				if(args[i] instanceof float[])
					args[i] = ((float[])args[i]).clone();
			final Object[] call = new Object[args.length + 1];
			call[0] = m.getName();
			System.arraycopy(args, 0, call, 1, args.length);
			calls.add(call);
			return m.invoke(standIn, a);
		});
	}

	/**
	 * Searches from the end, so the newest matching call wins; an AssertionError reports a call
	 * that was never made.
	 */
	private Object[] last(String name)
	{
		for(int i = calls.size() - 1; i >= 0; i--)
			if(calls.get(i)[0].equals(name))
				return calls.get(i);
		throw new AssertionError("no " + name);
	}

	private int count(String name)
	{
		int n = 0;
		for(Object[] c : calls)
			n += c[0].equals(name) ? 1 : 0;
		return n;
	}

	private static float f(Object o)
	{
		return (Float)o;
	}

	private static Host.DialogInfo shown()
	{
		// Runs the posted work so the requested dialog is actually shown before it is looked up.
		ShadowLooper.idleMainLooper();
		return Host.latestDialog();
	}

	private static void ok(Host.DialogInfo d)
	{
		((AlertDialog)d.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	// JMMDialog pickers, dialogs, spinners and popup show their items and hand back the picked value.
	@Test
	public void dialogsAndPickers()
	{
		final Activity activity = Host.launch(Activity.class, null).get();
		// Items are formatted with "%d px". Clicking 30 px gives the callback index 2, recorded as
		// "2:30".
		JMMDialog.ShowIntItemDialog(activity, "%d px", new int[] { 10, 20, 30 }, 20, (sel, item) -> picked.add(sel + ":" + item));
		Host.DialogInfo d = shown();
		assertEquals("請選擇 ... ", d.title);
		assertTrue(d.texts.containsAll(Arrays.asList("10 px", "20 px", "30 px")));
		assertTrue(Host.clickText("30 px"));
		ok(d);
		// 25 is not among the items, and accepting at once records "0:10", so the first item is
		// the default.
		JMMDialog.ShowIntItemDialog(activity, "%d px", new int[] { 10, 20, 30 }, 25, (sel, item) -> picked.add(sel + ":" + item));
		ok(shown());
		JMMDialog.ShowStringItemDialog(activity, new String[] { "a", "b", "c" }, (sel, item) -> picked.add(sel + ":" + item));
		assertEquals(Arrays.asList("a", "b", "c"), shown().items);
		assertTrue(Host.clickText("b"));
		// A plain item list reports the click with no OK press.
		ShadowLooper.idleMainLooper();
		JMMDialog.ShowColorDialog(activity, Color.RED, color -> picked.add("color " + Integer.toHexString(color)));
		d = shown();
		// Clicking the view with id 4 and accepting records Color.BLUE in the expected list.
		d.dialog.getWindow().getDecorView().findViewById(4).performClick();
		ok(d);
		JMMDialog.ShowIconDialog(activity, new Bitmap[] { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888) },
				32, Color.WHITE, 0, sel -> picked.add("icon " + sel));
		d = shown();
		d.dialog.getWindow().getDecorView().findViewById(1).performClick();
		ok(d);
		// The single-choice list reports index 1 on the click alone.
		JMMDialog.ShowDialogView(activity, "選擇", new String[] { "x", "y" }, 0, sel -> picked.add("single " + sel));
		assertEquals("選擇", shown().title);
		assertTrue(Host.clickText("y"));
		ShadowLooper.idleMainLooper();
		JMMDialog.ShowDialogYesNo(activity, "標題", "訊息", () -> picked.add("yes"));
		d = shown();
		assertEquals("訊息", d.message);
		ok(d);
		assertEquals(Arrays.asList("2:30", "0:10", "1:b", "color " + Integer.toHexString(Color.BLUE), "icon 1", "single 1", "yes"), picked);
		// Every dialog above has been closed, so none is left showing.
		assertNull(Host.latestDialog());

		final Spinner spinner = JMMDialog.InitSpinner(activity, new Spinner(activity), "%d 題", new int[] { 5, 10 });
		assertEquals("10 題", spinner.getAdapter().getItem(1));
		assertEquals(1, JMMDialog.InitSpinner(new Spinner(activity), new String[] { "a", "b" }, "b").getSelectedItemPosition());
		assertEquals(0, JMMDialog.NewSpinner(activity, new String[] { "a", "b" }, "zz").getSelectedItemPosition());

		final int windows = Host.windows().size();
		// Building the popup adds one window, and the Back key sent to its content removes it
		// again.
		final JMMDialog popup = new JMMDialog(activity, android.R.layout.simple_list_item_1, activity.getWindow().getDecorView()) {};
		assertEquals(windows + 1, Host.windows().size());
		final View content = popup.JMMDialogGetWindow();
		content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals(windows, Host.windows().size());
	}

	// JOpenGL3D camera (WVP), world origin, grid and mesh, JOpenGLImageLight banners and JMMFPS on the GL stand-in.
	@Test
	public void camera3DLightAndFps() throws Exception
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final GL10 gl = recordingGL();
		final JOpenGLDevice d3d = new JOpenGLDevice(800, 1280, false);
		// A 400x640 view over an 800x1280 back buffer, giving an aspect of 0.625 for the frustum
		// below.
		d3d.OnCreate(gl, 400, 640);

		final JOpenGL3DWVP wvp = new JOpenGL3DWVP(d3d);
		// The point the camera looks at. The expected eye sits 200 units away at 45 degrees: 200 *
		// sin 45° = 141.42136 up and the same distance back along -z.
		wvp._vW.Set(10.0f, 0.0f, 5.0f);
		wvp.Begin3D();
		wvp.OriginWVP();
		final Object[] frustum = last("glFrustumf");
		// With a 45° field of view and near plane 10, top = 10 * tan 22.5° ≈ 4.142; left and right
		// are that times the 400/640 aspect. The far plane is 500.
		final float top = 10.0f * (float)Math.tan(Math.toRadians(22.5));
		assertArrayEquals(new float[] { -top * 0.625f, top * 0.625f, -top, top, 10.0f, 500.0f },
				new float[] { f(frustum[1]), f(frustum[2]), f(frustum[3]), f(frustum[4]), f(frustum[5]), f(frustum[6]) }, 1e-3f);
		final float[] lookAt = new float[16];
		Matrix.setLookAtM(lookAt, 0, 10.0f, 141.42136f, 5.0f - 141.42136f, 10.0f, 0.0f, 5.0f, 0.0f, 1.0f, 0.0f);
		// Only the first 16 logged floats make up the matrix.
		assertArrayEquals(lookAt, Arrays.copyOf((float[])last("glMultMatrixf")[1], 16), 1e-3f);

		wvp.CreateWorldOrigin(100.0f, 100.0f, 100.0f, 0xFF0000FF, 0xFF00FF00, 0xFFFF0000);
		wvp.DrawWorldOrigin();
		// Three axes, each one line of two vertices, give 6 vertices.
		assertArrayEquals(new Object[] { "glDrawArrays", GL10.GL_LINES, 0, 6 }, last("glDrawArrays"));
		wvp.CreateWorldGrid(2, 2, 10.0f, 10.0f, 0xFFFFFFFF);
		wvp.DrawWorldGrid();
		// A 2x2 grid has 3 lines each way, so 6 lines make 12 vertices. With spacing 10 the grid
		// spans -10..10, so vertex 0 is (-10,0,-10) and vertex 11 (floats 33..35) is (10,0,10).
		assertArrayEquals(new Object[] { "glDrawArrays", GL10.GL_LINES, 0, 12 }, last("glDrawArrays"));
		final FloatBuffer grid = (FloatBuffer)last("glVertexPointer")[4];
		assertArrayEquals(new float[] { -10.0f, 0.0f, -10.0f, -10.0f, 0.0f, 10.0f }, new float[] { grid.get(0), grid.get(1), grid.get(2), grid.get(3), grid.get(4), grid.get(5) }, 1e-6f);
		assertArrayEquals(new float[] { 10.0f, 0.0f, 10.0f }, new float[] { grid.get(33), grid.get(34), grid.get(35) }, 1e-6f);
		// A 1x0 grid still draws 6 vertices.
		wvp.CreateWorldGrid(1, 0, 10.0f, 10.0f, 0xFFFFFFFF);
		wvp.DrawWorldGrid();
		assertArrayEquals(new Object[] { "glDrawArrays", GL10.GL_LINES, 0, 6 }, last("glDrawArrays"));

		// Array sizes match 6 vertices at 3 position floats, 1 colour int and 2 texture floats
		// each.
		final JOpenGL3DMesh mesh = new JOpenGL3DMesh(6, new float[18], new int[6], new float[12]);
		mesh.Bind(d3d);
		mesh.Render(d3d);
		assertArrayEquals(new Object[] { "glDrawArrays", GL10.GL_TRIANGLES, 0, 6 }, last("glDrawArrays"));
		// This overload draws a sub-range: first vertex 3, count 3.
		mesh.Render(gl, 3, 3);
		assertArrayEquals(new Object[] { "glDrawArrays", GL10.GL_TRIANGLES, 3, 3 }, last("glDrawArrays"));
		wvp.End3D();
		// Each push made by Begin3D and the drawing helpers is matched by a pop.
		assertEquals(count("glPushMatrix"), count("glPopMatrix"));

		final JMMStringArray csv = new JMMStringArray();
		csv.LoadCSVBig5(activity.getAssets().open("point/RGame.csv"));
		// Opens assets by name and turns a failed open into null.
		final JMMInterface.IFile assets = name -> {
			try
			{
				return activity.getAssets().open(name);
			}
			catch(java.io.IOException e)
			{
				return null;
			}
		};
		final JOpenGLImage band = new JOpenGLImage();
		band.LoadImageCSV16(d3d.GetTextureBuffer(), csv, assets, "TEXT_00");
		final JOpenGLImage finish = new JOpenGLImage();
		finish.LoadImageCSV16(d3d.GetTextureBuffer(), csv, assets, "TEXT_01");
		assertTrue(finish.IsImage());
		final JOpenGLImageLight light = new JOpenGLImageLight(d3d);
		light.SetImage(band, new JOpenGLImage[] { finish });
		// A 2000 ms banner whose fade-in reaches full strength after 200 ms, as the 0.25 alpha at
		// 50 ms shows.
		light.Start(2000, 200);
		calls.clear();
		// Time adds up across calls, and 50 ms into the run alpha is 50 / 200 = 0.25. The banner
		// is shifted 600 to the right of x = 144, and both images are drawn.
		assertFalse(light.Render(0, 50));
		assertArrayEquals(new Object[] { "glColor4f", 1.0f, 1.0f, 1.0f, 0.25f }, last("glColor4f"));
		assertArrayEquals(new Object[] { "glScalef", 512.0f, 128.0f, 1.0f }, last("glScalef"));
		assertArrayEquals(new Object[] { "glTranslatef", 144.0f + 600.0f, 576.0f, 0.0f }, last("glTranslatef"));
		assertEquals(2, count("glDrawArrays"));
		// At 50 + 1900 = 1950 ms the shift has reached 600 to the left.
		assertFalse(light.Render(0, 1900));
		assertArrayEquals(new Object[] { "glTranslatef", 144.0f - 600.0f, 576.0f, 0.0f }, last("glTranslatef"));
		calls.clear();
		// 1950 + 100 passes 2000 ms, so Render reports the end and draws nothing.
		assertTrue(light.Render(0, 100));
		assertEquals(0, count("glDrawArrays"));
		light.Clear();
		light.AddItem(finish);
		light.AddItem(finish);
		// RunItem moves to the next item once 2000 ms are reached, so 2030 finishes the first and
		// 1970 more finishes the second. After the last one it returns true.
		assertFalse(light.RunItem(2030));
		assertEquals(1, light.GetRunIndex());
		assertFalse(light.RunItem(1970));
		assertEquals(2, light.GetRunIndex());
		assertTrue(light.RunItem(0));

		final JMMFPS fps = new JMMFPS();
		// 58 frames of 17 ms make 986 ms, so no rate is reported yet.
		for(int i = 0; i < 58; i++)
			assertEquals(0, fps.RunFPS(17));
		// The 59th frame reaches 1003 ms, so the count of 59 is returned and counting restarts
		// from zero.
		assertEquals(59, fps.RunFPS(17));
		assertEquals(0, fps.RunFPS(17));
	}
}
