/*
 * Robolectric checks for layout rectangles read from the CSV assets, the back-buffer-to-view
 * scaling that ToRect applies, and the touch and frame-time state of JMMUI. The main looper is
 * paused, so SystemClock moves only when a test calls idleFor. That lets the touchLatching test
 * predict exact Timei values and pacing delays.
 */
package com.example.android.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import host.GL10StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class GLRulesTest
{
	/**
	 * Returns null for every name, so the image loaders below get rectangles from the CSV but no
	 * picture. bn[0].IsImage() being false shows this.
	 */
	private static final JMMInterface.IFile NO_FILE = name -> null;

	/**
	 * Reads assets/point/<name> as a Big5 CSV; an IOException from the asset manager fails the
	 * test.
	 */
	private static JMMStringArray layout(String name) throws IOException
	{
		final JMMStringArray csv = new JMMStringArray();
		csv.LoadCSVBig5(RuntimeEnvironment.getApplication().getAssets().open("point/" + name));
		return csv;
	}

	// Layout CSV keys give rects; a missing key an empty rect; hit tests exclude the right/bottom edges; arrays give the index.
	@Test
	public void csvRectsAndHitTests() throws Exception
	{
		final JMMStringArray levels = layout("RLevels.csv");
		final JOpenGLImage list = new JOpenGLImage();
		// LIST_POS is the rectangle 16,128,784,1088 (see toRectScalesToView). The left and top
		// edges hit, so (16,128) is inside, while x = 784 and y = 1088 fall outside.
		assertTrue(list.LoadRectCSV16(levels, "LIST_POS"));
		assertTrue(list.HitTest(16, 128));
		assertTrue(list.HitTest(783, 1087));
		assertFalse(list.HitTest(784, 500));
		assertFalse(list.HitTest(500, 1088));
		assertFalse(list.HitTest(15, 500));
		// After a failed load the rectangle is empty, so even the origin no longer hits.
		assertFalse(list.LoadRectCSV16(levels, "NO_SUCH_KEY"));
		assertFalse(list.HitTest(0, 0));

		final JOpenGLTextureBuffer textures = new JOpenGLDevice(800, 1280, false).GetTextureBuffer();
		// Four entries are built from the key pattern, with the array position as the index.
		// NO_FILE leaves all of them without a picture, and only their rectangles can be hit.
		final JOpenGLImage[] bn = JOpenGLImage.NewImageArray16(textures, levels, NO_FILE, "BN_%02d", 4);
		assertTrue(bn[1].HitTest(400, 1184));
		assertFalse(bn[0].HitTest(400, 1184));
		assertTrue(bn[2].HitTest(544, 1112));
		assertFalse(bn[3].HitTest(0, 0));
		assertFalse(bn[0].IsImage());

		final JMMStringArray game = layout("RGame.csv");
		final JOpenGLImageArray buttons = new JOpenGLImageArray();
		buttons.Load16(textures, game, NO_FILE, "BN_%02d", 8);
		// The array's HitTest gives the index of the rectangle under the point, or -1 when none
		// contains it.
		assertEquals(5, buttons.HitTest(300, 1200));
		assertEquals(0, buttons.HitTest(16, 1008));
		assertEquals(-1, buttons.HitTest(200, 1100));
		final JOpenGLImageArray digits = new JOpenGLImageArray();
		// NUM_IMAGE yields several hit rectangles from one key; the x = 448 probe below shows the
		// right edge excluded here as well.
		digits.LoadCartoon16(textures, game, NO_FILE, "NUM_IMAGE");
		assertEquals(1, digits.HitTest(40, 10));
		assertEquals(13, digits.HitTest(447, 63));
		assertEquals(-1, digits.HitTest(448, 10));
	}

	// Back buffer -> view: the device's scale is surface / back size, ToRect multiplies and rounds.
	@Test
	public void toRectScalesToView() throws Exception
	{
		final JOpenGLImage list = new JOpenGLImage();
		list.LoadRectCSV16(layout("RLevels.csv"), "LIST_POS");
		final JOpenGLDevice d3d = new JOpenGLDevice(800, 1280, false);
		// Before OnSize the view equals the 800x1280 back buffer, so both scales are 1 and the
		// rectangle comes back unchanged.
		assertEquals(new Rect(16, 128, 784, 1088), list.ToRect(d3d.BackToViewScaleW(), d3d.BackToViewScaleH()));
		d3d.OnSize(GL10StandIn.create(), 400, 640);
		// A 400x640 view gives scales 0.5 and 0.5, so 16 → 8 and 784 → 392.
		assertEquals(new Rect(8, 64, 392, 544), list.ToRect(d3d.BackToViewScaleW(), d3d.BackToViewScaleH()));
		d3d.OnSize(GL10StandIn.create(), 480, 800);
		// The scales are 480/800 = 0.6 and 800/1280 = 0.625. So 16 * 0.6 = 9.6 rounds to 10, 784 *
		// 0.6 = 470.4 rounds to 470, and 1088 * 0.625 = 680.
		assertEquals(new Rect(10, 80, 470, 680), list.ToRect(d3d.BackToViewScaleW(), d3d.BackToViewScaleH()));
	}

	// JMMUI: press and release before one Run give Down, then Up; X/Y in back-buffer units; cancel gives no Up; Timei held in range, frames paced to the minimum.
	@Test
	public void touchLatching()
	{
		final JMMUI ui = new JMMUI();
		// View units per back-buffer unit, so reported coordinates are view coordinates divided by
		// 0.5.
		ui.SetBackToViewScale(0.5f, 0.5f);
		// By the results below, 200 acts as the upper clamp on Timei and 100 as the lower one.
		ui.SetRunTimeRange(200, 100);
		ui.Touch(MotionEvent.ACTION_DOWN, 100, 200);
		ui.Touch(MotionEvent.ACTION_MOVE, 101, 201);
		ui.Touch(MotionEvent.ACTION_UP, 102, 202);
		// The first Run reports Down using the MOVE point: 101 / 0.5 = 202 and 201 / 0.5 = 402.
		// The UP point only shows on the next Run.
		ui.Run();
		assertTrue(ui.BN0Down() && ui.BN0Ing() && !ui.BN0Up());
		assertEquals(202, ui.X());
		assertEquals(402, ui.Y());
		// No clock time has passed, so Timei is raised to the lower bound of 100.
		assertEquals(100, ui.Timei());
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
		ui.Run();
		assertTrue(!ui.BN0Down() && !ui.BN0Ing() && ui.BN0Up());
		assertEquals(204, ui.X());
		assertEquals(404, ui.Y());
		// 500 ms have passed and are cut to the upper bound of 200; X and Y now come from the UP
		// point (102 → 204).
		assertEquals(200, ui.Timei());
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(150));
		ui.Run();
		assertFalse(ui.BN0Down() || ui.BN0Ing() || ui.BN0Up());
		assertEquals(150, ui.Timei());
		// Only 10 ms pass before this Run, so Run itself moves the clock on by 90 ms to fill out
		// the 100 ms minimum.
		final long paced = SystemClock.uptimeMillis() + 100;
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(10));
		ui.Run();
		assertEquals(100, ui.Timei());
		assertEquals(paced, SystemClock.uptimeMillis());

		ui.Touch(MotionEvent.ACTION_DOWN, 10, 10);
		ui.Touch(MotionEvent.ACTION_CANCEL, 10, 10);
		// A cancelled press still reports its Down on this Run, but the next Run shows no Up.
		ui.Run();
		assertTrue(ui.BN0Down());
		ui.Run();
		assertFalse(ui.BN0Down() || ui.BN0Ing() || ui.BN0Up());
		ui.Touch(MotionEvent.ACTION_DOWN, 10, 10);
		// SetStop before Run drops the pending Down, so nothing is reported.
		ui.SetStop();
		ui.Run();
		assertFalse(ui.BN0Down() || ui.BN0Ing() || ui.BN0Up());
	}
}
