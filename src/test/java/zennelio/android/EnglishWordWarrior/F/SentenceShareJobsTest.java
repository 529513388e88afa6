/*
 * Drives the app's sentence screens and its translation screen the way a user would, then checks
 * the views, the spoken texts, the saved options and the shared pages. The looper is paused, so
 * each action helper ends by pumping frames through the FramePump until things settle, and only
 * then do the assertions read the screen. Every test starts with launch or openSentenceGroup,
 * which replace the shared activity and pump. The word-sheet and test-sheet tests end on
 * sentIntent and pngs: these take the chooser the activity started, then open each attached page
 * file and check where it is stored and how big it is.
 */
package zennelio.android.EnglishWordWarrior.F;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import host.FramePump;
import host.Host;

/**
 * Native graphics makes the shared PNG files decode into real bitmaps in pngs. The paused looper
 * means nothing runs until the pump is driven. The fixed 400x640dp xhdpi screen keeps the layout,
 * and so the page output, the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class SentenceShareJobsTest
{
	/**
	 * The two mode-dialog items are compared whole, \r\n included, so any change to that wording
	 * fails the items check in translationMixed.
	 */
	private static final String MIXED = "中英混合\r\n一行為一段文章，會自動判斷中英文顯示";
	private static final String ALL_ENGLISH = "全部英文\r\n一行為一段文章，全部以英文文章方式顯示";
	/**
	 * The number is filled in from wordCount, which parses it back out of this same text, so the
	 * two must keep the same shape.
	 */
	private static final String PICK_WORDS = "目前共選了 %d 個單字\r\n點此可設定輸出單字";

	/**
	 * Both fields are replaced by each launch, and every helper acts on the latest pair.
	 */
	private Activity activity;
	private FramePump pump;

	// words tap/long press, line tools, word lists, group move, Back to word list then levels
	@Test
	public void sentenceScreen()
	{
		openSentenceGroup("問候 (Greetings)");
		// Sentence text is shown one word per view, with its trailing space or punctuation kept,
		// as in "morning, ".
		assertTrue(texts().containsAll(List.of("問候", "Good ", "morning, ", "teacher. ", "tomorrow. ")));
		assertEquals("Greetings", lastSpoken());
		press("morning, ");
		assertEquals("morning", lastSpoken());
		assertTrue(Host.popupTexts().containsAll(List.of("morning", "早上")));
		// A long click speaks the whole line the word belongs to, not just the word.
		assertTrue(Host.longClickText("teacher. "));
		settle();
		assertEquals("Good morning, teacher.", lastSpoken());
		// The translation tool is a toggle: the first click shows the Chinese line and the second
		// click hides it again.
		tool(R.drawable.mm_translation_white_48dp);
		assertTrue(texts().contains("老師早安。"));
		tool(R.drawable.mm_translation_white_48dp);
		assertFalse(texts().contains("老師早安。"));
		tool(R.drawable.ic_play_arrow_white_48dp);
		// The line was spoken once by the long click and once more by the play tool, so it appears
		// twice in the spoken list.
		assertEquals(2, Collections.frequency(Host.spokenTexts(), "Good morning, teacher."));
		tool(R.drawable.mm_word_white_48dp);
		// The word list shows the group title first, then each English word followed by its
		// Chinese, in the order they appear in the sentence.
		assertEquals(List.of("問候", "good", "好的", "morning", "早上", "teacher", "老師"), texts().subList(0, 7));
		// Back from the word list returns to the sentences rather than finishing the activity.
		back();
		assertTrue(texts().contains("Good "));
		assertFalse(activity.isFinishing());
		// BN_02 shows a word list that includes "today" but not "you", and BN_01 returns to the
		// sentences.
		tap("RSentence", "BN_02");
		assertTrue(texts().containsAll(List.of("teacher", "today", "今天")));
		assertFalse(texts().contains("you"));
		tap("RSentence", "BN_01");
		assertTrue(texts().contains("Good "));
		// BN_06 moves to the next group and speaks its English name, the same way opening a group
		// does.
		tap("RSentence", "BN_06");
		assertTrue(texts().containsAll(List.of("學校", "This ", "classroom. ")));
		assertEquals("School", lastSpoken());
		back();
		assertTrue(texts().containsAll(List.of("問候 (Greetings)", "學校 (School)", "天氣 (Weather)", "生活英語句型")));
		assertFalse(activity.isFinishing());
	}

	// Mistake: previous of the first group, next of the last one
	@Test
	public void sentenceScreenNoMoreGroups()
	{
		// BN_05 on the first group and a third BN_06 from the first group each show a dialog and
		// leave the screen where it was.
		openSentenceGroup("問候 (Greetings)");
		tap("RSentence", "BN_05");
		assertEquals("沒有上一關", Host.latestDialog().message);
		assertTrue(Host.clickText("確定(Yes)"));
		tap("RSentence", "BN_06");
		tap("RSentence", "BN_06");
		assertTrue(texts().contains("天氣"));
		tap("RSentence", "BN_06");
		assertEquals("沒有下一關", Host.latestDialog().message);
		assertTrue(texts().contains("天氣"));
	}

	// word sheet options and word picking, PNG pages, e-mail intent with the files
	@Test
	public void wordSheets() throws Exception
	{
		openSentenceGroup("問候 (Greetings)");
		share("單字練習卷");
		final Host.DialogInfo options = Host.latestDialog();
		assertEquals("請設定輸出格式", options.title);
		// The starting count is read from the options dialog, so the check after unchecking "good"
		// is simply that count minus one.
		final int words = wordCount(options.texts);
		click(String.format(PICK_WORDS, words));
		assertEquals("請設定輸出的單字", Host.latestDialog().title);
		click("good");
		click("確定");
		assertNotNull(Host.findText(String.format(PICK_WORDS, words - 1)));
		// The gray setting is stored under RDlgShareWord/_mIsGray, which the last assertion reads
		// back.
		click("列印灰階");
		click("E-Mail");
		final Intent mail = sentIntent("message/rfc822");
		final String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Each word becomes a line of the form English, tab, Chinese. Because "good" was
		// unchecked, no line starts with it.
		assertTrue(body.contains("morning\t早上"));
		assertFalse(body.contains("good\t"));
		assertEquals("e-001.png", names(pngs(mail)).get(0));
		assertTrue(activity.getSharedPreferences("RDlgShareWord", Context.MODE_PRIVATE).getBoolean("_mIsGray", false));
	}

	// Mistake: no word left checked in the word picking
	@Test
	public void wordSheetsNoWordChosen()
	{
		openSentenceGroup("問候 (Greetings)");
		share("單字練習卷");
		final int words = wordCount(Host.latestDialog().texts);
		click(String.format(PICK_WORDS, words));
		// performClick toggles a box, so clicking every box in the pick dialog leaves none
		// checked. Every box must start checked for this to hold.
		for(CheckBox box : checkBoxes(Host.latestDialog().dialog.getWindow().getDecorView()))
			box.performClick();
		click("確定");
		assertEquals("並未選擇任何單字", Host.latestDialog().message);
		click("確定(OK)");
		// Dismissing the error keeps the earlier selection, so the count in the options row is
		// unchanged.
		assertNotNull(Host.findText(String.format(PICK_WORDS, words)));
	}

	// test sheet options, questions from the group's sentences, PNG pages, e-mail intent
	@Test
	public void testSheets() throws Exception
	{
		openSentenceGroup("問候 (Greetings)");
		// The trailing space is part of the menu item text, and click needs an exact match.
		share("句型測驗卷 ");
		assertTrue(Host.latestDialog().texts.containsAll(List.of("單字句型總數：6", "克漏字測驗", "10 題", "印參考單字")));
		// This click turns the option off. The result is saved as false under
		// RDlgShareTest/_mIsPrintHelp.
		click("印參考單字");
		click("輸出");
		assertTrue(Host.latestDialog().texts.contains("字體大小"));
		click("E-Mail");
		final Intent mail = sentIntent("message/rfc822");
		final String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.contains("輸出題目與答案："));
		assertTrue(body.contains("_") && body.contains("What is your name?"));
		// Two pages come back, in order: e-001.png, then a-001.png.
		assertEquals(List.of("e-001.png", "a-001.png"), names(pngs(mail)));
		assertFalse(activity.getSharedPreferences("RDlgShareTest", Context.MODE_PRIVATE).getBoolean("_mIsPrintHelp", true));
	}

	// Mistake: a steno group whose words link to no sentence builds no question
	@Test
	public void testSheetsNothingBuilt() throws Exception
	{
		// The file starts with a "##" line, then a "# Zoo" group line, then tab-separated word
		// pairs. Its two words appear in no sentence, so the test sheet has nothing to build a
		// question from.
		final File dir = new File(Host.externalStorage(), "EnglishWordWarrior");
		dir.mkdirs();
		Files.write(new File(dir, "mine.txt").toPath(), "##Mine\r\n# Zoo\r\nzebra\t斑馬\r\nyak\t犛牛\r\n".getBytes(StandardCharsets.UTF_8));
		launch(EnglishWordWarriorActivity.class, null);
		tap("RLevels", "TITLE_LOAD_SD");
		click("mine.txt");
		press("Zoo");
		assertTrue(texts().containsAll(List.of("zebra", "斑馬")));
		// BN_07 on the word-group screen opens the same share menu that the sentence screen uses.
		tap("RSteno", "BN_07");
		click("句型測驗卷 ");
		click("輸出");
		assertEquals("這個單元無法輸出句型測驗卷", Host.latestDialog().message);
	}

	// mode dialog, 中英混合 pairs an English line with the Chinese line after it, word list, Back twice
	@Test
	public void translationMixed()
	{
		// The Chinese line comes right after "The cat is big.", so in 中英混合 it is paired with that
		// line and hidden until translation is turned on.
		launch(EnglishWordWarriorTranslationActivity.class, shared("I have a red ball.\r\nThe cat is big.\r\n貓很大。\r\nMy dog can run.\r\n"));
		final Host.DialogInfo mode = Host.latestDialog();
		assertEquals("請選擇顯示模式", mode.title);
		assertEquals(List.of(MIXED, ALL_ENGLISH), mode.items);
		click(MIXED);
		assertTrue(texts().toString(), texts().containsAll(List.of("ball. ", "The ", "big. ", "My ", "run. ")));
		assertFalse(texts().contains("貓很大。"));
		tool(R.drawable.mm_translation_white_48dp);
		final List<String> shown = texts();
		// Once translation is on, the Chinese line's view comes directly after the last word of
		// the English line it was paired with.
		assertEquals(shown.indexOf("big. ") + 1, shown.indexOf("貓很大。"));
		press("cat ");
		assertEquals("cat", lastSpoken());
		assertTrue(Host.popupTexts().contains("貓"));
		tap("RTranslation", "BN_02");
		assertTrue(texts().containsAll(List.of("red", "ball", "cat", "貓")));
		// The first Back closes the word list. The second Back finishes the activity.
		back();
		assertTrue(texts().contains("ball. "));
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	// Mistakes: a word with no translation, a text with no dictionary word
	@Test
	public void translationNoTranslation()
	{
		// None of the words are in the dictionary. Pressing one still speaks it, with its
		// punctuation removed, and shows a toast instead of a popup.
		launch(EnglishWordWarriorTranslationActivity.class, shared("Zzz qqq."));
		click(MIXED);
		press("qqq. ");
		assertEquals("沒有翻譯", Host.latestToast());
		assertEquals("qqq", lastSpoken());
		tap("RTranslation", "BN_02");
		assertEquals("沒有單字", Host.latestDialog().message);
	}

	// no shared text -> assets/test.txt; 全部英文 makes every line a paragraph; 結束 closes
	@Test
	public void translationDefaultTextModes()
	{
		launch(EnglishWordWarriorTranslationActivity.class, null);
		click(ALL_ENGLISH);
		assertTrue(texts().containsAll(List.of("My ", "dog. ", "我的朋友有一隻小狗。 ", "friends. ", "他們是好朋友。 ")));
		// Tool buttons are looked up by their drawable id, used as the view id, and in 全部英文 mode
		// no translation tool is created.
		assertNull(activity.findViewById(R.drawable.mm_translation_white_48dp));
		// A second launch is needed because 結束 is a choice in the mode dialog that opens when the
		// activity starts.
		launch(EnglishWordWarriorTranslationActivity.class, null);
		click("結束");
		assertTrue(activity.isFinishing());
	}

	// Share: word sheets of the text through the image share intent, test sheets of the text
	@Test
	public void translationShare() throws Exception
	{
		launch(EnglishWordWarriorTranslationActivity.class, null);
		click(MIXED);
		tap("RTranslation", "BN_07");
		// The translation screen's menu labels the test sheet "(試用)", unlike the sentence screen's
		// label.
		assertEquals(List.of("單字練習卷", "句型測驗卷 (試用)"), Host.latestDialog().items);
		click("單字練習卷");
		assertNotNull(Host.findText(String.format(PICK_WORDS, wordCount(Host.latestDialog().texts))));
		click("分享");
		// 分享 sends an image/png chooser instead of an e-mail.
		assertTrue(names(pngs(sentIntent("image/png"))).contains("e-001.png"));
		tap("RTranslation", "BN_07");
		click("句型測驗卷 (試用)");
		assertTrue(Host.latestDialog().texts.contains("單字句型總數：4"));
		click("輸出");
		click("分享");
		// Sharing the test sheet gives three page files: e-001, h-001 and a-001.
		assertTrue(names(pngs(sentIntent("image/png"))).containsAll(List.of("e-001.png", "h-001.png", "a-001.png")));
	}

	// Share mistake: a word wider than a line at the largest text size still ends the test sheets
	@Test
	public void translationShareLongWord() throws Exception
	{
		launch(EnglishWordWarriorTranslationActivity.class, shared("Pneumonoultramicroscopicsilicovolcanoconiosis is a long word.\r\n"));
		click(MIXED);
		// The size is written with commit before the share dialog is opened.
		activity.getSharedPreferences("RDlgShareSentence", Context.MODE_PRIVATE).edit().putInt("_mTextSize", 80).commit();
		tap("RTranslation", "BN_07");
		click("句型測驗卷 (試用)");
		click("輸出");
		click("分享");
		assertTrue(names(pngs(sentIntent("image/png"))).containsAll(List.of("e-001.png", "a-001.png")));
	}

	private void launch(Class<? extends Activity> cls, Intent intent)
	{
		// commit writes synchronously, so the value is stored before the activity starts on the
		// next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("Engine_Save", Context.MODE_PRIVATE).edit().putInt("start_count", 1).commit();
		// Host.launch returns something whose get() gives the activity. The pump is bound to that
		// activity, and settle brings it to its first steady screen.
		activity = Host.launch(cls, intent).get();
		pump = Host.pump(activity);
		settle();
	}

	private void openSentenceGroup(String group)
	{
		launch(EnglishWordWarriorActivity.class, null);
		tap("RLevels", "TITLE_ICON");
		click("生活英語句型");
		press(group);
	}

	/**
	 * Builds the same kind of plain-text send intent that another app produces when it shares text
	 * to this one.
	 */
	private static Intent shared(String text)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	private void settle()
	{
		pump.settle();
	}

	private List<String> texts()
	{
		return Host.visibleTexts(activity);
	}

	/**
	 * Returns null instead of throwing when nothing has been spoken, so assertEquals reports the
	 * mismatch.
	 */
	private static String lastSpoken()
	{
		final List<String> spoken = Host.spokenTexts();
		return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
	}

	/**
	 * The text "目前共選了 " is six characters long, so the count starts at index 6. For example,
	 * "目前共選了 12 個單字" gives substring(6, 8), which is "12".
	 */
	private static int wordCount(List<String> texts)
	{
		for(String t : texts)
		{
			if(t.startsWith("目前共選了 "))
				return Integer.parseInt(t.substring(6, t.indexOf(" 個")));
		}
		throw new AssertionError("no word count in " + texts);
	}

	private void click(String text)
	{
		// The check comes first so a missing text fails with its name. The result of clickText
		// itself is not checked.
		assertNotNull("no " + text, Host.findText(text));
		Host.clickText(text);
		settle();
	}

	// Clicks the shown text's nearest clickable view, as a finger on a list row does.
	private void press(String text)
	{
		View v = Host.findText(text);
		// Walks up the parents until it reaches a clickable view. It becomes null past the root,
		// which the assertion then reports.
		while(v != null && !v.isClickable())
			v = (v.getParent() instanceof View) ? (View)v.getParent() : null;
		assertNotNull("no " + text, v);
		v.performClick();
		settle();
	}

	private void tool(int id)
	{
		// The tool id is a drawable resource id used as a view id, and findViewById returns null
		// if that tool is not on screen.
		activity.findViewById(id).performClick();
		settle();
	}

	private void back()
	{
		activity.onBackPressed();
		settle();
	}

	private void share(String item)
	{
		// Asserts the menu title so that a missing or different dialog fails here instead of at
		// the item click.
		tap("RSentence", "BN_07");
		assertEquals("請選擇輸出方式", Host.latestDialog().title);
		click(item);
	}

	private void tap(String csv, String key)
	{
		Host.tapKey(activity, csv, key);
		settle();
	}

	/**
	 * Depth-first search that includes the root itself, returning the boxes in tree order.
	 */
	private static List<CheckBox> checkBoxes(View v)
	{
		final List<CheckBox> ret = new ArrayList<CheckBox>();
		if(v instanceof CheckBox)
			ret.add((CheckBox)v);
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
				ret.addAll(checkBoxes(((ViewGroup)v).getChildAt(i)));
		}
		return ret;
	}

	// The started chooser's intent: ACTION_SEND_MULTIPLE of the given type.
	private Intent sentIntent(String type)
	{
		// getNextStartedActivity removes the intent it returns, which is why translationShare can
		// call this twice and get each share in turn.
		final Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertNotNull("no intent started", chooser);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and this checks that inner
		// intent's action and type.
		final Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		assertEquals(type, sent.getType());
		return sent;
	}

	private static List<String> names(List<String> paths)
	{
		final List<String> ret = new ArrayList<String>();
		for(String p : paths)
			ret.add(new File(p).getName());
		return ret;
	}

	// The intent's files: 1050x1485 PNG pages in <external storage>/EnglishWordWarrior/Excercise/<day>.
	private static List<String> pngs(Intent sent) throws Exception
	{
		// Each file must sit in a folder named with eight digits directly under this folder.
		final File exercise = new File(Host.externalStorage(), "EnglishWordWarrior/Excercise");
		final List<String> ret = new ArrayList<String>();
		for(Uri uri : sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM))
		{
			final File f = new File(uri.getPath());
			assertEquals(exercise, f.getParentFile().getParentFile());
			assertTrue(f.getParentFile().getName().matches("\\d{8}"));
			// Decoding the bytes proves the file is a real PNG. The size check requires every page
			// to be exactly 1050 by 1485.
			final Bitmap png = BitmapFactory.decodeByteArray(Files.readAllBytes(f.toPath()), 0, (int)f.length());
			assertEquals(1050, png.getWidth());
			assertEquals(1485, png.getHeight());
			ret.add(f.getPath());
		}
		// An intent with no attachments fails here, so callers never receive an empty list.
		assertFalse(ret.isEmpty());
		return ret;
	}
}
