/*
 * Drives JSpeakPlayer over the Robolectric TextToSpeech shadow in simulated 33 ms frames. It
 * records when each utterance first appears and in what language, then checks the order, the
 * delays between utterances, a pause entry and the identity of the string being spoken. The speech
 * engine must be started and the device stepped before the shadow instance exists.
 */
package com.example.android.apis.JSpeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import android.app.Activity;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class SpeechQueueTest
{
	/**
	 * Simulated frame length in milliseconds, used both as the Run argument and as the looper
	 * advance.
	 */
	private static final int FRAME = 33;

	// JSpeakPlayer: order, gaps/delays after speech ends, null = pause, mode 1/0/-1 languages, GetSpeakString identity.
	@Test
	public void queueOrderDelaysPausesLanguages()
	{
		Host.beforeCreate();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JSpeakEngine.Start(activity, 1);
		Host.deviceStep(activity);
		// The shadow of the newest engine exposes the spoken texts and the current language.
		final ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());

		final JSpeakPlayer player = new JSpeakPlayer();
		// Fresh instances, so assertSame checks that GetSpeakString returns the very object that
		// was queued.
		final String hi = new String("Hi.");
		final String again = new String("again");
		// Mode 1 speaks both lines in English. The delays 200 and 100 are the waits after "Hi."
		// and after "Bye.", as assertGap 0 and 1 check.
		player.Add(new String[] { hi, "Bye." }, 1, 200, 100);
		player.Add("蘋果", 0, 0);
		// A null entry speaks nothing and holds the queue for 300 ms, which is the gap between 蘋果
		// and again.
		player.Add(null, -1, 300);
		// Mode -1 keeps the language already in use, so "again" is heard as zh after the mode-0
		// entry.
		player.Add(again, -1, 0);
		assertTrue(player.IsRun());

		final List<String> heard = new ArrayList<String>();
		final List<Integer> at = new ArrayList<Integer>();
		boolean sawPause = false;
		int time = 0;
		// The 5000 ms cap stops the loop if the player never reports that it has finished.
		while(player.Run(FRAME) && time < 5000)
		{
			// A longer spoken list means a new utterance started during the last frame; its time
			// is taken as the frame in which it was seen.
			if(tts.getSpokenTextList().size() > heard.size())
			{
				heard.add(tts.getLastSpokenText() + "/" + tts.getCurrentLanguage().getLanguage());
				at.add(time);
				if(heard.size() == 1)
					assertSame(hi, player.GetSpeakString());
				if(heard.size() == 4)
					assertSame(again, player.GetSpeakString());
			}
			else if(heard.size() == 3 && tts.getSpokenTextList().size() == 3 && player.GetCount() == 1)
			{
				sawPause |= player.GetSpeakString() == null;
			}
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(FRAME));
			time += FRAME;
		}
		assertEquals(Arrays.asList("Hi./en", "Bye./en", "蘋果/zh", "again/zh"), heard);
		assertTrue(sawPause);
		// The last language set was the mode-0 one, and it is still the current locale after the
		// queue empties.
		assertTrue(player.CheckNowLocaleMode(0));
		assertGap(at, 0, 200);
		assertGap(at, 1, 100);
		assertGap(at, 2, 300);
		assertFalse(player.IsRun());
		assertNull(player.GetSpeakString());
	}

	/** The wait between speech i and i + 1 is at least the delay, within a few frames. */
	private static void assertGap(List<Integer> at, int i, int delay)
	{
		// Timestamps only move in FRAME steps, so the gap may exceed the delay by up to three
		// frames.
		final int gap = at.get(i + 1) - at.get(i);
		assertTrue("gap " + i + ": " + gap, gap >= delay && gap <= delay + 3 * FRAME);
	}
}
