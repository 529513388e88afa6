/*
 * Robolectric checks for the text helpers in JMMStringArray and JMM. They cover line cutting and
 * joining, byte decoding by byte-order mark, file loading, whole-word search, sentence cutting
 * that returns the same instance when nothing is cut, plain-ASCII detection and the find/split
 * helpers. A temporary folder supplies the UTF-8 and UTF-16LE files for the loader.
 */
package com.example.android.apis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(sdk = 35, qualifiers = "w400dp-h640dp-xhdpi")
public class TextRulesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static byte[] bytes(String text, Charset cs)
	{
		return text.getBytes(cs);
	}

	// Lines: CR, LF and CRLF cut; inner empty lines kept (index = line number), trailing breaks add none; joins.
	@Test
	public void linesSplitAndJoin()
	{
		// The inner "\n\n" keeps an empty line at index 3, and the trailing "\r\n\r\n" adds no
		// lines.
		final JMMStringArray csv = new JMMStringArray("a\r\nb\rc\n\nd\r\n\r\n");
		assertArrayEquals(new String[] { "a", "b", "c", "", "d" }, csv.ToArray());
		// Joining without a separator puts CRLF between lines, which keeps the empty fourth line.
		assertEquals("a\r\nb\r\nc\r\n\r\nd", csv.GetString());
		assertEquals("a b c  d", csv.GetString(" "));
		csv.RemoveEmpty();
		assertArrayEquals(new String[] { "a", "b", "c", "d" }, csv.ToArray());
		final JMMStringArray words = new JMMStringArray();
		// Splitting on one character keeps the empty piece between the two spaces.
		words.Add("the  cat", ' ');
		assertArrayEquals(new String[] { "the", "", "cat" }, words.ToArray());
	}

	// byte[] text is decoded by its BOM (UTF-16LE, UTF-8), UTF-16LE without one; a UTF-8 or "Unicode" SD file finds its "##" line.
	@Test
	public void bytesDecodedByBom() throws Exception
	{
		final JMMStringArray csv = new JMMStringArray();
		// The BOM is removed, and CRLF splits the decoded UTF-16LE text into two lines.
		csv.SetText(bytes("\uFEFF名稱\tid\r\ncat\t貓\r\n", StandardCharsets.UTF_16LE));
		assertArrayEquals(new String[] { "名稱\tid", "cat\t貓" }, csv.ToArray());
		csv.SetText(bytes("\uFEFFapple\t蘋果\nbanana\t香蕉", StandardCharsets.UTF_8));
		assertArrayEquals(new String[] { "apple\t蘋果", "banana\t香蕉" }, csv.ToArray());
		// Without a BOM the bytes are read as UTF-16LE.
		csv.SetText(bytes("dog\t狗", StandardCharsets.UTF_16LE));
		assertArrayEquals(new String[] { "dog\t狗" }, csv.ToArray());
		// Null input leaves the array empty.
		csv.SetText((byte[])null);
		assertEquals(0, csv.GetCount());

		final File utf8 = tmp.newFile("utf8.txt");
		Files.write(utf8.toPath(), bytes("\uFEFF##我的單字\r\n# 動物\r\ncat\t貓", StandardCharsets.UTF_8));
		final File utf16 = tmp.newFile("utf16.txt");
		Files.write(utf16.toPath(), bytes("\uFEFF##我的單字\r\n# 動物\r\ncat\t貓", StandardCharsets.UTF_16LE));
		for(File f : new File[] { utf8, utf16 })
		{
			csv.LoadText(f.getPath());
			// Both encodings give the same lines, so the header and the word line are found at the
			// same indexes.
			assertEquals("##我的單字", csv.FindEx("##"));
			assertEquals("cat\t貓", csv.GetAt(2));
		}
		// A missing file leaves the array empty without throwing.
		csv.LoadUTF8CSV(new File(tmp.getRoot(), "missing.csv").getPath());
		assertEquals(0, csv.GetCount());
	}

	// Whole-word search (test sheets' cloze) and the word at a spot.
	@Test
	public void englishWordSearch()
	{
		// The "cat" inside "concat" at index 3 is skipped because a letter comes before it; the
		// separate word starts at 7.
		assertEquals(7, JMM.strIndexEnglishWord("concat cat", "cat"));
		// A following period ends the word.
		assertEquals(4, JMM.strIndexEnglishWord("the cat.", "cat"));
		assertEquals(0, JMM.strIndexEnglishWord("run, run", "run"));
		// Letters after the match ("cats") or before it ("bobcat") rule it out.
		assertEquals(-1, JMM.strIndexEnglishWord("cats", "cat"));
		assertEquals(-1, JMM.strIndexEnglishWord("bobcat", "cat"));
		assertEquals(-1, JMM.strIndexEnglishWord("", "cat"));
		// Returns the leading word, keeping an inner apostrophe and dropping the trailing space
		// and text.
		assertEquals("Running", JMM.strEnglishWord("Running fast."));
		assertEquals("don't", JMM.strEnglishWord("don't go"));
	}

	// Sentence cutting, and the very instance back when nothing is cut (RDlgSentence lights the sentence/word by reference).
	@Test
	public void sentenceCutKeepsInstance()
	{
		// Cuts after . and ?, and double spaces between sentences leave no empty piece.
		assertArrayEquals(new String[] { "Hi.", "How are you?", "Fine" }, JMM.strSubStringSentence("Hi. How are you?  Fine"));
		// A closing quote after "!" stays with its sentence, and "3.5" is not cut because no space
		// follows its period.
		assertArrayEquals(new String[] { "He said \"Go!\"", "Then 3.5 kg." }, JMM.strSubStringSentence("He said \"Go!\" Then 3.5 kg."));
		assertEquals(0, JMM.strSubStringSentence("").length);
		assertArrayEquals(new String[] { "Hi." }, JMM.strSubStringSentence(" Hi. "));

		final String sentence = new String("The cat is sleeping on the bed.");
		final String[] one = JMM.strSubStringSentence(sentence);
		assertEquals(1, one.length);
		// Text that is already one sentence comes back as the same object, not a copy with equal
		// text.
		assertSame(sentence, one[0]);
		final String piece = JMM.strSubStringSentence("I eat. You sleep.")[1];
		assertSame(piece, JMM.strSubStringSentence(piece)[0]);
		final String word = new String("cat");
		assertSame(word, JMM.strLeaveEnglish(word));
		assertSame(word, JMM.strSubStringSentence(JMM.strLeaveEnglish(word))[0]);
		// Surrounding quotes and punctuation are removed.
		assertEquals("cat", JMM.strLeaveEnglish("\"cat,"));
	}

	// strIsAscii: plain English only (ToSentenceGroup's English slot).
	@Test
	public void big5PlainEnglish()
	{
		assertTrue(JMM.strIsAscii("Hello, world! 1+1=2"));
		assertFalse(JMM.strIsAscii("你好"));
		assertFalse(JMM.strIsAscii("Hi 你好"));
		// A full-width comma makes the text non-ASCII.
		assertFalse(JMM.strIsAscii("Yes，I do"));
	}

	// FindEx/IndexOf/Split/SubString as RDB, RDlgSentence and RDBGroup.ToCSV use them.
	@Test
	public void findIndexSplit()
	{
		final JMMStringArray csv = new JMMStringArray("# 動物\n##我的單字\nI\nme");
		// FindEx returns the first whole line that starts with the prefix, so "#" matches "# 動物"
		// before the "##" line, and an absent prefix gives null.
		assertEquals("##我的單字", csv.FindEx("##"));
		assertEquals("# 動物", csv.FindEx("#"));
		assertNull(csv.FindEx("@@"));
		assertEquals(2, csv.IndexOf("I"));
		// IndexOf needs an exact match, so case matters.
		assertEquals(-1, csv.IndexOf("i"));

		final JMMStringArray line = new JMMStringArray(" The  cat sat. ");
		// Split returns a new array and leaves the source line untouched. Unlike Add with a
		// character, it drops the empty pieces.
		assertArrayEquals(new String[] { "The", "cat", "sat." }, line.Split(" ").ToArray());
		assertArrayEquals(new String[] { " The  cat sat. " }, line.ToArray());
		// Any of the given characters separates, including quotes and line breaks.
		assertArrayEquals(new String[] { "Hi", "you", "there" }, new JMMStringArray("Hi, you.\n\"there\"").Split(JMM.ToStringArray(" ,.?\"'".toCharArray())).ToArray());
		// With false the separators are removed; with true each piece keeps its separator minus
		// the trailing space ("Yes,").
		assertArrayEquals(new String[] { "Yes", "I do", "Bye" }, new JMMStringArray("Yes, I do. Bye").SubString(new String[] { ". ", ", ", "? " }, false).ToArray());
		assertArrayEquals(new String[] { "Yes,", "I do.", "Bye" }, new JMMStringArray("Yes, I do. Bye").SubString(new String[] { ". ", ", " }, true).ToArray());

		final Object[] items = { "a", "b", null };
		// Object matching uses equals, so a new String still finds "b", and a null item is matched
		// by null.
		assertEquals(1, JMM.IndexOf(items, new String("b")));
		assertEquals(2, JMM.IndexOf(items, null));
		assertEquals(1, JMM.IndexOf(new int[] { 5, 10, 20 }, 10));
		assertEquals(-1, JMM.IndexOf(new int[] { 5, 10, 20 }, 15));
	}
}
