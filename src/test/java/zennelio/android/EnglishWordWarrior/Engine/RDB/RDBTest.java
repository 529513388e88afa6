/*
 * Loads the word database db01 through RDB and checks its groups, dictionary lookup and sentence
 * links. Every group word is required to link to a sentence containing it. It also checks how
 * ToSentenceGroup turns raw English/Chinese lines into word entries, and what help a cloze test
 * gives. setUp builds a new activity and database before each test.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import com.example.android.apis.JMM;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class RDBTest
{
	private RDB db;

	@Before
	public void setUp()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Database id db01 read from the asset db/db01.txt.
		db = new RDB(activity, "db01", "db/db01.txt", false);
	}

	/**
	 * Flattens a group into "English|Chinese" strings so whole groups can be compared in one
	 * assert.
	 */
	private static List<String> words(RDBGroup group)
	{
		final List<String> ret = new ArrayList<String>();
		for(RDBWord w : group.ToArray())
			ret.add(w.WordE() + "|" + w.WordC());
		return ret;
	}

	// a group, a dictionary entry and its linked sentence read through RDB; every group word links to a sentence holding it.
	@Test
	public void groupDictionaryAndLinkedSentence()
	{
		final RDBGroup[] groups = db.GetGroups();
		assertEquals("國小英文單字", db.GetLastLevelName());
		assertEquals(4, groups.length);
		assertEquals("動物 (Animals)", groups[0].Name());
		assertEquals(8, groups[0].GetCount());
		assertEquals("cat|貓", groups[0].GetAt(0).WordE() + "|" + groups[0].GetAt(0).WordC());

		final RDBWord[] cat = db.Translation("cat");
		assertEquals("貓", cat[0].WordC());
		// The first link id of "cat" leads to the sentence that contains it.
		final RDBWord sentence = db.GetSentence(db.GetWordLinkId("cat")[0]);
		assertEquals("The cat is sleeping on the bed.", sentence.WordE());
		assertEquals("貓正在床上睡覺。", sentence.WordC());
		// Link lookup ignores case, so "Cat" gives the same ids.
		assertArrayEquals(db.GetWordLinkId("cat"), db.GetWordLinkId("Cat"));
		// A group built from one sentence-mode row with its id, name and a third field. Its word
		// count of 6 is read from db02.fff.
		final RDBGroup row = new RDBGroup(RuntimeEnvironment.getApplication(), RDBGroup.CSV_MODE_SENTENCE, "db02", 0, 0, "db02.fff", "s01\t問候 (Greetings)\t37");
		assertEquals("問候 (Greetings)", row.Name());
		assertEquals(6, row.GetCount());

		for(RDBGroup group : groups)
		{
			for(int i = 0; i < group.GetCount(); i++)
			{
				final String word = group.GetAt(i).WordE();
				boolean held = false;
				for(String id : db.GetWordLinkId(word))
				{
					final RDBWord s = db.GetSentence(id);
					assertNotNull(word + " -> " + id, s);
					// The sentence is lowercased before the whole-word search, so a capital letter
					// at the start does not hide the word.
					held |= JMM.strIndexEnglishWord(s.WordE().toLowerCase(), word) >= 0;
				}
				assertTrue(word, held);
			}
		}
	}

	// without the check every line is its own sentence; with it each English line pairs with the Chinese line after it.
	@Test
	public void toSentenceGroupLines()
	{
		// Without the check every non-empty line becomes its own English entry with no Chinese,
		// and the blank line is dropped.
		assertEquals(Arrays.asList("I like apples.|", "It is sunny.|", "See you.|"),
				words(db.ToSentenceGroup("I like apples.\r\nIt is sunny.\r\n\r\nSee you.\r\n", false)));
		assertEquals(Arrays.asList("I like apples.|我喜歡蘋果。", "Good night.|晚安。"),
				words(db.ToSentenceGroup("I like apples.\n我喜歡蘋果。\n\nGood night.\n晚安。", true)));
		// An English line followed by another English line stands alone without a translation.
		assertEquals(Arrays.asList("Lesson 1|", "I like apples.|我喜歡蘋果。", "Good night.|晚安。"),
				words(db.ToSentenceGroup("Lesson 1\nI like apples.\n我喜歡蘋果。\nGood night.\n晚安。", true)));
		// A second Chinese line has no English line to pair with and is dropped.
		assertEquals(Arrays.asList("I like apples.|我喜歡蘋果。"), words(db.ToSentenceGroup("I like apples.\n我喜歡蘋果。\n蘋果很好吃。", true)));
	}

	// a cloze test of a sentence group entry hints only the blanked word
	@Test
	public void clozeHelpIsTheBlankedWord()
	{
		final RDBTestTitle title = new RDBTestTitle(db, 0, 10, 0, 0, false, db.ToSentenceGroup("I like Apples.\n我喜歡蘋果。", true), false);
		// The help is one word of the sentence in lower case, such as "apples" from "Apples".
		assertTrue(title.GetTitleHelp(), Arrays.asList("i", "like", "apples").contains(title.GetTitleHelp()));
	}
}
