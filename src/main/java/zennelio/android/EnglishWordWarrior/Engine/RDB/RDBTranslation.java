/*
 * Looks up English words and phrases in a dictionary stored in the zip asset FFF and returns their
 * Chinese text and linked ids. Entries are split by their first two letters into files named by
 * StrId; each file is loaded on first use into an MGroup cached under its first letter's MBase.
 * Translation scans free text for the longest entry at each word start, while Link and FindWord
 * serve single-word lookups.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import android.content.Context;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMZIPFile;

import java.util.ArrayList;
import java.util.List;

public class RDBTranslation {

	private static final String FFF = "db/wdb.fff";
	private static final MGroup _mGroupNull = new MGroup(0);
	private static final MWord[] _WordBufferNull = new MWord[0];
	private final MBase[] _mBase = new MBase[26];

	private final JMMZIPFile _mZIP; 

	public RDBTranslation(Context inContext) {
		_mZIP = new JMMZIPFile(inContext, FFF);
	}

	/**
	 * Puts the first char in the high 16 bits and the second, unless a space, in the low bits:
	 * "ab" gives 97*65536+98 = 6357090, while "a" and "a b" both give 6356992.
	 */
	public static int StrId(String inStr) {
		int id = inStr.charAt(0) << 16;

		if (inStr.length() > 1) {
			char a = inStr.charAt(1);
			if (a != ' ') {
				id |= a;
			}
		}

		return id;
	}

	public MGroup GetGroup(String inStr) {
		if (JMM.strIsEmpty(inStr)) {
			return _mGroupNull;
		}
		
		// Only strings starting with a to z (either case) have a group, found by the lowercase
		// id. Anything else gets the null group, whose id 0 makes Is() false.
		int chId = Character.toLowerCase(inStr.charAt(0)) - 'a';
		if (chId < 0 || chId >= _mBase.length) {
			return _mGroupNull;
		}

		// The lowercase id names the group file, so "Apple" and "apple" share one group.
		int strId = StrId(inStr.toLowerCase());
		if (_mBase[chId] == null) {
			_mBase[chId] = new MBase(strId);
		}

		return _mBase[chId].GetGroup(strId, inStr);
	}

	private MWord mTranslationWord(String inStr) {
		MWord w = null;
		MGroup g = GetGroup(inStr);
		if(g.Is()){
			w = g.FindWord(inStr);
		}
		
		return w;
	}
	
	/**
	 * Splits the matched entry's third tab column on spaces; an empty array when there is no entry
	 * or the column is blank.
	 */
	public String[] Link(String inStr){
		String[] ss;
		
		MWord word = mTranslationWord(inStr);
		if(word == null){
			ss = new String[0];
		}else{
			String str = word.Line;
			if(str == null){
				ss = new String[0];
			}else{
				str = str.trim();
				if(JMM.strIsEmpty(str)){
					ss = new String[0];
				}else{
					ss = str.split(" ");
				}
			}
		}
		
		return ss;
	}
	
	public RDBWord[] Translation(String[] inStr){
		final RDBGroup group = new RDBGroup();
		final int n = inStr.length;
		for(int i =0;i<n;i++){
			group.AddCheck(Translation(inStr[i]));
		}
		
		return group.ToArray();
	}
	
	/**
	 * At each word start takes the longest entry prefixing the lowercase rest, reports the
	 * original-case text up to the next space and jumps to that space; with no match it advances
	 * one character, so later matches can start inside a word.
	 */
	public RDBWord[] Translation(String inStr) {
		if (JMM.strIsEmpty(inStr)) {
			return new RDBWord[0];
		}

		final String runStr = inStr.toLowerCase();
		final List<RDBWord> ret = new ArrayList<RDBWord>();
		final int len = inStr.length();

		MWord w;
		MGroup g;
		String eStr;
		for (int s = 0; s < len; s++) {
			w = null;

			String start = runStr.substring(s);

			g = GetGroup(start);

			if (g.Is()) {
				w = g.Translation(start);
			}

			if ((w != null) && w.Is()) {
				// Searching from the match end makes the result cover the rest of the input word:
				// entry "run" in "running fast" gives "running".
				int e = runStr.indexOf(" ", w._mELen + s);
				if (e < 0) {
					eStr = inStr.substring(s);
				} else {
					eStr = inStr.substring(s, e);
				}
				ret.add(new RDBWord(s, eStr, inStr, w.E, w.C));
			}

			if (w != null) {
				s = runStr.indexOf(" ", s);
				if (s < 0) {
					break;
				}
			}
		}

		if (ret.size() == 0) {
			return new RDBWord[0];
		}

		return ret.toArray(new RDBWord[ret.size()]);
	}

	/**
	 * Only the tab-line constructor sets _mELen, so entries made by the others fail Is().
	 */
	public static class MWord {
		public final String E;
		public final String C;
		public final String S;
		public final String Line;
		public final int _mELen;

		public MWord(String inE, String inC, String inLine) {
			S = inE;
			E = inE;
			C = inC;
			Line = inLine;
			_mELen = 0;
		}

		public MWord(String inSrc) {
			String[] s = inSrc.split("\t");
			int n = s.length;
			if (n > 0) {
				E = s[0];
			} else {
				E = "";
			}

			if (n > 1) {
				C = s[1];
			} else {
				C = "";
			}
			
			S = E;
			_mELen = E.length();
			
			if(n>2){
				Line= s[2];
			}else{
				Line="";
			}
		}

		public MWord(String inS, MWord inWord) {
			S = inS;
			E = inWord.E;
			C = inWord.C;
			Line = inWord.Line;
			_mELen = inWord._mELen;
		}

		public MWord(String inS, String inE, String inC, String inLine) {
			S = inS;
			E = inE;
			C = inC;
			Line = inLine;
			_mELen = 0;
		}

		public boolean Is() {
			return _mELen > 0;
		}
	}

	private class MBase {
		private List<MGroup> _mBuffer = null;
		private final int _mId;

		private MBase(int inId) {
			_mId = inId;
		}

		public boolean Is() {
			return _mId != 0;
		}

		public int Id() {
			return _mId;
		}

		public MGroup GetGroup(String inStr) {
			return GetGroup(StrId(inStr), inStr);
		}

		/**
		 * Searches loaded groups linearly by id; a miss loads "<id>.txt" from the zip and caches
		 * that group.
		 */
		public MGroup GetGroup(int inStrId, String inStr) {
			MGroup ret;

			if (_mBuffer != null) {
				int n = _mBuffer.size();
				for (int i = 0; i < n; i++) {
					if (inStrId == _mBuffer.get(i).Id()) {
						return _mBuffer.get(i);
					}
				}
			} else {
				_mBuffer = new ArrayList<MGroup>();
			}

			ret = new MGroup(inStrId, _mZIP.LoadCSV(String.format("%d.txt", inStrId)));
			_mBuffer.add(ret);
			return ret;
		}
	}

	private static class MGroup {
		private final MWord[] _mWord;
		private final int _mMaxLen;
		private final int _mId;

		private MGroup(int inId) {
			_mMaxLen = 0;
			_mId = inId;
			_mWord = _WordBufferNull;
		}

		/**
		 * Keeps only lines with a non-empty English part and records the longest for Translation's
		 * cut.
		 */
		private MGroup(int inId, JMMStringArray inCSV) {
			_mId = inId;

			final int n = inCSV.GetCount();
			int maxLen = 0;
			final List<MWord> list = new ArrayList<MWord>();
			MWord w;
			for (int i = 0; i < n; i++) {
				w = new MWord(inCSV.GetAt(i));
				if (w.Is()) {
					list.add(w);
					maxLen = Math.max(maxLen, w._mELen);
				}
			}
			_mMaxLen = maxLen;

			_mWord = list.toArray(new MWord[list.size()]);
		}

		public boolean Is() {
			return _mId != 0;
		}

		public int Id() {
			return _mId;
		}

		/**
		 * Longest prefix wins and ties keep the earlier entry: with "new" and "new york", "new
		 * york city" returns "new york".
		 */
		public MWord Translation(String inStr) {
			String checkStr = inStr.substring(0,
					Math.min(_mMaxLen, inStr.length()));
			final int n = _mWord.length;
			int nlen = 0;
			int len;
			MWord w, ret = null;
			for (int i = 0; i < n; i++) {
				w = _mWord[i];
				if (checkStr.indexOf(w.E) == 0) {
					len = w._mELen;
					if (len > nlen) {
						ret = w;
						nlen = len;
					}
				}
			}

			return ret;
		}

		/**
		 * Returns the first entry in file order that JMM.strIsTrue accepts for the lowercase input
		 * and lowercase English.
		 */
		public MWord FindWord(String inStr) {
			String lowSrc = inStr.toLowerCase();
			final int n = _mWord.length;
			for (int i = 0; i < n; i++) {
				MWord w = _mWord[i];
				if (JMM.strIsTrue(lowSrc, w.E.toLowerCase())) {
					return w;
				}
			}

			return null;
		}
	}

}
