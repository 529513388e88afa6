/*
 * End-to-end Robolectric checks of the EnglishWordWarrior levels screen. They cover first-launch
 * dialogs, opening and locked groups, the database pick, loading word files from SD, the "更多..."
 * menu with its fonts, volume, links and quit, and the sound-effect players. Each test launches
 * the activity through Host and settles it after each input. Preferences, intents, spoken text and
 * every created ShadowMediaPlayer are then read to check the outcome.
 */
package zennelio.android.EnglishWordWarrior.F;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class LevelsJobsTest
{
	/**
	 * The "更多..." items in display order; entries 2 to 4 open web links.
	 */
	private static final String[] MORE = { "字體設定", "音量大小", "連到我們的官方網頁...", "連到我們的更多遊戲...", "查看是否有更新...", "寄E-Mail給我們...", "離開" };

	/**
	 * Every media player shadow created during the test, in creation order.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private ActivityController<EnglishWordWarriorActivity> controller;
	private EnglishWordWarriorActivity activity;

	@Before
	public void setUp()
	{
		// The listener is registered before any launch, so players created during startup are
		// captured too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private void launch()
	{
		// The previous activity is torn down first, so only one instance holds players and
		// dialogs.
		if(controller != null)
			controller.pause().stop().destroy();
		controller = Host.launch(EnglishWordWarriorActivity.class, null);
		activity = controller.get();
		settle();
	}

	private void launchAgain()
	{
		// A start count of 1 marks the first launch as done, so the font and welcome dialogs are
		// not shown again.
		prefs("Engine_Save").edit().putInt("start_count", 1).commit();
		launch();
	}

	private void settle()
	{
		Host.pump(activity).settle();
	}

	private static SharedPreferences prefs(String name)
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	private void tapKey(String csv, String key) throws Exception
	{
		tapOnly(csv, key);
		settle();
	}

	/**
	 * Taps without settling, so a clip can be checked while still STARTED.
	 */
	private void tapOnly(String csv, String key)
	{
		Host.tapKey(activity, csv, key);
	}

	private void click(String text)
	{
		// On failure the message includes a dump of the screen.
		assertTrue(text + "\n" + Host.describe(activity), Host.clickText(text));
		settle();
	}

	private void clickRow(String text)
	{
		assertNotNull(text + "\n" + Host.describe(activity), Host.findText(text));
		((View)Host.findText(text).getParent()).performClick();
		settle();
	}

	private void menuKey()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		settle();
	}

	private void back()
	{
		activity.onBackPressed();
		settle();
	}

	private List<String> texts()
	{
		return Host.visibleTexts(activity);
	}

	private static Intent nextIntent()
	{
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static byte[] read(InputStream in) throws Exception
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buf = new byte[8192];
		// Copies until read returns no bytes, then closes the stream.
		for(int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void writeSd(String name, String text) throws Exception
	{
		final File dir = new File(Host.externalStorage(), "EnglishWordWarrior");
		dir.mkdirs();
		// Written as UTF-8 with no BOM, into the folder the game lists.
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private void assertPlayed(ShadowMediaPlayer p)
	{
		assertNotNull(p);
		// A short clip may already have finished, so either state counts as played.
		assertTrue(p.getState().toString(), EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED).contains(p.getState()));
	}

	private ShadowMediaPlayer player(String clip)
	{
		// Clips are matched by the path they were extracted to in the cache; null means that clip
		// was never loaded.
		final DataSource source = DataSource.toDataSource(new File(activity.getCacheDir(), "RSOUND/" + clip).getPath());
		for(ShadowMediaPlayer p : players)
		{
			if(source.equals(p.getDataSource()))
				return p;
		}
		return null;
	}

	@Test // the first launch shows the font settings and the welcome over the levels list; a later one does not
	public void j1FirstLaunchOnlyShowsWelcome()
	{
		launch();
		assertTrue(texts().contains("動物 (Animals)"));
		final List<Host.DialogInfo> dialogs = Host.shownDialogs();
		assertEquals(2, dialogs.size());
		assertEquals("字體設定", dialogs.get(0).title);
		assertEquals("歡迎使用，請設定以下項目\r\n1.字體大小\r\n2.合成語音", dialogs.get(1).message);
		// The first launch records a start count of 1.
		assertEquals(1, prefs("Engine_Save").getInt("start_count", 0));
		click("確定(Yes)");
		click("取消(Cancel)");
		assertNull(Host.latestDialog());

		launch();
		assertTrue(texts().contains("動物 (Animals)"));
		assertNull(Host.describe(activity), Host.latestDialog());
		assertEquals(2, prefs("Engine_Save").getInt("start_count", 0));
	}

	@Test // the groups of the word database; an open group starts steno and is kept as the last one
	public void j2OpenGroupStartsSteno()
	{
		// A stored test count of 2 for the Fruits group shows as "●8字- 2次".
		prefs("w02").edit().putInt("db01水果 (Fruits)_mTestCount", 2).commit();
		launchAgain();
		final List<String> t = texts();
		assertTrue(t.toString(), t.containsAll(Arrays.asList("國小英文單字", "動物 (Animals)", "水果 (Fruits)", "顏色 (Colors)", "家人 (Family)", "●8字", "●8字- 2次")));
		assertEquals(3, Collections.frequency(t, "成績列表"));
		assertEquals(Color.YELLOW, Host.findText("動物 (Animals)").getCurrentTextColor());
		assertEquals(Color.WHITE, Host.findText("水果 (Fruits)").getCurrentTextColor());
		// Family is shown gray and is the group that j2LockedGroupRefused finds locked.
		assertEquals(Color.GRAY, Host.findText("家人 (Family)").getCurrentTextColor());

		clickRow("水果 (Fruits)");
		assertTrue(Host.describe(activity), texts().containsAll(Arrays.asList("水果", "apple", "蘋果")));
		// Opening a group speaks only the English part of its name.
		assertEquals(Arrays.asList("Fruits"), Host.spokenTexts());
		assertEquals("水果 (Fruits)", prefs("RDB_SAVE").getString("_mLastGroupName", ""));
	}

	@Test // a locked group shows why and plays the error sound instead of starting
	public void j2LockedGroupRefused()
	{
		launchAgain();
		clickRow("家人 (Family)");
		// A locked group explains itself and plays W10.MP3 but speaks nothing and stays on the
		// list.
		assertEquals("關卡【家人 (Family)】未開啟\r\n通過【大挑戰】後就會開啟", Host.latestDialog().message);
		assertPlayed(player("W10.MP3"));
		assertTrue(texts().contains("家人 (Family)"));
		assertTrue(Host.spokenTexts().isEmpty());
	}

	@Test // the database label and the title icon pick the database, kept across launches
	public void j2DatabasePickKept() throws Exception
	{
		launchAgain();
		click("國小英文單字");
		assertEquals("請選擇...", Host.latestDialog().title);
		// The picker lists the two built-in databases.
		assertEquals(Arrays.asList("國小英文單字", "生活英語句型"), Host.latestDialog().items);
		click("生活英語句型");
		assertTrue(texts().toString(), texts().containsAll(Arrays.asList("生活英語句型", "問候 (Greetings)", "天氣 (Weather)")));
		assertFalse(texts().contains("動物 (Animals)"));

		// The pick survives a relaunch; the title icon opens the same picker.
		launchAgain();
		assertTrue(texts().toString(), texts().containsAll(Arrays.asList("生活英語句型", "問候 (Greetings)")));
		tapKey("RLevels", "TITLE_ICON");
		click("國小英文單字");
		assertTrue(texts().toString(), texts().containsAll(Arrays.asList("國小英文單字", "動物 (Animals)")));
	}

	@Test // GL buttons 1 and 2 start the last and a random group
	public void j2LastAndRandomButtons() throws Exception
	{
		// BN_01 opens the group stored as the last one.
		prefs("RDB_SAVE").edit().putString("_mLastGroupName", "顏色 (Colors)").commit();
		launchAgain();
		tapKey("RLevels", "BN_01");
		assertTrue(Host.describe(activity), texts().containsAll(Arrays.asList("顏色", "red")));
		assertEquals(Arrays.asList("Colors"), Host.spokenTexts());
		back();
		assertTrue(texts().contains("家人 (Family)"));
		tapKey("RLevels", "BN_02");
		final List<String> names = Arrays.asList("動物", "水果", "顏色", "家人");
		final List<String> english = Arrays.asList("Animals", "Fruits", "Colors", "Family");
		final List<String> shown = new ArrayList<String>(texts());
		// Exactly one group name is left after filtering, and it must match the second spoken
		// text, since the first was "Colors".
		shown.retainAll(names);
		assertEquals(Host.describe(activity), 1, shown.size());
		assertEquals(english.get(names.indexOf(shown.get(0))), Host.spokenTexts().get(1));
	}

	@Test // an SD word file lists after the help entry, replaces the groups and names the label
	public void j3SdFileReplacesGroups() throws Exception
	{
		// The file holds a "##" header line and two groups with 2 words and 1 word.
		writeSd("mine.txt", "##我的單字\r\n# 天氣 (Weather)\r\nsunny\t晴朗的\r\ncold\t冷的\r\n# 顏色 (Colours)\r\nred\t紅色\r\n");
		launchAgain();
		tapKey("RLevels", "TITLE_LOAD_SD");
		assertEquals("載入字庫 (試用)...", Host.latestDialog().title);
		// The help entry comes before the file names.
		assertEquals(Arrays.asList("格式說明...", "mine.txt"), Host.latestDialog().items);
		click("mine.txt");
		final List<String> t = texts();
		assertTrue(t.toString(), t.containsAll(Arrays.asList("我的單字", "天氣 (Weather)", "●2字", "顏色 (Colours)", "●1字")));
		assertFalse(t.contains("動物 (Animals)"));
		// SD groups show no score-list entry.
		assertFalse(t.contains("成績列表"));
		clickRow("天氣 (Weather)");
		assertTrue(Host.describe(activity), texts().containsAll(Arrays.asList("天氣", "sunny", "晴朗的", "cold")));
		assertEquals(Arrays.asList("Weather"), Host.spokenTexts());
	}

	@Test // an empty file, a file without "##" and one without groups are refused; the help entry sends temp.txt
	public void j3SdFileMistakesAndHelp() throws Exception
	{
		writeSd("a.txt", "");
		writeSd("b.txt", "# 天氣 (Weather)\r\nsunny\t晴朗的\r\n");
		writeSd("c.txt", "##我的單字\r\n");
		launchAgain();
		// Each row lists the messages expected for a.txt, b.txt and c.txt in turn.
		final String[][] messages = { { "找不到名稱列 ##", "沒有資料" }, { "找不到名稱列 ##", "沒有資料" }, { "沒有資料" } };
		for(int i = 0; i < messages.length; i++)
		{
			tapKey("RLevels", "TITLE_LOAD_SD");
			click((char)('a' + i) + ".txt");
			final List<String> shown = new ArrayList<String>();
			for(Host.DialogInfo d : Host.shownDialogs())
			{
				shown.add(d.message);
				// Each dialog is dismissed so the next round starts with none open.
				d.dialog.dismiss();
			}
			assertEquals(Arrays.asList(messages[i]), shown);
			// After a refused file the built-in database is still shown.
			assertTrue(texts().containsAll(Arrays.asList("國小英文單字", "動物 (Animals)")));
		}
		tapKey("RLevels", "TITLE_LOAD_SD");
		click("格式說明...");
		final Intent chooser = nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		final String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The help mail carries a sample file in the same format the loader expects.
		assertTrue(text, text.startsWith("##我的單字本\r\n"));
		assertTrue(text, text.contains("# 動物 (Animals)\r\ncat\t貓\r\n"));
	}

	@Test // Menu key and system button 1 open "更多..."; font sizes and effect volume are kept and used
	public void j12FontAndVolumeKept() throws Exception
	{
		launchAgain();
		menuKey();
		assertEquals("更多...", Host.latestDialog().title);
		assertEquals(Arrays.asList(MORE), Host.latestDialog().items);
		click("字體設定");
		assertEquals("字體設定", Host.latestDialog().title);
		// A nonzero width shows the font dialog's sample text has been laid out.
		assertTrue(Host.findText("巨").getWidth() > 0);
		click("大");
		click("確定(OK)");
		assertEquals("完成\r\n部份界面可能要重新載入才能套用新設定", Host.latestDialog().message);
		click("確定(OK)");
		final SharedPreferences font = prefs("RFont");
		// The sizes stored after choosing "大" and confirming.
		assertArrayEquals(new float[] { 32, 40, 28, 50, 40 }, new float[] { font.getFloat("_mList", 0), font.getFloat("_mTitle", 0),
				font.getFloat("_mAss", 0), font.getFloat("_mBigE", 0), font.getFloat("_mBigC", 0) }, 0);

		tapKey("RSystem", "SYSBN_01");
		assertEquals("更多...", Host.latestDialog().title);
		click("音量大小");
		assertEquals("選項─音效音量", Host.latestDialog().title);
		click("50%");
		// Choosing 50% stores the effect volume as 0.5.
		assertEquals(0.5f, prefs("RSOUND").getFloat("RSOUND1", 0), 0);

		launchAgain();
		// The stored list size of 32 is applied in sp, converted to pixels for this display.
		final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, activity.getResources().getDisplayMetrics());
		assertEquals(px, Host.findText("動物 (Animals)").getTextSize(), 0.01f);
	}

	@Test // the link items and system button 2 start their intents, with no app a toast says so; "離開" quits
	public void j12LinksTtsAndQuit() throws Exception
	{
		launchAgain();
		final String[] urls = { "https://blog.example/game.html", "https://play.google.com/store/apps/developer?id=Example+Developer",
				"https://play.google.com/store/apps/details?id=zennelio.android.EnglishWordWarrior.F" };
		for(int i = 0; i < urls.length; i++)
		{
			menuKey();
			click(MORE[2 + i]);
			final Intent view = nextIntent();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}
		menuKey();
		click("寄E-Mail給我們...");
		final Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "developer@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		tapKey("RSystem", "SYSBN_02");
		assertEquals("com.android.settings.TTS_SETTINGS", nextIntent().getAction());

		// With activity checks on, an intent with no handler fails to start, and the game shows a
		// toast instead.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menuKey();
		click(MORE[2]);
		assertEquals("找不到可以開啟的程式", Host.latestToast());

		menuKey();
		click("離開");
		assertEquals("確定要離開遊戲嗎？", Host.latestDialog().message);
		click("確定(Yes)");
		assertTrue(activity.isFinishing());
	}

	@Test // Back (and system button 0) on the levels screen asks to quit; Cancel stays, Yes finishes the activity
	public void j13BackAsksToQuit() throws Exception
	{
		launchAgain();
		back();
		assertEquals("Quit?", Host.latestDialog().title);
		assertEquals("確定要離開遊戲嗎？", Host.latestDialog().message);
		click("取消(Cancel)");
		assertNull(Host.latestDialog());
		assertFalse(activity.isFinishing());
		tapKey("RSystem", "SYSBN_00");
		assertEquals("確定要離開遊戲嗎？", Host.latestDialog().message);
		click("確定(Yes)");
		assertTrue(activity.isFinishing());
	}

	@Test // an effect clip comes out of wave.fff into the cache and plays at the kept volume
	public void j14EffectAtKeptVolume() throws Exception
	{
		prefs("RSOUND").edit().putFloat("RSOUND1", 0.3f).commit();
		launchAgain();
		clickRow("家人 (Family)");
		final File clip = new File(activity.getCacheDir(), "RSOUND/W10.MP3");
		byte[] expected = null;
		// wave.fff is read as a zip, and the entry name is matched without regard to case to get
		// the expected clip bytes.
		try(ZipInputStream zip = new ZipInputStream(activity.getAssets().open("wave.fff")))
		{
			for(ZipEntry e; (e = zip.getNextEntry()) != null;)
			{
				if(e.getName().equalsIgnoreCase("W10.MP3"))
				{
					expected = read(zip);
					break;
				}
			}
		}
		assertArrayEquals(expected, Files.readAllBytes(clip.toPath()));
		assertPlayed(player("W10.MP3"));
		// The stored 0.3 effect volume is applied to the player.
		assertEquals(0.3f, player("W10.MP3").getLeftVolume(), 0);
	}

	@Test // no music plays on these screens; pause and resume restart no clip and effects play afterwards; the clips are released with the activity
	public void j14PauseResume() throws Exception
	{
		launchAgain();
		tapOnly("RLevels", "BN_00");
		final ShadowMediaPlayer bn = player("BUTTONDOWN.MP3");
		assertEquals(ShadowMediaPlayer.State.STARTED, bn.getState());
		controller.pause();
		settle();
		controller.resume();
		settle();
		// The clip finished during the pause and was not restarted by resume.
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, bn.getState());
		assertEquals(1, players.size());
		tapOnly("RLevels", "BN_00");
		assertEquals(ShadowMediaPlayer.State.STARTED, bn.getState());
		// The second tap reuses the same player rather than creating another.
		assertEquals(1, players.size());
		controller.pause().stop().destroy();
		// Destroying the activity moves the player to END.
		assertEquals(ShadowMediaPlayer.State.END, bn.getState());
	}
}
