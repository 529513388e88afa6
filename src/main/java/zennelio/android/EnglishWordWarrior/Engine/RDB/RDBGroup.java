/*
 * Holds one group (level) of words, built from a tab-separated index row whose seek offset points
 * into a zipped asset. A non-zero seek makes mInit unzip and parse the words on first ToArray,
 * GetCount or GetAt, while a zero seek leaves the group to be filled through the Add methods. An
 * open flag decides whether the group is playable; it comes from the row, the DB index and mode,
 * or from SharedPreferences written by Open. MGrade keeps per-group counters in SharedPreferences,
 * SaveTestGrade and GetTestGrade keep a CSV history on external storage, and ToCSV exports the
 * words' WordE values.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMFile;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMZIPFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RDBGroup {
	private static final boolean DEBUG = false;
	/**
	 * Stays null until mInit or InitList runs; Is and ToCSV read it without loading, so they see
	 * an unloaded group as empty.
	 */
	private List<RDBWord> _mBuffer = null;
	private boolean _mIsOpen = false;
	private final int _mGroupIndex;
	private final int _mDBIndex;
	private final String _mFFF;
	private final String _mSaveName;
	private final String _mDBName;
	/**
	 * A value of zero means there is no archive data (IsSD), so the words can only arrive through
	 * Add.
	 */
	private final int _mFFFSeek;
	private final String _mName;
	private final int _mCount;
	private final Context _mContext;
	private final int _mMode;

	public final static int CSV_MODE_ARTICLE = 0;
	public final static int CSV_MODE_SENTENCE = 1;
	public final static int CSV_MODE_WORD = 2;

	public RDBGroup() {
		_mBuffer = new ArrayList<RDBWord>();
		_mGroupIndex = 0;
		_mDBIndex = 0;
		_mFFF = "";
		_mSaveName = "";
		_mDBName = "";
		_mFFFSeek = 0;
		_mName = "";
		_mCount = 0;
		_mContext = null;
		_mIsOpen = true;
		_mMode = CSV_MODE_WORD;
	}

	/**
	 * inCSVData is one tab-separated row; columns 0, 2, 3 and 4 give DB name, seek offset, name
	 * and count, and column 1 is not read. A three-column sentence row gives DB name, name and
	 * seek offset, and no count.
	 */
	public RDBGroup(/* 必要 */Context inContext, int inMode,
			/* 關卡 */String inSaveName,
			/* 必要 */int inDBIndex, int inGroupIndex,
			/* 必要 */String inFFF,
			/* 必要 */String inCSVData) {
		_mContext = inContext;
		_mSaveName = inSaveName;
		_mGroupIndex = inGroupIndex;
		_mDBIndex = inDBIndex;
		_mFFF = inFFF;

		_mMode = inMode;
		if (CSV_MODE_SENTENCE == _mMode) {
			_mIsOpen = false;
		}

		{
			// Example: "db1\tx\t1024\tFruits\t30" gives DB name db1, seek 1024, name Fruits and
			// count 30; rows of one to four columns, including "" which splits into one empty
			// column, reach the last branch.
			String[] buf = inCSVData.split("\t");

			if ((CSV_MODE_SENTENCE == _mMode) && (3 == buf.length)) {
				_mDBName = buf[0];
				_mFFFSeek = JMM.atoi(buf[2]);
				_mName = buf[1];
				_mCount = 0;
				_mIsOpen = true;
			} else if (/* WORD 及規格外 */5 <= buf.length) {
				_mDBName = buf[0];
				_mFFFSeek = JMM.atoi(buf[2]);
				_mName = buf[3];
				_mCount = JMM.atoi(buf[4]);
			} else/* 解析不出來 */{
				// An unparsed row becomes an open group with no archive data, named after
				// inSaveName; RDBGroupBuffer.New passes "" to get this.
				_mIsOpen = true;
				_mDBName = "";
				_mFFFSeek = 0;
				_mCount = 0;
				_mName = inSaveName;
			}
		}

		// With a zero seek mInit only creates the empty list, because loading needs a non-zero
		// seek; groups with a seek load later on first access.
		if (IsSD()) {
			mInit();
		}

		//第一個DB(0~2)全開哦！
		if (_mDBIndex < 3) {
			_mIsOpen = true;
		}

		//CSV_MODE_SENTENCE全開哦！
		if (CSV_MODE_SENTENCE == _mMode) {
			_mIsOpen = true;
		}

		// Reads the flag that Open stores in the preferences file named save name plus DB name;
		// the default keeps the group locked.
		if (!_mIsOpen) {
			//讀取已開啟的紀錄
			SharedPreferences spc = _mContext.getSharedPreferences(_mSaveName
					+ _mDBName, Context.MODE_PRIVATE);
			_mIsOpen = spc.getBoolean("_mIsOpen", _mIsOpen);
		}
	}

	/**
	 * With isCopyBuffer the source is loaded through ToArray and its word references are appended;
	 * otherwise the buffer stays null and loads on first access like a fresh group.
	 */
	public RDBGroup(RDBGroup inSrc, boolean isCopyBuffer) {
		this._mGroupIndex = inSrc._mGroupIndex;
		this._mDBIndex = inSrc._mDBIndex;
		this._mFFF = inSrc._mFFF;
		this._mSaveName = inSrc._mSaveName;
		this._mDBName = inSrc._mDBName;
		this._mFFFSeek = inSrc._mFFFSeek;
		this._mName = inSrc._mName;
		this._mCount = inSrc._mCount;
		this._mContext = inSrc._mContext;
		this._mIsOpen = inSrc._mIsOpen;
		this._mMode = inSrc._mMode;

		if (isCopyBuffer) {
			this.Add(inSrc.ToArray());
		}
	}

	public boolean IsSD() {
		return 0 == _mFFFSeek;
	}

	public boolean NoSD() {
		return !IsSD();
	}

	public void AddCheck(RDBWord[] inWords) {
		int n = inWords.length;
		for (int i = 0; i < n; i++) {
			this.AddCheck(inWords[i]);
		}
	}

	/**
	 * Skips a word whose WordE already matches one in the buffer, so adding the same batch twice
	 * keeps one copy of each.
	 */
	public void AddCheck(RDBWord inWord) {
		if (IndexOf(inWord) < 0) {
			Add(inWord);
		}
	}

	public void Add(RDBGroup inGroup) {
		Add(inGroup.ToArray());
	}

	public int IndexOf(RDBWord inWord) {
		return IndexOf(inWord.WordE());
	}

	public int IndexOf(String inE) {
		int n = _mBuffer.size();
		for (int i = 0; i < n; i++) {
			if (JMM.strIsEquals(_mBuffer.get(i).WordE(), inE)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The synchronous commit stores the unlock so the constructor reads it the next time the group
	 * is built; an open group writes nothing.
	 */
	public void Open() {
		if (!_mIsOpen) {
			SharedPreferences spc = _mContext.getSharedPreferences(_mSaveName
					+ _mDBName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spc.edit();
			_mIsOpen = true;
			editor.putBoolean("_mIsOpen", _mIsOpen);
			editor.commit();
		}
	}

	public String NoOpenStr() {
		return "關卡【" + _mName + "】未開啟\r\n通過【大挑戰】後就會開啟";
	}

	public boolean NoOpen() {
		return !IsOpen();
	}

	public boolean IsOpen() {
		return _mIsOpen;
	}

	/**
	 * The null check makes loading happen at most once, and an earlier Add or InitList call means
	 * the archive is not read.
	 */
	private void mInit() {
		if (_mBuffer == null) {
			_mBuffer = new ArrayList<RDBWord>();

			if (!JMM.strIsEmpty(_mFFF) && 0 != _mFFFSeek) {
				JMMStringArray csv = new JMMStringArray();
				byte[] data;
				data = JMMZIPFile.UnCompress(_mContext.getAssets(),
						RDBWord.ROOT + _mFFF, _mFFFSeek);
				if (null != data) {
					csv.Add(data);

					Add(csv);
				}
			}
		}
	}

	/**
	 * Each line needs at least two tab columns; a word's index is the buffer size at creation, so
	 * rejected words use up no index.
	 */
	public void Add(JMMStringArray inCSV) {
		InitList();
		int n = inCSV.GetCount();
		for (int i = 0; i < n; i++) {
			String strData = inCSV.GetAt(i);
			String[] buf = strData.split("\t");
			RDBWord word;
			word = new RDBWord(_mBuffer.size(), strData, _mName, buf[0], buf[1]);
			Add(word);
		}
	}

	public void Add(RDBWord inWord) {
		InitList();
		if (inWord != null) {
			if (inWord.Is()) {
				_mBuffer.add(inWord);
			}
		}
	}

	/**
	 * Unlike Add(RDBWord), every element is appended without checks, nulls included.
	 */
	public void Add(RDBWord[] inBuffer) {
		InitList();
		int n = inBuffer.length;
		for (int i = 0; i < n; i++) {
			_mBuffer.add(inBuffer[i]);
		}
	}

	public boolean Check(String inName) {
		return JMM.strIsEquals(inName, _mName);
	}

	public RDBWord[] ToArray() {
		mInit();
		return _mBuffer.toArray(new RDBWord[_mBuffer.size()]);
	}

	public RDBWord[] RandomArray() {
		mInit();

		RDBWord[] ret = ToArray();
		// Only the copy is shuffled; the buffer keeps its order.
		JMM.rand(ret);
		return ret;
	}

	public String Name() {
		return _mName;
	}

	public void AddAll(RDBWord[] inWords) {
		InitList();
		int n = inWords.length;
		for (int i = 0; i < n; i++) {
			Add(inWords[i]);
		}
	}

	public void RemoveAll() {
		if (_mBuffer != null) {
			_mBuffer.clear();
		}
	}

	public int GetCount() {
		mInit();
		return _mBuffer.size();
	}

	public RDBWord GetAt(int inIndex) {
		mInit();
		return _mBuffer.get(inIndex);
	}

	/**
	 * Example: with ten words and inItemCount 4, the word at inIndex is swapped into slot r from
	 * JMM.rand(4), so the first four entries can serve as choices that contain the answer. The ==
	 * test works because the shuffled array holds the buffer's own objects.
	 */
	public RDBWord[] GetItem(int inIndex, int inItemCount) {
		mInit();
		RDBWord[] buf = RandomArray();
		RDBWord word = GetAt(inIndex);

		int n = Math.min(inItemCount, buf.length);
		if (n > 0) {
			int r = JMM.rand(n);

			//把指定的字換到前 n 個中的隨機位置
			for (int i = 0; i < buf.length; i++) {
				if (word == buf[i]) {
					RDBWord bWord = buf[r];
					buf[r] = buf[i];
					buf[i] = bWord;
					return buf;
				}
			}
		}
		return buf;
	}

	public int GetGroupIndex() {
		return _mGroupIndex;
	}

	public int GetDBIndex() {
		return _mDBIndex;
	}

	/**
	 * Counters live in the preferences file named by the DB name, under keys prefixed with save
	 * name plus group name.
	 */
	public MGrade GetGrade(Context inContext) {
		return new MGrade(
				inContext.getSharedPreferences(_mDBName, Context.MODE_PRIVATE),
				_mSaveName + _mName);
	}

	/**
	 * Returns the name up to the first space or "(": "動物 (Animal)" gives "動物"; a name with neither
	 * comes back whole.
	 */
	public String NameC() {
		int cid = _mName.indexOf(" ");
		int eid = _mName.indexOf("(");
		if (cid >= 0 && eid >= 0) {
			return _mName.substring(0, Math.min(cid, eid));
		} else if (cid >= 0) {
			return _mName.substring(0, cid);
		} else if (eid >= 0) {
			return _mName.substring(0, eid);
		}
		return _mName;
	}

	/**
	 * "動物 (Animal)" gives "Animal"; the whole name comes back when "(" is missing or at index 0,
	 * ")" is missing, or ")" does not come at least two places after "(".
	 */
	public String NameE() {
		int cid = _mName.indexOf("(");
		int eid = _mName.indexOf(")");

		if (cid < 1 || eid < 1)
			return _mName;

		cid++;

		if (cid >= eid)
			return _mName;

		return _mName.substring(cid, eid);
	}

	public boolean Is(int inIndex) {
		return _mBuffer != null && _mBuffer.size() > inIndex && inIndex >= 0;
	}

	public boolean No(int inIndex) {
		return !Is(inIndex);
	}

	/**
	 * The counters are read once at construction, and Updata writes that snapshot plus the
	 * increments, so use a new MGrade for each update.
	 */
	public class MGrade {
		private final SharedPreferences _mSP;
		private final String _mKey;
		public final int _mRunCount;
		public final int _mOkCount;
		public final int _mTestCount;

		public MGrade(SharedPreferences inSP, String inKey) {
			_mSP = inSP;
			_mKey = inKey;

			_mRunCount = _mSP.getInt(_mKey + "_mRunCount", 0);
			_mOkCount = _mSP.getInt(_mKey + "_mOkCount", 0);
			_mTestCount = _mSP.getInt(_mKey + "_mTestCount", 0);
		}

		public void Updata(int inOkCount, int inRunCount) {
			SharedPreferences.Editor editor = _mSP.edit();

			editor.putInt(_mKey + "_mTestCount", _mTestCount + 1);
			editor.putInt(_mKey + "_mRunCount", _mRunCount + inRunCount);
			editor.putInt(_mKey + "_mOkCount", _mOkCount + inOkCount);

			editor.commit();
		}

		public String GetGrade() {
			return _mTestCount == 0 ? "" : String.format("- %d次", _mTestCount);
		}
	}

	private String mGradeFile(int inTestMode) {
		String Grade_DIR = JMMFile.SDCardDir("EnglishWordWarrior"
				+ File.separator + "_Grade_DIR");
		if (JMM.strIsEmpty(Grade_DIR)) {
			return "";
		}

		String GradeDIR = JMMFile.Dir(Grade_DIR, _mSaveName);
		return JMMFile.File(GradeDIR, String.format("%s.csv", _mDBName));
	}

	/**
	 * The rows hold mode, correct count, run count, day and time; oldest rows are dropped from the
	 * front until at most 100 remain.
	 */
	public void SaveTestGrade(String inTestMode, int inAssOkCount,
			int inRunCount) {
		String retFile = mGradeFile(0);

		JMMStringArray csv = new JMMStringArray();
		csv.LoadUTF8CSV(retFile);

		csv.Add(String.format("%s\t%d\t%d\t%s\t%s", inTestMode, inAssOkCount,
				inRunCount, JMM.DayStr(), JMM.TimeStr()));

		while (100 < csv.GetCount()) {
			csv.RemoveAt(0);
		}

		csv.SaveUTF8CSV(retFile);
	}

	public class MTestGrade {
		public final String _mTestMode;
		public final int _mAssOkCount;
		public final int _mRunCount;
		public final String _mDay;
		public final String _mTime;
		/**
		 * The number of columns a history row must have; its last column must also pass
		 * JMM.strIsTrue.
		 */
		private static final int COUNT = 5;

		public MTestGrade(String inTestMode, int inAssOkCount, int inRunCount,
				String inDay, String inTime) {
			_mTestMode = inTestMode;
			_mAssOkCount = inAssOkCount;
			_mRunCount = inRunCount;
			_mDay = inDay;
			_mTime = inTime;
		}

		/**
		 * Example: if getpicheck returns 0.8125, percent is 81 and hundredths is 8125 % 100 = 25,
		 * giving "81.25％"; both parts are truncated, not rounded.
		 */
		public String PIStr() {
			float pi = JMM.getpicheck(this._mRunCount, this._mAssOkCount);
			int percent = (int) (pi * 100);
			int hundredths = (int) (pi * 10000) % 100;
			return String.format("%d.%02d％", percent, hundredths);
		}

		public String Score() {
			return String.format("%d/%d", _mAssOkCount, _mRunCount);
		}

		public String ModeName() {
			return _mTestMode;
		}
	}

	public MTestGrade[] GetTestGrade() {
		String file = mGradeFile(0);
		JMMStringArray csv = new JMMStringArray();
		List<MTestGrade> buf = new ArrayList<MTestGrade>();
		csv.LoadUTF8CSV(file);
		int n = csv.GetCount();

		// Runs from the last row so the newest results come first.
		for (int i = n - 1; i >= 0; i--) {
			String[] strData = csv.GetAt(i).split("\t");
			if (strData.length >= MTestGrade.COUNT) {
				if (JMM.strIsTrue(strData[MTestGrade.COUNT - 1])) {
					buf.add(new MTestGrade(strData[0], JMM.atoi(strData[1]),
							JMM.atoi(strData[2]), strData[3], strData[4]));
				}
			}
		}

		return buf.toArray(new MTestGrade[buf.size()]);
	}

	public JMMStringArray ToCSV() {
		JMMStringArray ret = new JMMStringArray();

		if (_mBuffer != null) {
			int n = _mBuffer.size();
			for (int i = 0; i < n; i++) {
				ret.Add(_mBuffer.get(i).WordE());
			}
		}
		return ret;
	}

	/**
	 * Sentence mode splits the rows at ". ", ", " and "? "; word mode splits at space, comma,
	 * period, question mark and both quote marks; other modes return the plain rows.
	 */
	public JMMStringArray ToCSV(int inMode) {
		JMMStringArray ret;

		if (_mBuffer == null) {
			ret = new JMMStringArray();
		} else {
			switch (inMode) {
			case CSV_MODE_SENTENCE:
				String[] key = new String[] { ". ", ", ", "? " };
				ret = ToCSV().SubString(key, false);
				break;
			case CSV_MODE_WORD:
				key = JMM.ToStringArray(" ,.?\"'".toCharArray());
				ret = ToCSV().Split(key);
				break;
			case CSV_MODE_ARTICLE:
			default:
				ret = ToCSV();
				break;
			}
		}
		return ret;
	}

	public boolean IsWordMode() {
		return CSV_MODE_SENTENCE != _mMode;
	}

	public void InitLevel() {
		mInit();
	}

	/**
	 * Creates the list without loading, so calling it before mInit keeps the archive from being
	 * read.
	 */
	public void InitList() {
		if (_mBuffer == null) {
			_mBuffer = new ArrayList<RDBWord>();
		}
	}
}
