/*
 * Builds a numbered English quiz from an RDBGroup as an array of MDBTest entries, each with a
 * question, answer, optional Chinese line and help words. The first constructor makes one test per
 * group entry, or, with isWordsDB, tests from RDB sentences linked to randomly drawn group words.
 * Mode 1 gives sentence tests whose question is the Chinese text; other modes blank English words
 * in place, with the level setting how many and the help mode how much of each stays visible.
 * GetTitleQues, GetAss and GetTitleHelp then render the buffer as question lines, answer lines and
 * a shuffled word bank.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.util.ArrayList;
import java.util.List;

public class RDBTestTitle {

	public static final String[] TEST_MODE_STR = { "克漏字測驗", "中翻英" };
	public static final String[] TEST_LEVEL_STR = { "易", "中", "難", "華麗" };
	public static final String[] TEST_HELP_STR = { "不提示",
			"提示字首字尾", "提示字首", "提示字尾" };

	private final RDB _mDB;
	private final int _mMode;
	private final int _mLevel;

	private final RDBGroup _mDBGroup;
	private final MDBTest[] _mBuffer;

	public RDBTestTitle(RDB inDB, int inMode, int inTestCount, int inLevel,
			int inHelpMode, boolean isPrintC, RDBGroup inDBGroup,
			boolean isWordsDB) {
		List<MDBTest> list = new ArrayList<MDBTest>();

		_mDB = inDB;
		_mMode = inMode;
		_mLevel = inLevel;
		_mDBGroup = inDBGroup;

		// With isWordsDB the list length depends on how many linked sentences are found, so it can
		// differ from inTestCount; otherwise there is one test per group entry, in group order.
		if (isWordsDB) {
			mCreateTestByWord(list, inTestCount, inHelpMode, isPrintC);
		} else {
			int n = inDBGroup.GetCount();
			for (int i = 0; i < n; i++) {
				list.add(mCreateTest(_mDBGroup.GetAt(i), inHelpMode, isPrintC));
			}
		}

		_mBuffer = list.toArray(new MDBTest[list.size()]);
	}

	/**
	 * Repeats the source tests in freshly shuffled rounds. For example, 3 source tests and
	 * inTestCount 7 reshuffle before entries 0, 3 and 6, so entries may repeat. An empty source
	 * gives no tests.
	 */
	public RDBTestTitle(RDBTestTitle inSrc, int inTestCount) {
		_mDB = inSrc._mDB;
		_mMode = inSrc._mMode;
		_mLevel = inSrc._mLevel;
		_mDBGroup = inSrc._mDBGroup;

		_mBuffer = new MDBTest[inSrc._mBuffer.length > 0 ? inTestCount : 0];

		// Shuffles a copy, so the source buffer keeps its order.
		MDBTest[] buf = inSrc.mToArray();
		int kn = buf.length;
		for (int i = 0, k = 0; i < inTestCount; i++) {
			if (k >= kn) {
				k = 0;
			}
			if (k == 0) {
				JMM.rand(buf);
			}
			_mBuffer[i] = buf[k++];
		}
	}

	/**
	 * Numbers come from buffer position, so a null slot still uses up its number; with isAssPrintC
	 * the source word's Chinese follows the answer when JMM.strIsTrue accepts it.
	 */
	public String[] GetAss(boolean isAssPrintC) {
		String str;
		MDBTest test[] = _mBuffer;

		final int n = test.length;
		JMMStringArray csv = new JMMStringArray();

		for (int i = 0; i < n; i++) {
			if (test[i] != null) {
				str = String.format("%d.%s", i + 1, test[i].A());
				csv.Add(str);

				if (isAssPrintC) {
					str = test[i].WordC();
					if (JMM.strIsTrue(str)) {
						csv.Add(str);
					}
				}
			}
		}

		return csv.ToArray();
	}

	/**
	 * Pools every entry's lowercase help words with a space separator, drops empty and repeated
	 * ones and shuffles them, so the word bank's order gives no hint of which question a word
	 * fills.
	 */
	public String GetTitleHelp() {
		MDBTest test[] = _mBuffer;

		final int n = test.length;
		JMMStringArray csv = new JMMStringArray();

		for (int i = 0; i < n; i++) {
			csv.Add(test[i].Help().toLowerCase(), ' ');
		}
		csv.RemoveEmpty();
		csv.RemoveDuplicates();

		csv.Random();
		return csv.ToString(" ");
	}

	/**
	 * Each test yields its numbered question, then its C text when present, then an empty
	 * separator line.
	 */
	public String[] GetTitleQues() {
		MDBTest test[] = _mBuffer;

		final int n = test.length;
		JMMStringArray csv = new JMMStringArray();

		String str;
		MDBTest w;
		for (int i = 0; i < n; i++) {
			w = test[i];
			str = w.Q();

			csv.Add(String.format("%d.%s", i + 1, str));

			str = w.C();
			if (JMM.strIsTrue(str)) {
				csv.Add(str);
			}
			csv.Add("");
		}

		return csv.ToArray();
	}

	public String[] ToString() {
		JMMStringArray csv = new JMMStringArray();

		int n = _mBuffer.length;
		for (int i = 0; i < n; i++) {
			csv.Add(_mBuffer[i].Q());
			csv.Add(_mBuffer[i].A());
		}

		return csv.ToArray();
	}

	private MDBTest[] mToArray() {
		int n = _mBuffer.length;
		MDBTest[] ret = new MDBTest[n];
		return JMM.ArrayCopy(ret, _mBuffer);
	}

	public String GetTestName() {
		return TEST_MODE_STR[_mMode];
	}

	/**
	 * Walks the ToArray words in shuffled rounds: with 3 words the picks are indices 1, 2, 0, and
	 * the array is reshuffled before the next pick once k is back at 0. Each English word of a
	 * pick can yield one test, and words with no linked sentence yield none.
	 */
	private void mCreateTestByWord(List<MDBTest> outList, int inTestCount,
			int inHelpMode, boolean isPrintC) {
		RDBWord[] words = _mDBGroup.ToArray();

		int n = words.length;
		String[] str;
		MDBTest test;
		for (int i = 0, k = 0; i < inTestCount; i++) {
			if (k == 0) {
				JMM.rand(words);
			}

			if (++k >= n) {
				k = 0;
			}

			str = JMM.strToEnglishWordArray(words[k].WordE());
			for (int sk = 0; sk < str.length; sk++) {
				if (IsSentence()) {
					test = mCreateTestByWord01(str[sk], inHelpMode, isPrintC);
				} else {
					test = mCreateTestByWord00(str[sk], inHelpMode, isPrintC);
				}

				if (test != null) {
					outList.add(test);
				}
			}
		}
	}

	public boolean IsSentence() {
		return 1 == _mMode;
	}

	/**
	 * Picks one linked sentence at random; null when the word has no links, which makes both
	 * callers skip it.
	 */
	private RDBWord mGetWordLink(String inWord) {
		String[] linkId = _mDB.GetWordLinkId(inWord);
		if (linkId.length <= 0) {
			return null;
		}

		int r = JMM.rand(linkId.length);
		return _mDB.GetSentence(linkId[r]);
	}

	private MDBTest mCreateTestByWord01(String inWord, int inHelpMode,
			boolean isPrintC) {
		RDBWord sent = mGetWordLink(inWord);
		return (sent == null) ? null : mCreateSentenceTest(sent, inHelpMode,
				isPrintC);
	}

	/**
	 * Blanks the word, or a sentence word sharing a prefix with it, then _mLevel more words; the
	 * test is dropped when nothing was blanked. Help is the blanked words, the answer the whole
	 * sentence.
	 */
	private MDBTest mCreateTestByWord00(String inWord, int inHelpMode,
			boolean isPrintC) {
		MDBTest test = null;

		RDBWord sent = mGetWordLink(inWord);
		if (sent != null) {
			MQuitAss qa = new MQuitAss(sent.WordE());
			qa.Add(inWord, inHelpMode);
			qa.Add(_mLevel, inHelpMode);

			String cStr = "";
			String hStr = "";

			String aStr = qa.Ass();

			if (!JMM.strIsEmpty(aStr)) {
				String qStr = qa.Quit();

				hStr = aStr.toLowerCase();

				if (isPrintC) {
					cStr = sent.WordC();
				}
				aStr = sent.WordE();

				test = new MDBTest(sent, qStr, aStr, cStr, hStr);
			}
		}

		return test;
	}

	private MDBTest mCreateTest(RDBWord inWord, int inHelpMode,
			boolean isPrintC) {
		if (IsSentence()) {
			return mCreateSentenceTest(inWord, inHelpMode, isPrintC);
		}

		return mCreateTest00(inWord, inHelpMode, isPrintC);
	}

	/**
	 * Keeps the length and masks by help mode: "apple" gives "a___e" in mode 1, "a____" in mode 2,
	 * "____e" in mode 3. Mode 0 and words of 3 characters or fewer give 12 underscores, which
	 * hides the length.
	 */
	private static String mGetHelpStr(String inStr, int inHelpMode) {
		if (inHelpMode == 0) {
			return "____________";
		} else {
			final int n = inStr.length();

			if (n > 3) {
				char charStr[] = inStr.toCharArray();
				int i = 0;
				int e = n;

				if (1 == inHelpMode || 2 == inHelpMode) {
					i = 1;
				}

				if (1 == inHelpMode || 3 == inHelpMode) {
					e--;
				}

				for (; i < e; i++) {
					charStr[i] = '_';
				}

				return new String(charStr);
			}
		}
		return "____________";
	}

	/**
	 * Levels 0, 1 and 2 list all, half or a quarter (at least one) of the shuffled words longer
	 * than 3 characters as reference words; level 3 lists none. For 10 words at level 2, kn =
	 * max(1, 10/4) = 2.
	 */
	private MDBTest mCreateSentenceTest(RDBWord inWord, int inHelpMode,
			boolean isPrintC) {
		String cStr = "";
		boolean isQuitWord = (_mLevel != 3);

		RDBWordCount wc = new RDBWordCount();
		wc.Add(inWord);
		wc.SortWordLength();

		String help = wc.WordToString(wc.GetCount() / 2, " ");

		if (isQuitWord) {
			String wordHelp;
			final int n = wc.GetCount();

			int kn;
			if (_mLevel == 2) {
				kn = Math.max(1, wc.GetCount() / 4);
			} else if (_mLevel == 1) {
				kn = Math.max(1, wc.GetCount() / 2);
			} else {
				kn = wc.GetCount();
			}
			wc.Random();

			int k = 0;
			for (int i = 0; i < n; i++) {
				wordHelp = wc.GetLowWordAt(i);
				if (wordHelp.length() > 3) {
					cStr = cStr + wordHelp + " ";
					if (++k >= kn)
						break;
				}
			}

			if (JMM.strIsTrue(cStr)) {
				cStr = "參考單字：" + cStr.trim();
			}

		}

		return new MDBTest(inWord, inWord.WordC(), inWord.WordE(),
				cStr.toLowerCase(), help.toLowerCase());
	}

	private MDBTest mCreateTest00(RDBWord inWord, int inHelpMode,
			boolean isPrintC) {
		final RDBWordCount wc = new RDBWordCount();
		String quitStr;

		wc.Add(inWord);
		wc.SortWordLength();
		quitStr = inWord.WordE();

		String qSrcStr;

		RDBWordCount.MCount assWord;

		RDBWordCount.MCount[] buf = wc.ToArray();

		// More words are blanked at higher levels: 12 words at level 1 give min(12, max(1,
		// 2*12/8)) = 3.
		int assCount = Math.min(buf.length,
				Math.max(1, ((_mLevel + 1) * buf.length) / 8));
		// randBuf is sized to two thirds of the words plus one (9 for 12 words), and kn is also
		// capped by that size.
		int[] randBuf = JMM.randBufferI(buf.length * 2 / 3 + 1);
		int kn = Math.min(randBuf.length, assCount);
		String ass;
		String assLower;
		String wordC = "";
		String assStr = "";

		for (int i = 0; i < kn; i++) {

			// Under 3 words they are taken in sorted order; a single blank comes from the first
			// three sorted words; otherwise the random indices are used.
			if (buf.length < 3 && i < buf.length) {
				assWord = buf[i];
			} else {
				if (assCount <= 1) {
					assWord = buf[JMM.rand(Math.min(3, buf.length))];
				} else {
					assWord = buf[randBuf[i]];
				}
			}

			ass = assWord.Word();
			assLower = ass.toLowerCase();

			qSrcStr = quitStr;
			quitStr = mInitQuitString(quitStr, assLower, inHelpMode);

			// mInitQuitString returns the same instance when nothing was replaced
			if (qSrcStr != quitStr) {
				assStr += ass + " ";
			}
		}

		if (isPrintC) {
			wordC = inWord.WordC();
		}
		String hStr = assStr.toLowerCase();
		assStr = inWord.WordE();

		return new MDBTest(inWord, new String(quitStr), assStr, wordC, hStr);
	}

	/**
	 * Masks one case-insensitive match found by JMM.strIndexEnglishWord per pass and searches the
	 * new string again until no match is left; text outside the matches keeps its case.
	 */
	private static String mInitQuitString(final String inQuit,
			final String inAssLower, final int inHelpMode) {
		int start;
		String quitStr = inQuit;
		String quitLower;
		int assLen;

		assLen = inAssLower.length();
		while (true) {
			quitLower = quitStr.toLowerCase();
			start = JMM.strIndexEnglishWord(quitLower, inAssLower);
			if (start < 0) {
				return quitStr;
			}

			quitStr = String.format("%s%s%s", quitStr.substring(0, start),
					mGetHelpStr(quitStr.substring(start, start + assLen), inHelpMode),
					quitStr.substring(start + assLen));
		}
	}

	public int GetCount() {
		return _mBuffer.length;
	}

	public void Random() {
		JMM.rand(_mBuffer);
	}

	/**
	 * WordC reads the source word, so it can differ from C, which each builder fills itself.
	 */
	public static class MDBTest {

		private final RDBWord _mWord;
		public final String _mQ;
		public final String _mA;
		public final String _mC;
		public final String _mHelp;

		private MDBTest(RDBWord inWord, String inQ, String inA, String inC,
				String inHelp) {
			_mWord = inWord;
			_mQ = inQ;
			_mA = inA;
			_mC = inC;
			_mHelp = inHelp;
		}

		private MDBTest(MDBTest inSrc) {
			_mWord = inSrc._mWord;
			_mQ = inSrc._mQ;
			_mA = inSrc._mA;
			_mC = inSrc._mC;
			_mHelp = inSrc._mHelp;
		}

		public String WordC() {
			return _mWord.WordC();
		}

		public String Help() {
			return _mHelp;
		}

		public String C() {
			return _mC;
		}

		private String Q() {
			return _mQ;
		}

		private String A() {
			return _mA;
		}
	}

	/**
	 * _mQ is the sentence with masked words and _mA the masked words, space-separated in the order
	 * they were added.
	 */
	private static class MQuitAss {
		private String _mQ = "";
		private String _mA = "";

		public MQuitAss(String inQ) {
			_mQ = inQ;
		}

		public String Quit() {
			return _mQ;
		}

		public String Ass() {
			return _mA.trim();
		}

		/**
		 * If the exact word is missing, prefixes from two characters shorter down to 3 are tried,
		 * and the sentence word at the first hit is blanked; words of 4 characters or fewer get no
		 * prefix tries. Every occurrence is masked and the word recorded once.
		 */
		public void Add(String inAss, int inHelpMode) {
			final String lowassStr = inAss.toLowerCase();

			String quitStr = _mQ;
			String qStr = quitStr;
			String aStr = inAss;
			final String lowquitStr = _mQ.toLowerCase();

			int start;
			start = JMM.strIndexEnglishWord(lowquitStr, lowassStr);
			if (start < 0) {
				for (int i = inAss.length() - 2; i >= 3; i--) {
					start = JMM.strIndexEnglishWord(lowquitStr,
							lowassStr.substring(0, i));
					if (start >= 0) {
						aStr = JMM.strEnglishWord(quitStr.substring(start));
						break;
					}
				}
			} else {
				aStr = JMM.strEnglishWord(quitStr.substring(start));
			}

			if (start >= 0) {
				String assLower = aStr.toLowerCase();
				int add = 0;
				while (true) {
					qStr = mInitQuitString(quitStr, assLower, inHelpMode);
					if (qStr == quitStr) {
						if (add > 0) {
							_mA += " " + aStr;
						}
						break;
					}
					add++;
					quitStr = qStr;
				}
			}

			_mQ = qStr;
			_mA = _mA.trim();
		}

		/**
		 * Takes words in random order from the first inCount+2 of the length-sorted sentence
		 * words, skipping empty, one-character and already masked ones; k counts only real
		 * replacements, so fewer than inCount may be masked.
		 */
		private void Add(int inCount, int inHelpMode) {
			if (inCount <= 0) {
				return;
			}

			RDBWordCount wc = new RDBWordCount();
			wc.Add(_mQ);
			wc.SortWordLength();

			RDBWordCount.MCount[] buf = wc.ToArray();
			final int n = Math.min(buf.length, inCount + 2);
			int[] r = JMM.randBufferI(n);

			String qStr = _mQ;
			String quitStr = qStr;
			String aStr;
			String assLower;

			int k = 0;
			for (int i = k; i < n && k < inCount; i++) {
				aStr = buf[r[i]]._mWord;
				if ((!JMM.strIsTrue(aStr)) || aStr.length() <= 1
						|| aStr.indexOf('_') >= 0) {
					continue;
				}

				assLower = aStr.toLowerCase();
				int add = 0;
				while (true) {
					qStr = mInitQuitString(quitStr, assLower, inHelpMode);
					if (qStr == quitStr) {
						if (add > 0) {
							_mA += " " + aStr;
							k++;
						}
						break;
					}
					add++;
					quitStr = qStr;
				}
			}

			_mQ = qStr;
			_mA = _mA.trim();
		}

	}

}
