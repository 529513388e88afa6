/*
 * Collects the groups of one level in order, and each group's index is its position here. Groups
 * are built from index rows through Add, or, in the CSV constructor, from "#" header lines each
 * followed by tab-separated word lines. ToArray and Output hand out the same group objects.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import android.content.Context;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.util.ArrayList;
import java.util.List;

public class RDBGroupBuffer { 
	private final List<RDBGroup> _mBuffer = new ArrayList<RDBGroup>();
	private final Context _mContext;
	private final String _mName;
	private final String _mFFF;
	private final int _mMode;

	public RDBGroupBuffer(/* 必要 */Context inContext, int inMode,
			/* 可 */String inName,
			/* 必要 */String inFFF) {
		_mContext = inContext;
		_mName = inName;
		_mFFF = inFFF;
		_mMode = inMode;
	}

	public RDBGroupBuffer(/* 必要 */Context inContext, int inMode,
			/* 必要 */String inDBName,
			/* 必要 */String inFileName,
			/* 必要 */JMMStringArray inCSV) {
		_mContext = inContext;
		_mName = inDBName;
		_mFFF = "";
		_mMode = inMode;
		RDBGroup group = null;
		if (RDBGroup.CSV_MODE_ARTICLE != _mMode){
			group = null;
		}
		// Blank and "##" lines are skipped; "# Animals" starts a group named "Animals" because the
		// first two characters are cut; word lines need two tab columns and are dropped until a
		// header has been seen.
		int n = inCSV.GetCount();
		for (int i = 0; i < n; i++) {
			String data = inCSV.GetAt(i);
			if (!JMM.strIsTrue(data)) {
				continue;
			} else if (0 == data.indexOf("##")) {
				continue;
			} else if (0 == data.indexOf("#")) {
				group = New(data.substring(2));
			} else if (null != group) {
				String[] str = data.split("\t");
				if (str.length >= 2) {
					group.Add(new RDBWord(group.GetCount(), data, _mName,
							str[0], str[1]));
				}
			}
		}
	}

	public String FFF() {
		return _mFFF;
	}

	public String Name() {
		return _mName;
	}

	public boolean Is() {
		return _mBuffer.size() > 0;
	}

	public int GetCount() {
		return _mBuffer.size();
	}
	
	public void Add(int inDBIndex,
			/* 必要 */String inSaveName,
			/* 必要 */String inCSVData) {
		RDBGroup group = new RDBGroup(_mContext, _mMode, inSaveName, inDBIndex,
				_mBuffer.size(), _mFFF, inCSVData);
		_mBuffer.add(group);
	}
	
	/**
	 * The empty row makes RDBGroup use inSaveName as the name and build an open group with no
	 * archive data for words to be added to.
	 */
	public RDBGroup New(/* 必要 */String inSaveName) {
		RDBGroup group = new RDBGroup(_mContext, _mMode, inSaveName, 0,
				_mBuffer.size(), _mFFF, "");
		_mBuffer.add(group);
		return group;
	}

	public void Add(RDBGroup[] inArrays) {
		int n = inArrays.length;
		for (int i = 0; i < n; i++) {
			_mBuffer.add(inArrays[i]);
		}
	}
	
	public RDBGroup[] ToArray() {
		return _mBuffer.toArray(new RDBGroup[_mBuffer.size()]);
	}

	public void Output(List<RDBGroup> outBuffer) {
		outBuffer.clear();
		outBuffer.addAll(this._mBuffer);
	}
}
