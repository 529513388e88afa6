/*
 * Builds the levels of one DB by reading a title CSV from assets and passing each data row to an
 * RDBGroupBuffer as a group, with a new buffer started every _mLineCount rows. NewLevels builds
 * one from a tab-separated row, and GetAllGroup flattens all levels into one buffer.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import android.content.Context;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.util.ArrayList;
import java.util.List;

public class RDBLevels {
	public final static RDBWord._MODE MODE = RDBWord.MODE;

	private final List<RDBGroupBuffer> _mBuffer = new ArrayList<RDBGroupBuffer>();
	private final Context _mContext;
	private final String _mName;
	private final String _mDBID;
	private final String _mTitleName;
	private final String _mFFF;
	private final int _mLineCount;
	private final int _mDBMode;

	public RDBLevels(/* 必要 */Context inContext,
			/* 可 */String inName,
			/* 必要 */String inDBID,
			/* 必要 */String inTitleName,
			/* 必要 */String inFFF,
			/* 必要 */int inLineCount,
			/* 必要 */int inDBMode) {
		_mContext = inContext;
		_mName = inName;
		_mDBID = inDBID;
		_mTitleName = inTitleName;
		_mFFF = inFFF;
		_mLineCount = inLineCount;
		_mDBMode = inDBMode;

		Init();
	}

	/**
	 * Init is not called, so no title file is read here; inBuffer is the only level.
	 */
	public RDBLevels(/* 必要 */Context inContext,
			/* 可 */String inName,
			/* 必要 */RDBGroupBuffer inBuffer) {
		_mContext = inContext;
		_mName = inBuffer.Name();
		_mDBID = inName;
		_mTitleName = inBuffer.Name();
		_mFFF = inBuffer.FFF();
		_mLineCount = 20;
		_mDBMode = RDBGroup.CSV_MODE_ARTICLE;
		_mBuffer.add(inBuffer);
	}
	
	public boolean IsSentenceMode(){
		return RDBGroup.CSV_MODE_SENTENCE == _mDBMode;
	}
	
	public boolean IsWordMode(){
		return RDBGroup.CSV_MODE_ARTICLE == _mDBMode;
	}

	public String Name() {
		return _mName;
	}

	/**
	 * Example: 45 data rows with a line count of 20 store 第0關 and 第1關 here and return a five-group
	 * 第2關 for Init to add, with DB indexes 0 to 44 across the file. With a line count of 0 no
	 * buffer fills up, so every row comes back in one.
	 */
	public RDBGroupBuffer mInitWordMode() {
		RDBGroupBuffer gb = null;
		JMMStringArray csv = new JMMStringArray();
		csv.LoadAssetsCSV16(_mContext, RDBWord.ROOT + _mTitleName);
		//第0行為標題，從第1行開始
		int n = csv.GetCount();
		for (int i = 1; i < n; i++) {
			if (null == gb) {
				gb = new RDBGroupBuffer(_mContext, _mDBMode, "第" + _mBuffer.size()
						+ "關", _mFFF);
			}
			gb.Add(i - 1, _mDBID, csv.GetAt(i));
			if (_mLineCount == gb.GetCount()) {
				_mBuffer.add(gb);
				gb = null;
			}
		}
		return gb;
	}
	
	public void Init() {
		RDBGroupBuffer gb = mInitWordMode();
		if (gb != null && gb.GetCount() > 0) {
			_mBuffer.add(gb);
		}
	}

	public boolean Is() {
		return _mBuffer.size() > 0;
	}

	/**
	 * Needs at least six columns: name, DB id, title file, archive, line count and mode. It also
	 * returns null when no level was built.
	 */
	public static RDBLevels NewLevels(Context inContext, String inCSVData) {
		String[] buf = inCSVData.split("\t");
		if (buf.length <= 5) {
			return null;
		}else {
			RDBLevels ret = new RDBLevels(inContext, 
					buf[0],
					buf[1],
					buf[2],
					buf[3],
					JMM.atoi(buf[4]),
					JMM.atoi(buf[5]));

			return ret.Is() ? ret : null;
		}
	}

	/**
	 * The groups are the same objects, not copies.
	 */
	public RDBGroupBuffer GetAllGroup() {
		RDBGroupBuffer ret = new RDBGroupBuffer(_mContext, _mDBMode, "輸出", _mFFF);
		int n = _mBuffer.size();
		for (int i = 0; i < n; i++) {
			ret.Add(_mBuffer.get(i).ToArray());
		}
		return ret;
	}
}
