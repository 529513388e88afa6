/*
 * Checks, under Robolectric, how the program reads its zipped assets, lays out folders under
 * external storage, and keeps a group's grade CSV. setUp runs before each test: Host.beforeCreate
 * comes first, then the application context, its asset manager and the external storage root are
 * kept in fields that every test reads. Each test builds its own readers or RDB objects from those
 * fields. Both SD tests assert empty results before writing anything, so they rely on starting
 * with no files from earlier runs.
 */
package com.example.android.apis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import host.Host;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBTranslation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class FileRulesTest
{
	private Context context;
	private AssetManager assets;
	private File sd;

	@Before
	public void setUp()
	{
		Host.beforeCreate();
		context = RuntimeEnvironment.getApplication();
		assets = context.getAssets();
		sd = Host.externalStorage();
	}

	// Zip entries by name (the dictionary), the sentence block at 0x2B, a group's block at its db01.txt seek.
	@Test
	public void zipEntryAndSeek()
	{
		final JMMStringArray cat = new JMMZIPFile(context, "db/wdb.fff").LoadCSV(RDBTranslation.StrId("ca") + ".txt");
		assertEquals("cat\t貓\t0", cat.FindEx("cat\t"));
		// A name with no entry in the archive gives an empty array, while a missing archive file
		// gives null from UnCompress.
		assertEquals(0, new JMMZIPFile(context, "db/wdb.fff").LoadCSV("0.txt").GetCount());
		assertNull(JMMZIPFile.UnCompress(assets, "db/missing.fff", "1.txt"));

		final JMMStringArray sentences = new JMMStringArray();
		sentences.SetText(JMMZIPFile.UnCompress(assets, "db/wdbSentence.fff", 0x2B));
		assertEquals("The cat is sleeping on the bed.\t貓正在床上睡覺。", sentences.GetAt(0));
		// The block at that offset splits into 27 lines, each an English sentence and its
		// translation joined by a tab.
		assertEquals(27, sentences.GetCount());

		final JMMStringArray title = new JMMStringArray();
		title.LoadAssetsCSV16(context, "db/db01.txt");
		// Row fields used here: index 2 is the seek into db01.fff, 3 the group title, 4 the number
		// of words in that block.
		final String[] row = title.GetAt(2).split("\t");
		assertEquals("水果 (Fruits)", row[3]);
		final JMMStringArray words = new JMMStringArray();
		words.Add(JMMZIPFile.UnCompress(assets, "db/db01.fff", JMM.atoi(row[2])));
		assertEquals(JMM.atoi(row[4]), words.GetCount());
		assertEquals("apple\t蘋果", words.GetAt(0));
		assertEquals("watermelon\t西瓜", words.GetAt(7));
		// A seek past the data gives null, not an empty text.
		assertNull(JMMZIPFile.UnCompress(assets, "db/db01.fff", 100000));
	}

	// SD folders and the .txt list under external storage; a folder that cannot be made gives "".
	@Test
	public void sdPaths() throws Exception
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Before the folder exists the list is empty, not null.
		assertEquals(0, JMMFile.SDCardFileList(activity, "EnglishWordWarrior", ".txt").length);

		final String dir = JMMFile.SDCardDir("EnglishWordWarrior");
		assertEquals(new File(sd, "EnglishWordWarrior").getPath(), dir);
		assertTrue(new File(dir).isDirectory());
		for(String name : new String[] { "b.TXT", "a.txt", "c.csv" })
			Files.write(new File(dir, name).toPath(), new byte[] { 'x' });
		new File(dir, "d.txt").mkdir();
		// The .csv file and the folder named d.txt are left out and b.TXT is kept, so the suffix
		// match ignores case and the names come back sorted.
		assertArrayEquals(new String[] { "a.txt", "b.TXT" }, JMMFile.SDCardFileList(activity, "EnglishWordWarrior", ".txt"));
		assertEquals(new File(dir, "a.txt").getPath(), JMMFile.SDCardFile("EnglishWordWarrior", "a.txt"));

		final String day = JMMFile.SDDayDir("EnglishWordWarrior" + File.separator + "Excercise");
		assertEquals(new File(sd, "EnglishWordWarrior/Excercise/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())).getPath(), day);
		assertTrue(new File(day).isDirectory());
		// a.txt is a plain file, so no folder can be made beneath it and SDCardDir returns the
		// empty string.
		assertEquals("", JMMFile.SDCardDir("EnglishWordWarrior/a.txt/x"));
	}

	// RDBGroup grade CSV: saved under _Grade_DIR/<db>/<group>.csv, read newest first, bad rows skipped, 100 rows kept.
	@Test
	public void gradeCsvRoundTrip() throws Exception
	{
		final RDBGroup group = new RDB(context, "db01", "db/db01.txt", false).GetGroups()[0];
		assertEquals(0, group.GetTestGrade().length);
		group.SaveTestGrade("選擇題", 7, 8);
		group.SaveTestGrade("拼字", 5, 8);
		final RDBGroup.MTestGrade[] grades = group.GetTestGrade();
		assertEquals(2, grades.length);
		// Grades come back newest first, so the second save is at index 0.
		assertEquals("拼字", grades[0].ModeName());
		assertEquals("5/8", grades[0].Score());
		// 5 of 8 is 62.5 percent, shown with two decimals and a full-width percent sign.
		assertEquals("62.50％", grades[0].PIStr());
		assertEquals("選擇題", grades[1].ModeName());
		assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()), grades[1]._mDay);

		final File file = new File(sd, "EnglishWordWarrior/_Grade_DIR/db01/w01.csv");
		final String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Each saved row starts with mode, right count and total, tab separated, and ends in CRLF.
		assertTrue(text, text.startsWith("選擇題\t7\t8\t") && text.endsWith("\r\n"));

		final List<String> rows = new ArrayList<String>();
		for(int i = 0; i < 100; i++)
			rows.add(i == 50 ? "bad\t1\t2\t2024/01/01" : "old" + i + "\t1\t2\t2024/01/01\t10:00:00");
		Files.write(file.toPath(), String.join("\r\n", rows).getBytes(StandardCharsets.UTF_8));
		group.SaveTestGrade("聽力", 3, 4);
		final RDBGroup.MTestGrade[] kept = group.GetTestGrade();
		// With 100 rows kept, adding the new one drops the oldest, old0; reading then skips the
		// bad row, leaving the new row and 98 old ones, newest first, so old1 comes last.
		assertEquals(99, kept.length);
		assertEquals("聽力", kept[0].ModeName());
		assertEquals("old1", kept[98].ModeName());
	}
}
