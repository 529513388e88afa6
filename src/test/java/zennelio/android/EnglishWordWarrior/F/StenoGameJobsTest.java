/*
 * Plays through a word group's steno screen and its practice, dictation and challenge games, and
 * checks the speech, the sounds played, the saved options, the scores and which groups are opened.
 * steno opens a group and loads its words from db01 through RDB into the words map. The answer
 * helpers need that map to tell which texts on the game view are words and to find each word's
 * other side. Games are driven one frame at a time through until, which stops after 900 frames.
 * Sound is checked through the shadow media players recorded since launch. launch must run first,
 * and learn must run again whenever the test moves to another group.
 */
package zennelio.android.EnglishWordWarrior.F;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMMDialogScrollLinearLayout;

import host.FramePump;
import host.Host;
import zennelio.android.EnglishWordWarrior.Engine.RConfig;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgGameRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class StenoGameJobsTest
{
	private static final String ANIMALS = "動物 (Animals)";
	private static final String COLORS = "顏色 (Colors)";

	/**
	 * words maps both the English and the Chinese text to the same RDBWord, so pair can find the
	 * opposite side. players grows across the whole test and is never cleared.
	 */
	private Activity act;
	private FramePump pump;
	private final Map<String, RDBWord> words = new HashMap<String, RDBWord>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	private void launch()
	{
		// commit writes synchronously, so the value is stored before the activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("Engine_Save", 0).edit().putInt("start_count", 1).commit();
		act = Host.launch(EnglishWordWarriorActivity.class, null).get();
		pump = Host.pump(act);
		pump.settle();
		// The listener is set after the first settle, so only players created from this point on
		// are recorded and checked by playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private void steno(String name)
	{
		click(name);
		pump.settle();
		learn(name);
	}

	private void learn(String name)
	{
		final RDBGroup group = group(name);
		// The map is cleared first so that the previous group's words are not counted as words of
		// the new one.
		words.clear();
		for(int i = 0; i < group.GetCount(); i++)
		{
			words.put(group.GetAt(i).WordE(), group.GetAt(i));
			words.put(group.GetAt(i).WordC(), group.GetAt(i));
		}
	}

	private RDBGroup group(String name)
	{
		// Builds a new RDB on each call, so values stored during the test, such as IsOpen and
		// GetGrade, are read fresh.
		return new RDB(act, "db01", "db/db01.txt", false).GetGroup(name);
	}

	private void click(String text)
	{
		View v = Host.findText(text);
		assertNotNull("not shown: " + text, v);
		// Climbs to the nearest clickable ancestor. Only one frame is pumped afterwards, not a
		// full settle, so timed games advance at the pace the test controls.
		while(!v.isClickable())
			v = (View)v.getParent();
		v.performClick();
		pump.frame();
	}

	/**
	 * tapKey settles after the tap. tap alone leaves the timing to the caller, as the dictation
	 * timer check does.
	 */
	private void tapKey(String csv, String key) throws Exception
	{
		tap(csv, key);
		pump.settle();
	}

	private void tap(String csv, String key)
	{
		Host.tapKey(act, csv, key);
	}

	/**
	 * Searches every Spinner in the latest dialog and selects the first entry whose text equals
	 * the item. An item such as "10 題" that appears in more than one spinner picks the first one
	 * found. The test fails if nothing matches.
	 */
	private void pick(String item)
	{
		final List<Spinner> all = new ArrayList<Spinner>();
		collect(Host.latestDialog().dialog.getWindow().getDecorView(), Spinner.class, all);
		for(Spinner sp : all)
		{
			for(int i = 0; i < sp.getCount(); i++)
			{
				if(item.equals(String.valueOf(sp.getItemAtPosition(i))))
				{
					sp.setSelection(i);
					return;
				}
			}
		}
		fail("no choice " + item);
	}

	/**
	 * Does not descend into a view that already matches, so nested matches inside it are not
	 * collected.
	 */
	private static <T> void collect(View v, Class<T> cls, List<T> out)
	{
		if(cls.isInstance(v))
			out.add(cls.cast(v));
		else if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
				collect(((ViewGroup)v).getChildAt(i), cls, out);
		}
	}

	/**
	 * Returns the first match in depth-first order, or null if there is none.
	 */
	private static <T> T find(View root, Class<T> cls)
	{
		final List<T> out = new ArrayList<T>();
		collect(root, cls, out);
		return out.isEmpty() ? null : out.get(0);
	}

	/**
	 * Pumps up to 900 frames, checking before each one, and then asserts the condition one last
	 * time.
	 */
	private void until(BooleanSupplier done)
	{
		for(int i = 0; i < 900 && !done.getAsBoolean(); i++)
			pump.frame();
		assertTrue("waited too long", done.getAsBoolean());
	}

	private boolean playing(String clip)
	{
		// The clip's path under the cache folder RSOUND is compared with each recorded player's
		// source. It counts only if that player is in the STARTED state.
		final DataSource source = DataSource.toDataSource(new File(act.getCacheDir(), "RSOUND/" + clip).getPath());
		for(ShadowMediaPlayer p : players)
		{
			if(source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED)
				return true;
		}
		return false;
	}

	private RDlgGameRun game()
	{
		return find(act.getWindow().getDecorView(), RDlgGameRun.class);
	}

	/**
	 * Collects the visible, non-empty TextViews that are direct children of the game view. The
	 * list is empty when no game view exists or it is hidden.
	 */
	private List<String> shown()
	{
		final List<String> ret = new ArrayList<String>();
		final RDlgGameRun g = game();
		for(int i = 0; g != null && g.isShown() && i < g.getChildCount(); i++)
		{
			if(g.getChildAt(i).isShown() && g.getChildAt(i) instanceof TextView && ((TextView)g.getChildAt(i)).length() > 0)
				ret.add(((TextView)g.getChildAt(i)).getText().toString());
		}
		return ret;
	}

	private List<String> shownWords()
	{
		final List<String> ret = shown();
		// retainAll keeps only texts that are words of the current group, in their shown order,
		// duplicates included.
		ret.retainAll(words.keySet());
		return ret;
	}

	private String pair(String text)
	{
		final RDBWord w = words.get(text);
		return w.WordE().equals(text) ? w.WordC() : w.WordE();
	}

	private void question()
	{
		// Waits until IsAss() is false and at least two word texts are shown, then pumps one extra
		// frame.
		until(() -> game() != null && !game().IsAss() && shownWords().size() > 1);
		pump.frame();
	}

	/**
	 * Returns "-" when the first shown word's other side is not among the choices. Otherwise it
	 * returns "E" if that first word is English and "C" if it is Chinese. For example, if "red" is
	 * first and "紅色" is also shown, the result is "E".
	 */
	private String kind()
	{
		final String first = shownWords().get(0);
		if(!shownWords().contains(pair(first)))
			return "-";
		return words.get(first).WordE().equals(first) ? "E" : "C";
	}

	/**
	 * When the first shown word's pair is among the choices, that pair is the answer. Otherwise
	 * the answer is the pair of the last spoken text.
	 */
	private String right()
	{
		final List<String> shown = shownWords();
		if(shown.contains(pair(shown.get(0))))
			return pair(shown.get(0));
		final List<String> spoken = Host.spokenTexts();
		return pair(spoken.get(spoken.size() - 1));
	}

	/**
	 * Returns the first shown word that is neither the answer nor the answer's pair. It throws if
	 * every choice is one of those two.
	 */
	private String wrong()
	{
		final String ok = right();
		for(String t : shownWords())
		{
			if(!t.equals(ok) && !t.equals(pair(ok)))
				return t;
		}
		throw new AssertionError("no wrong choice");
	}

	private JMMDialogScrollLinearLayout end()
	{
		// The end list is a JMMDialogScrollLinearLayout inside the game view, and the game counts
		// as over once that list is shown.
		until(() -> game() != null && game().isShown() && find(game(), JMMDialogScrollLinearLayout.class).isShown());
		return find(game(), JMMDialogScrollLinearLayout.class);
	}

	private void loseChallenge()
	{
		// Three wrong answers, the failure limit in the challenge rules, end the run as a loss.
		for(int i = 0; i < 3; i++)
		{
			question();
			click(wrong());
		}
		end();
	}

	private void dictation(int from, int to) throws Exception
	{
		for(int i = from; i < to; i++)
		{
			final int n = i;
			// Before each BN_NEXT it waits until the run count equals the question index and
			// something is shown. Calling it with from and to covers the questions from index from
			// up to to minus one.
			until(() -> game() != null && game().GetRunCount() == n && !shown().isEmpty());
			tapKey("RGame", "BN_NEXT");
		}
	}

	@Test // steno options are kept; the run speaks each word (English x repeats, then Chinese) and follows it; stop, continue, test, end
	public void stenoRunSpeaksFollowsAndEnds() throws Exception
	{
		launch();
		steno(ANIMALS);
		tapKey("RSteno", "BN_01");
		pick("列表式");
		pick("2 次");
		pick("1000 ms");
		// A non-zero height shows that this option row has been laid out and is visible in the
		// dialog.
		assertTrue(Host.findText("唸完才顯示中文翻譯").getHeight() > 0);
		click("確定(OK)");
		final SharedPreferences sp = act.getSharedPreferences("MSteno", 0);
		assertTrue(sp.getBoolean("_mIsList", false));
		assertEquals(2, sp.getInt("_mReviewCount", 0));
		assertEquals(1000, sp.getInt("_mNextTime", 0));

		until(() -> Host.spokenTexts().size() >= 6);
		// With two repeats the speech goes: the group name, each English word twice, then its
		// Chinese. The Chinese for "dog" has not been spoken yet.
		assertEquals(Arrays.asList("Animals", "cat", "cat", "貓", "dog", "dog"), Host.spokenTexts());
		// The word being read and a word already read are shown in two different text colors.
		assertEquals(0xFFFFFF00, Host.findText("dog").getCurrentTextColor());
		assertEquals(0xFFCCCCCC, Host.findText("cat").getCurrentTextColor());

		// STOP toggles. The first tap stops the speech, so nothing is spoken over 80 frames, and
		// the second tap resumes it until "bird" is reached.
		tapKey("RSteno", "STENO_STOP");
		final int stopped = Host.spokenTexts().size();
		pump.frames(80);
		assertEquals(stopped, Host.spokenTexts().size());
		tapKey("RSteno", "STENO_STOP");
		until(() -> Host.spokenTexts().contains("bird"));

		tapKey("RSteno", "STENO_TEST");
		assertEquals(Arrays.asList("練習", "聽寫", "大挑戰"), Host.latestDialog().items);
		Host.latestDialog().dialog.dismiss();

		tapKey("RSteno", "STENO_END");
		assertEquals("您是否要結束速記？", Host.latestDialog().message);
		click("確定(OK)");
		pump.settle();
		// After the run ends, nothing more is spoken. Reopening the options shows the three
		// choices saved earlier.
		final int ended = Host.spokenTexts().size();
		pump.frames(80);
		assertEquals(ended, Host.spokenTexts().size());
		tapKey("RSteno", "BN_01");
		assertTrue(Host.latestDialog().texts.containsAll(Arrays.asList("1000 ms", "2 次", "列表式")));
	}

	@Test // Back in a steno run asks to end it; Back in a game asks to go back to steno
	public void backGoesToTheRunningScreen() throws Exception
	{
		launch();
		steno(ANIMALS);
		tapKey("RSteno", "BN_01");
		click("確定(OK)");
		until(() -> Host.spokenTexts().size() >= 2);
		act.onBackPressed();
		pump.settle();
		// Back during a running steno asks whether to end it, the same question STENO_END asks.
		assertEquals("您是否要結束速記？", Host.latestDialog().message);
		click("確定(OK)");
		tapKey("RSteno", "BN_02");
		click("確定(OK)");
		question();
		act.onBackPressed();
		pump.settle();
		assertEquals("確定要回速記嗎？", Host.latestDialog().message);
		click("確定(Yes)");
		pump.settle();
		assertNull(game());
		assertTrue(Host.visibleTexts(act).containsAll(Arrays.asList("動物", "cat")));
	}

	@Test // the previous-group button on the first group says there is none
	public void stenoHasNoGroupBeforeTheFirst() throws Exception
	{
		launch();
		steno(ANIMALS);
		tapKey("RSteno", "BN_05");
		assertEquals("沒有上一關", Host.latestDialog().message);
	}

	@Test // practice options are kept; right/wrong sounds, the right word spoken on error, word scores and the grade kept
	public void practiceScoresAndKeepsGrade() throws Exception
	{
		launch();
		steno(ANIMALS);
		tapKey("RSteno", "BN_02");
		pick("英翻中(題目不發音)");
		pick("10 題");
		click("確定(OK)");
		final SharedPreferences sp = act.getSharedPreferences("RDlgTestOption", 0);
		// The chosen options are stored as _mMode 4 and _mCount 10, and _mErrSpeakAss is read back
		// as true.
		assertEquals(4, sp.getInt("_mMode", -1));
		assertEquals(10, sp.getInt("_mCount", -1));
		assertTrue(sp.getBoolean("_mErrSpeakAss", false));

		question();
		final String missed = shownWords().get(0);
		click(wrong());
		// A wrong answer starts W10.MP3. Once IsAss() turns false, the spoken list is the group
		// name followed by the missed word twice.
		assertTrue(playing("W10.MP3"));
		until(() -> !game().IsAss());
		assertEquals(Arrays.asList("Animals", missed, missed), Host.spokenTexts());
		// Nine right answers, each starting 01-5.MP3, make up the ten questions together with the
		// missed one.
		for(int i = 0; i < 9; i++)
		{
			question();
			click(right());
			assertTrue(playing("01-5.MP3"));
		}
		end();

		int count = 0;
		int ok = 0;
		// A HashSet is used because each word is stored under two keys. Without it, every score
		// would be summed twice.
		for(RDBWord w : new HashSet<RDBWord>(words.values()))
		{
			count += w.Score(act).Count();
			ok += w.Score(act).Ok();
		}
		assertEquals(10, count);
		assertEquals(9, ok);
		assertEquals(1, words.get(missed).Score(act).Err());
		// One finished practice is recorded as one test with 9 right answers out of 10.
		final RDBGroup.MGrade grade = group(ANIMALS).GetGrade(act);
		assertEquals(1, grade._mTestCount);
		assertEquals(9, grade._mOkCount);
		assertEquals(10, grade._mRunCount);
		// The practice adds one line to the group's grade CSV, starting with the mode name, the
		// right count and the question count, separated by tabs.
		final List<String> csv = Files.readAllLines(new File(Host.externalStorage(), "EnglishWordWarrior/_Grade_DIR/db01/w01.csv").toPath());
		assertEquals(1, csv.size());
		assertTrue(csv.get(0), csv.get(0).startsWith("英翻中(題目不發音)\t9\t10\t"));
	}

	@Test // a group loaded from the SD card is refused for practice
	public void practiceRefusesSDGroup() throws Exception
	{
		launch();
		final File dir = new File(Host.externalStorage(), "EnglishWordWarrior");
		dir.mkdirs();
		// The file's group line "# 天氣 (Weather)" is the row the test opens. Practice on a group
		// loaded this way shows RConfig.SD_ERR.
		Files.write(new File(dir, "mine.txt").toPath(), "##我的\n# 天氣 (Weather)\nsunny\t晴朗的\ncold\t冷的\n".getBytes(StandardCharsets.UTF_8));
		tapKey("RLevels", "TITLE_LOAD_SD");
		assertTrue(Host.clickText("mine.txt"));
		pump.settle();
		click("天氣 (Weather)");
		pump.settle();
		tapKey("RSteno", "BN_02");
		assertEquals(RConfig.SD_ERR, Host.latestDialog().message);
	}

	@Test // dictation options are kept; words shown and spoken; next on the button or the timer; word list at the end; no scores
	public void dictationShowsSpeaksAndKeepsNoScore() throws Exception
	{
		launch();
		steno(ANIMALS);
		tapKey("RSteno", "BN_03");
		pick("中英都唸");
		pick("10 題");
		pick("5");
		pick(" 1.第一個字母");
		assertTrue(Host.findText("顯示英文").getHeight() > 0);
		click("確定(OK)");
		final SharedPreferences sp = act.getSharedPreferences("RDlgWriteOption", 0);
		// The picks are stored as _mSpeakMode 2, _mCount 10, _mNextTime 5 and _mHelp 1.
		assertEquals(2, sp.getInt("_mSpeakMode", -1));
		assertEquals(10, sp.getInt("_mCount", -1));
		assertEquals(5, sp.getInt("_mNextTime", -1));
		assertEquals(1, sp.getInt("_mHelp", -1));

		until(() -> game() != null && !shown().isEmpty());
		// The first shown text is the Chinese word, \r\n, then WordE(1, ""), so its first line is
		// the key used to look up the word.
		final RDBWord first = words.get(shown().get(0).split("\r\n")[0]);
		assertEquals(first.WordC() + "\r\n" + first.WordE(1, ""), shown().get(0));
		pump.frames(10);
		assertEquals(Arrays.asList("Animals", first.WordE(), first.WordC()), Host.spokenTexts());

		// tap is used without a settle so that frames are counted only from here. The run count is
		// still 1 after 40 more frames and has moved to 2 within the next 30, with no button
		// press.
		tap("RGame", "BN_NEXT");
		until(() -> game().GetRunCount() == 1);
		pump.frames(40);
		assertEquals(1, game().GetRunCount());
		pump.frames(30);
		assertEquals(2, game().GetRunCount());
		dictation(2, 10);
		final List<String> list = Host.texts(end());
		// The end list holds 20 texts, and every one of them is a word of the group.
		assertEquals(20, list.size());
		assertTrue(words.keySet().containsAll(list));

		// Dictation stores no word scores, no group preferences and no grade CSV.
		assertTrue(act.getSharedPreferences("RDBWord", 0).getAll().isEmpty());
		assertTrue(act.getSharedPreferences("w01", 0).getAll().isEmpty());
		assertFalse(new File(Host.externalStorage(), "EnglishWordWarrior/_Grade_DIR/db01/w01.csv").exists());
	}

	@Test // with "手動點螢幕換題" no timer moves on; only the next button does
	public void dictationWithoutTimerWaitsForNext() throws Exception
	{
		launch();
		steno(ANIMALS);
		tapKey("RSteno", "BN_03");
		pick("手動點螢幕換題");
		click("確定(OK)");
		until(() -> game() != null && !shown().isEmpty());
		// After 300 frames the run count is still 0, so no timer moved the run on.
		pump.frames(300);
		assertEquals(0, game().GetRunCount());
		tapKey("RGame", "BN_NEXT");
		until(() -> game().GetRunCount() == 1);
	}

	@Test // the rules, 25 questions with modes 1/0/2, and a win opening this and the next group for good
	public void challengeWinOpensNextGroup() throws Exception
	{
		launch();
		steno(COLORS);
		tapKey("RSteno", "BN_04");
		final Host.DialogInfo rules = Host.latestDialog();
		assertEquals("是否要進行大挑戰？", rules.title);
		assertTrue(rules.message, rules.message.contains("1.題目 25  題\r\n2.答錯 3 次即失敗\r\n3.每題在 20 秒內作答"));
		click("確定(OK)");
		final StringBuilder kinds = new StringBuilder();
		// Records the kind of each of the 25 questions before answering it correctly.
		for(int i = 0; i < 25; i++)
		{
			question();
			kinds.append(kind());
			click(right());
		}
		assertEquals(50, Host.texts(end()).size());
		// The first six questions show both sides with a Chinese word first, and the next nine
		// with an English word first. The last ten never show a word's pair, so right() answers
		// them from the spoken text.
		assertEquals("CCCCCCEEEEEEEEE----------", kinds.toString());
		// A win stores the next group as open. BN_01 then shows that group's screen.
		assertTrue(group("家人 (Family)").IsOpen());
		tapKey("RGame", "BN_01");
		assertTrue(Host.visibleTexts(act).containsAll(Arrays.asList("家人", "father")));
	}

	@Test // two wrong answers and a time-out lose the challenge, and the next group stays locked
	public void challengeLossKeepsNextGroupLocked() throws Exception
	{
		launch();
		steno(COLORS);
		tapKey("RSteno", "BN_04");
		click("確定(OK)");
		// Two wrong answers are followed by one question left unanswered, which makes the third
		// miss.
		for(int i = 0; i < 2; i++)
		{
			question();
			click(wrong());
		}
		until(() -> game() != null && !game().IsAss() && shownWords().size() > 1);
		final long asked = SystemClock.uptimeMillis();
		until(() -> game().IsAss());
		// The count shows 20 down to 0, and 0 for its whole second: 21 s of the clock, within a frame.
		assertEquals(21000, SystemClock.uptimeMillis() - asked, 100);
		final List<TextView> rows = new ArrayList<TextView>();
		collect(end(), TextView.class, rows);
		// The losing end list holds six texts, all in the one color checked below.
		assertEquals(6, rows.size());
		for(TextView t : rows)
			assertEquals(0xffc04040, t.getCurrentTextColor());
		assertFalse(group("家人 (Family)").IsOpen());
	}

	@Test // grade list, practice, dictation, replay, challenge, back to steno, next group and levels
	public void endScreenButtons() throws Exception
	{
		launch();
		steno(ANIMALS);
		tapKey("RSteno", "BN_04");
		click("確定(OK)");
		loseChallenge();

		tapKey("RGame", "BN_07");
		assertEquals("【動物】成績列表...", Host.latestDialog().title);
		// In the grade list the third entry starts with 大挑戰 and a 0.00％ score after the losses.
		assertTrue(Host.latestDialog().texts.get(2).startsWith("大挑戰\r\n0.00％"));
		Host.latestDialog().dialog.dismiss();
		tapKey("RGame", "BN_04");
		assertTrue(Host.latestDialog().texts.contains("出題方式"));
		click("取消(Cancel)");
		tapKey("RGame", "BN_05");
		assertTrue(Host.latestDialog().texts.contains("自我聽寫模擬測驗"));
		click("取消(Cancel)");

		// BN_00 and BN_06 each start another challenge. The first question of both comes with a
		// Chinese word first.
		tapKey("RGame", "BN_00");
		question();
		assertEquals("C", kind());
		loseChallenge();
		tapKey("RGame", "BN_06");
		question();
		assertEquals("C", kind());
		loseChallenge();

		// BN_02 returns to steno. BN_01 moves on to 水果 (Fruits), whose words must be learned
		// before answering its questions, and BN_03 shows the levels list.
		tapKey("RGame", "BN_02");
		assertTrue(Host.visibleTexts(act).containsAll(Arrays.asList("動物", "cat")));
		tapKey("RSteno", "BN_04");
		click("確定(OK)");
		loseChallenge();
		tapKey("RGame", "BN_01");
		assertTrue(Host.visibleTexts(act).containsAll(Arrays.asList("水果", "apple")));
		learn("水果 (Fruits)");
		tapKey("RSteno", "BN_04");
		click("確定(OK)");
		loseChallenge();
		tapKey("RGame", "BN_03");
		assertTrue(Host.visibleTexts(act).containsAll(Arrays.asList(ANIMALS, "水果 (Fruits)", COLORS, "家人 (Family)")));
	}

	@Test // with no grade the grade list says so; a locked next group gives its message
	public void endScreenWithoutGradeAndLockedNext() throws Exception
	{
		launch();
		steno(COLORS);
		tapKey("RSteno", "BN_03");
		pick("10 題");
		click("確定(OK)");
		dictation(0, 10);
		end();
		tapKey("RGame", "BN_07");
		// With only dictation done the group has no grade, so BN_07 shows a message instead of a
		// list.
		assertEquals("【顏色】沒有測驗過\r\n請進行【練習】或【大挑戰】吧", Host.latestDialog().message);
		Host.latestDialog().dialog.dismiss();
		tapKey("RGame", "BN_01");
		assertEquals("關卡【家人 (Family)】未開啟\r\n通過【大挑戰】後就會開啟", Host.latestDialog().message);
		Host.latestDialog().dialog.dismiss();
		// Family's _mIsOpen is written with commit and then the app is launched again, so the
		// group can be opened from the levels list.
		RuntimeEnvironment.getApplication().getSharedPreferences("db01w04", 0).edit().putBoolean("_mIsOpen", true).commit();
		launch();
		steno("家人 (Family)");
		tapKey("RSteno", "BN_03");
		pick("10 題");
		click("確定(OK)");
		dictation(0, 10);
		end();
		tapKey("RGame", "BN_01");
		// Family has no group after it, so BN_01 reports that it is the last group.
		assertEquals("這是最後一關", Host.latestDialog().message);
	}
}
