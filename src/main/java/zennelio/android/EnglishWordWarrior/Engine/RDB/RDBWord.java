/*
 * Holds one vocabulary entry (English text, Chinese text, group and source) and the quiz rules
 * built around it. The mode constants decide which side is the prompt (Quiz), which side is the
 * answer (Ass, compared by CheckAss), whether the word is spoken, and how a spelling prompt is
 * masked (SpellingQuiz, WordE). The static SpellingAssItem methods build six sorted answer choices
 * for spelling drills, first from fixed letter-group tables and otherwise from single letters.
 * RScore keeps per-word right and total counts in the "RDBWord" SharedPreferences file, keyed by
 * the English text, so words with equal English text share one score.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.io.File;

public class RDBWord {


	public static class _MODE{
		public static final int DB_MODE_WORD=0;
		public static final int DB_MODE_SENTENCE=1;
	}
	public static final _MODE MODE=new _MODE();
	public static final String ROOT="db"+File.separator;
	public static final String MY_DB_ROOT="EnglishWordWarrior";

	public final static int MODE_E_TO_C=0;
	public final static int MODE_C_TO_E=1;
	// 只有聽力才有效
	public final static int MODE_P_TO_C=2;
	public final static int MODE_P_TO_E=3;
	public final static int MODE_E_TO_C_NO_SPEAK=4;
	public final static int MODE_C_TO_E_NO_SPEAK=5;

	public final static int MODE_SPELLING_A=6;
	public final static int MODE_SPELLING_B=7;
	public final static int MODE_SPELLING_C=8;



	private static final String SP_Name="RDBWord";
	/**
	 * Indexed by the MODE_* values 0 to 8, so the order of entries must follow those constants.
	 */
	public static final String[] MODE_STR={
			"英翻中(題目發音)",
			"中翻英(題目發音)",
			"聽力翻中",
			"聽力翻英",
			"英翻中(題目不發音)",
			"中翻英(題目不發音)",
			"拼字(初級)-試用",
			"拼字(中級)-試用",
			"拼字(高級)-試用"
	};

	public static final String[] SPEAK_MODE_STR={"只唸英文","只唸中文","中英都唸","中英都不唸"};
	public static final int SPEAK_DELAY=1000;
	public static final String[] NEXT_TIME_STR={"手動點螢幕換題","5","10","15","20","25","30"};
	public static final char SPELLING_KEY='_';
	/**
	 * Positions 0 to 4 are the inHelpMode values WordE accepts; 0 returns the default string.
	 */
	public static final String[] HELP_STR={
		"0.不提示"," 1.第一個字母"," 2.前後二個字母"," 3.只提示子音"," 4.只提示母音"
	};

	/**
	 * Finds the first letter group of inStr, using the prefix or suffix tables as isPrefix asks
	 * and then bKey and aKey. It returns that group plus distractors from the same table, sorted;
	 * with no match it falls back to letter choices for the first character, and an empty inStr
	 * gives null.
	 */
	public static String[] SpellingAssItem(int inTestMode, String inStr, boolean isPrefix)
	{
		String[] assstr=null;
		if(JMM.strIsEmpty(inStr)==false)
		{
			String strLow=inStr.toLowerCase();
			// Upper bound on distractor length, so no choice is longer than the word itself.
			int assLen=inStr.length();
		
			String[] base=null;
			int id=-1;
		
			// Tables are tried in order and the first hit wins, so "abandon" takes "ab" from
			// a00Key before a01Key is consulted.
			if(isPrefix)
			{
				base=a00Key;
				id=SpellingIndexOf(base,strLow);
				if(id==-1)
				{
					base=a01Key;
					id=SpellingIndexOf(base,strLow);
				
				}
				if(id==-1)
				{
					base=a02Key;
					id=SpellingIndexOf(base,strLow);
				
				}
				// 整個字剛好就是字首時不算
				if(id>=0 && base[id].length()==strLow.length())
				{
					id=-1;
				}
			}else
			{
				// SpellingSuffixmIndexOf accepts a key only when it equals the whole lowercase
				// word, so here a c-table entry is chosen only for words such as "tion" itself;
				// other words go on to bKey and aKey.
				base=c00Key;
				id=SpellingSuffixmIndexOf(base,strLow);
				if(id==-1)
				{
					base=c01Key;
					id=SpellingSuffixmIndexOf(base,strLow);
				}
				if(id==-1)
				{
					base=c02Key;
					id=SpellingSuffixmIndexOf(base,strLow);
				}
				if(id==-1)
				{
					base=c03Key;
					id=SpellingSuffixmIndexOf(base,strLow);
				}
				if(id==-1)
				{
					base=c04Key;
					id=SpellingSuffixmIndexOf(base,strLow);
				}
			}
			// Both branches end here, where bKey and then aKey are matched at the start of the
			// word, e.g. "each" takes "ea" from bKey.
			if(id==-1)
			{
				base=bKey;
				id=SpellingIndexOf(base,strLow);
		
			}
			if(id==-1)
			{
				base=aKey;
				id=SpellingIndexOf(base,strLow);
			
			}

			
			if(id>=0)
			{
				// Example: "shop" with isPrefix false finds no c-table or bKey hit, takes "sh"
				// from aKey, then fills slots 1 to 5 with other aKey entries of at most 4 letters.
				int c=SpellingQuizCount(inTestMode);
		
				assstr=new String[c];
				// r is walked as a list of indices into base; the matched index is skipped and
				// strings already chosen are rejected.
				int[] r=JMM.randBufferI(base.length);
				assstr[0]=base[id];
				for(int i=0,nid=1;i<r.length && nid<c;i++)
				{
					if(r[i]!=id)
					{
						String s=base[r[i]];
						// 不比原字串長且不重複
						if(assLen>=s.length() && JMM.strIndexOf(assstr,s)<0)
						{
							assstr[nid]=s;
							nid++;
						}
					}
					
				}
				// Sorting hides the answer's position, so callers must compare choices by text,
				// not by index 0.
				JMM.strSort(assstr);
				
			}else
			{
				// No table matched: offer single letters built from the first character instead.
				assstr=SpellingAssItem(inTestMode,inStr.charAt(0));
			}
		}
		return assstr;
	}
	/**
	 * True for MODE_SPELLING_A and MODE_SPELLING_C only; MODE_SPELLING_B and every other mode give
	 * false.
	 */
	public static boolean SpellingIsHelp(int inMode)
	{
		boolean ret=false;
		switch(inMode)
		{
		case MODE_SPELLING_A:
		case MODE_SPELLING_C:
			ret=true;
			break;
		}
		
		return ret;
		
	}
	/**
	 * Returns the index of the first key that inStr starts with (indexOf==0), or -1; earlier table
	 * entries win over later, longer ones.
	 */
	private static int SpellingIndexOf(String[] inBase,String inStr)
	{
		int ret=-1;
		int n=inBase.length;
		for(int i=0;i<n;i++)
		{
			if(inStr.indexOf(inBase[i])==0)
			{
				ret=i;
				break;
			}	
		}
		return ret;
		
	}
	/**
	 * Same start match, but a hit is kept only when the key is as long as inStr, i.e. equals the
	 * whole string.
	 */
	private static int SpellingSuffixmIndexOf(String[] inBase,String inStr)
	{
		int ret=SpellingIndexOf(inBase,inStr);
		if(ret>=0 && inBase[ret].length()!=inStr.length())
		{
			ret=-1;
		}
		return ret;
		
	}
	private final static String[] a00Key={
		"all",
		"ab",
		"ac",
		"af",
		"ag",
		"an",
		"al",
		"ap",
		"ar",
		"as",
		"at",
		
		"sym",
		"syn",
		"sub",
		"suf",
		"sup",
		"sus",
		


	};
	private final static String[] a01Key={
		"ill",
		"col",
		"com",
		"con",
		"co",
		"im",
		"in",
		"un",
		
		"pre",
		"re",
		"be",
		"de",
		"dis",
		"exo",
		"em",
		"en",
		"ex",
	};
	private final static String[] a02Key={
		"bi",
		"de",
		"dis",
		"in",
		"mid",
		"mis",
		"non",
		"out",
		"pre",
		"re",
		"sub",
		"tri",
		"un",
		"uni",
	};


	private final static String[] c00Key={
		"sure",
		"ture",
		"tion",
		"ssion",
		"cian",
		"ness",
		"ment",
		"tion",
		"sion",
		"ence",
		"ance",
		"hood",
		"ity",
		"ist",
		"ant",
		"ent",
		"man",
		"son",
		"ess",
		"lly",
	};
	private final static String[] c01Key={
		"ance",
		"ence",
		"ency",
		"hood",
		"ion",
		"ment",
		"dom",
		"ity",
		"ness",
		"ory",
		"ics",
		"ant",
		"ent",
		"ian",
		"ist",
		"mate",
		"eer",
		"sman",
		"tive",
		"aire",
		"ard",
		"ese",
		"ess",
	};
	private final static String[] c02Key={
		"ify",
		"ize",
		"ate",
		"ish",
		
		"ful",
		"ous",
		"able",
		"ible",
		
		"ish",
		"ive",
		"some",
		"ical",
		
		"ial",
		"ous",
		"ant",
		"ary",
		"ate",
		"ent",
		"ory",
		"ing",
		
		"less",
		"wise",
		"ship",
		
	};
	private final static String[] c03Key={
		"ing",
		"ade",
		"ake",
		"ate",
		"ade",
		"ake",
		"ate",
		"ape",
		"ete",
		"ike",
		"ite",
		"ice",
		"ire",
		"ide",
		"ode",
		"ote",
		"ope",
		"obe",
		"ube",
		"ute",
		"uke",
		"use",
		"uge",
		"one",
	};
	private final static String[] c04Key={
		"ic",
		"ar",
		"er",
		"or",
		"al",
		"ic",
		"en",
		"al",
		"fy",
		"al",
		"er",
		"ee",
		"or",
		"ed",
		"ly",
		"th",
		"ty",
	};

	
	private final static String[] aKey={
		"ed",
		"th",
		"cc",
		"ck",
		"ch",
		"ph",
		"gh",
		"sc",
		"sh",
		"ss",
		"ti",
		"ch",		
		"tch",
		"wh",
		"gh",
		
		"gu",
		"ss",
		"th",
		"ng",
		"nk",
		"ll",
		"wr",
		"rh",
		
		"wh",
		"tt",
		"cc",
		"ff",
		"bb",
		"dd",
		"gg",
		"zz",
		"mm",
		"nn",
		"rr",

		"bl",
		"cl",
		"fl",
		"sl",
		"br",
		"cr",
		"dr",
		"tr",
		"sh",
		"ch",
		"th",
		"ph",
		
		"kn",
		"st",
		"wr",
		"ge",
		"ll",
	};
	private final static String[] bKey={
		"ai",
		"ay",
		"ea",
		"ee",
		"ie",
		"oo",
		"oa",
		"ow",
		"ou",
		"ow",
		"oi",
		"oy",
		"ue",
		"ui",
		"ar",
		"or",
		"er",
		"or",
		"ir",
		"ur",
		"oe",
		"ye",
		};
	

	/**
	 * Fixed at six choices whatever the mode.
	 */
	public static int SpellingQuizCount(int inMode)
	{
		return 6;
		
	}
	
	
	/**
	 * Returns six one-letter choices: the given letter plus five distinct others of the same class
	 * (vowel or consonant), then sorted.
	 */
	public static String[] SpellingAssItem(int inTestMode, char inAssChar)
	{
		String[] assstr=null;
		
		int c=SpellingQuizCount(inTestMode);
		assstr=new String[c];
		char assChar=Character.toLowerCase(inAssChar);
		
		String asssel;

		if(c>0) 
		{
			assstr[0]=String.valueOf(inAssChar);
			// 'y' is in both VOWELS and CONSONANTS; the vowel test comes first, so 'y' draws vowel
			// distractors.
			if(VOWELS.indexOf(assChar)>=0)
			{
				asssel=VOWELS;
				
			}else
			{
				asssel=CONSONANTS;

			}
			char[] asschar=asssel.toCharArray();
			asschar=JMM.rand(asschar);
			for(int i=0,nid=1;i<asschar.length && nid<c;i++)
			{
				if(asschar.length<=i)
				{
					return null;
					
				}
				if(asschar[i]!=assChar)
				{
					assstr[nid]=String.valueOf(asschar[i]);
					nid++;
				}
				
			}
			// Input was uppercase, so all choices are uppercased; e.g. 'B' draws five consonants
			// other than 'b' and all six end up uppercase.
			if(assChar!=inAssChar)
			{
				for(int i=0;i<assstr.length;i++)
				{
					assstr[i]=assstr[i].toUpperCase();
				}
			}
			JMM.rand(assstr);
			JMM.strSort(assstr);
			return assstr;
		}
		return null;
	}

	private final static String VOWELS="aeiouy";
	private final static String CONSONANTS="bcdfghjklmnpqrstvwxyz";
	private final static String ALPHABET="abcdefghijklmnopqrstuvwxyz";
	
	private final int _mId;
	private final String _mSrc;
	private final String _mGroup;
	private final String _mE;
	private final String _mC;
	public String Group()
	{
		return _mGroup;
	}
	/**
	 * An entry counts as present only when it has a source string.
	 */
	public boolean Is()
	{
		return _mSrc!=null;
	}
	public RDBWord(int inId,String inSrc,String inGroup,String inE, String inC)
	{
		_mId=inId;
		_mSrc=inSrc;
		_mGroup=inGroup;
		_mE=inE;
		_mC=inC;
	}
	public String WordE()
	{
		return _mE;
		
	}
	public String SrcStr()
	{
		return _mSrc;
	}
	private final String ToStr()
	{
		return String.format("%s\t%s",_mE,_mC);
		
	}
	/**
	 * Replaces inChar with SPELLING_KEY when its lowercase form is in inKey; other characters,
	 * such as spaces or apostrophes, pass through.
	 */
	private static char HelpTo(char inChar,String inKey)
	{
		return inKey.indexOf(Character.toLowerCase(inChar))>=0?SPELLING_KEY:inChar;
		
	}
	/**
	 * Masks the English text by help mode via HelpTo; for "apple", mode 1 gives "a____", mode 2
	 * "a___e", mode 3 hides vowels as "_ppl_", mode 4 hides consonants as "a___e". One-character
	 * words, modes of 0 or below and modes above 4 return inDefStr.
	 */
	public String WordE(int inHelpMode,String inDefStr)
	{
		String ret=inDefStr;
		int len=_mE.length();
		if(len>1 && inHelpMode>0)
		{
			char[] chBuf=_mE.toCharArray();
			switch(inHelpMode)
			{
			case 1:
				for(int i=1;i<len;i++)
				{
					chBuf[i]=HelpTo(chBuf[i],ALPHABET);
				}
				
				break;
			case 2:
				// A two-letter word has no middle, so it comes back unmasked, e.g. "go" stays
				// "go".
				if(len>2)
				{
					for(int i=1;i<len-1;i++)
					{
						chBuf[i]=HelpTo(chBuf[i],ALPHABET);
					}
				}
				
				break;
			case 3:
				for(int i=0;i<len;i++)
				{
					chBuf[i]=HelpTo(chBuf[i],VOWELS);
				}
				
				break;
			case 4:
				for(int i=0;i<len;i++)
				{
					chBuf[i]=HelpTo(chBuf[i],CONSONANTS);
				}
				
				break;
			default:
				ret=inDefStr;
				return ret;
			}
			 ret=String.valueOf(chBuf);
		}
		return ret;

	}
	public String WordC() {
		return _mC;
	}

	/**
	 * Returns the prompt side: English for E_TO_C, spelling and unknown modes, Chinese for the
	 * C_TO_E modes, and "" for listening modes, where the word is only heard.
	 */
	public String Quiz(int inMode)
	{
		String s;
		switch(inMode)
		{
		case MODE_E_TO_C:  //翻中
			s= this._mE;
			break;
		case  MODE_C_TO_E: // 翻英
			s=this._mC;
			break;
				
		case  MODE_P_TO_C:
			s="";
			break;
		case  MODE_P_TO_E:
			s="";
			break;
		case  MODE_E_TO_C_NO_SPEAK: // 翻中
			s= this._mE;
			break;
		case  MODE_C_TO_E_NO_SPEAK: // 翻英
			s= this._mC;
			break;
		case  MODE_SPELLING_A: // 拼字
		case  MODE_SPELLING_B: // 拼字
		case  MODE_SPELLING_C: // 拼字
			s=_mE;

			break;
		default:
			s= this._mE;
			break;
		
		}
		return s;
		
	}

	/**
	 * Returns the side the learner answers with: English for the C_TO_E and P_TO_E modes, Chinese
	 * otherwise, spelling modes included.
	 */
	public String Ass(int inMode)
	{
		String s;
		switch(inMode)
		{
		case MODE_E_TO_C:  //翻中
		case  MODE_P_TO_C:
		case MODE_E_TO_C_NO_SPEAK:

			s= this._mC;
			break;
		case  MODE_P_TO_E:
			
		case MODE_C_TO_E_NO_SPEAK: // 翻英
		case  MODE_C_TO_E: // 翻英
			s=_mE;
			break;
		default:
			s= this._mC;
			break;
		}
		return s;
		
	}

	/**
	 * Only the two _NO_SPEAK modes are silent; all other values, unknown ones included, speak.
	 */
	public boolean IsSpeak(int inMode)
	{
		boolean ret=true;
		switch(inMode)
		{
		case MODE_E_TO_C_NO_SPEAK:
		case MODE_C_TO_E_NO_SPEAK:
			ret=false;
			break;
		}
		return ret;
	}
	

	/**
	 * Joins each word's English and Chinese with a tab, one string per word; it reads only
	 * inWords, not this entry.
	 */
	public JMMStringArray ToCSV(RDBWord[] inWords)
	{
		JMMStringArray ret=new JMMStringArray();
		if(JMM.ArrayIsTrue(inWords))
		{
			int n=inWords.length;
			for(int i=0;i<n;i++)
			{
				ret.Add(inWords[i].ToStr());
			}
		}
		
		return ret;
		
	}

	public boolean IsE(String inE)
	{
		return JMM.strIsEquals(inE, _mE);
	}
	

	/**
	 * Hides the first 2, 4 or 6 characters for spelling A, B or C (other modes use 2), leaving
	 * '_', space, apostrophe and double quote as they are; "apple" in MODE_SPELLING_B gives
	 * "____e".
	 */
	public String	SpellingQuiz(int inMode)
	{
		 StringBuffer buf=new StringBuffer();
		 char[] qChar=_mE.toCharArray();
		 int n=qChar.length;
		 int qn;
		if(MODE_SPELLING_B==inMode)
		{
			 qn=4;
		}else if(MODE_SPELLING_C==inMode)
		{
			 qn=6;
		}else
		{
		 	qn=2;		 
		}

		 for(int i=0;i<qn && i<n;i++)
		 {
			 if("_ '\"".indexOf(qChar[i])<0)
			 {
				 qChar[i]=SPELLING_KEY;
			 }			 
		 }
		 return String.valueOf(qChar);
	}
	public RScore Score(Context inContext)
	{
		return new RScore(inContext,this);
		
	}
	/**
	 * Reloads the stored counts before recording one attempt, so repeated calls keep adding to the
	 * stored totals.
	 */
	public void SaveScore(Context inContext,boolean isOk)
	{
		RScore rs= new RScore(inContext,this);
		rs.Save(isOk);
	}
	public static boolean IsSpelling(int inMode)
	{
		boolean ret=false;
		switch(inMode)
		{
		case MODE_SPELLING_A:
		case MODE_SPELLING_B:
		case MODE_SPELLING_C:
			ret=true;
			break;
		}
		return ret;
	}
	/**
	 * Compares the answer side of both words for the mode, so a different entry with the same
	 * answer text, such as one with equal Chinese in E_TO_C, counts as correct; null on either
	 * side gives false.
	 */
	public static boolean CheckAss(int inMode, RDBWord inQuiz, RDBWord inAss)
	{
		boolean ret=false;
		if(inQuiz!=null && inAss!=null)
		{
			String s0=inQuiz.Ass(inMode);
			String s1=inAss.Ass(inMode);
			ret= JMM.strIsEquals(s0,s1);
		}
		return ret;
	}

	public boolean CheckAss(int inMode,RDBWord inAss)
	{
		return CheckAss(inMode, this, inAss);
	}
	public class RScore
	{
		private int _mOK;
		private int _mCount;
		public int Count()
		{
			return _mCount;
		}
		public int Ok()
		{
			return _mOK;
		}
		public int Err()
		{
			return _mErr;
		}
		private int _mErr;
		private final RDBWord _mWord;
		private final Context _mContext; 
		public RScore(Context inContext,RDBWord inWord)
		{
			// Keys are the English text plus "_mOK" or "_mCount"; missing keys read as 0.
			SharedPreferences sp=inContext.getSharedPreferences(SP_Name, Context.MODE_PRIVATE);
			String key=inWord.WordE();
			_mContext=inContext;
			_mWord=inWord;
			_mOK=sp.getInt(key+"_mOK", 0);
			_mCount=sp.getInt(key+"_mCount", 0);
			// Errors are derived here and never written, so after a reload they always equal Count
			// minus Ok.
			_mErr=_mCount-_mOK;
		}
		/**
		 * Raises the total and, on success, the ok count, then writes them with commit, which
		 * completes the write before returning.
		 */
		public  void	Save(boolean isOk)
		{

			SharedPreferences sp=_mContext.getSharedPreferences(SP_Name, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			String key=_mWord.WordE();
			_mCount++;
			edit.putInt(key+"_mCount", _mCount);
			if(isOk)
			{
				_mOK++;
				edit.putInt(key+"_mOK", _mOK);
			}else
			{
				_mErr++;
			}
			edit.commit();
		}
	
	}
}
