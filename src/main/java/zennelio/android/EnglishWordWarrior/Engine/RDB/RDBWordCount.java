/*
 * Tallies how often each English word appears across texts, merging case variants. Add splits text
 * with JMM.strToEnglishWordArray, mGet finds or creates the entry by lowercase form, and the
 * entry's count is raised. The sort methods then reorder the single list, which WordToString and
 * ToArray read in that order.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RDBWordCount {
	
	public class MCount
	{
		public final String _mWord;
		/**
		 * Lookup and alphabetical sorting use this form; _mWord keeps the spelling seen first,
		 * e.g. "The" then "the" gives one entry "The" with count 2.
		 */
		public final String _mLowWord;
		public MCount(String inWord)
		{
			_mWord=inWord;
			_mLowWord=inWord.toLowerCase();
			_mCount=0;
		}
		public String		Word()
		{
			return _mWord;
		}
		public int Check(MCount inCheck)
		{
			return _mLowWord.compareTo(inCheck._mLowWord.toLowerCase());
		}
		public int _mCount;
	}
	private final List<MCount> _mBuffer=new ArrayList<MCount>();
	/**
	 * Linear search; on a miss it appends a new entry with count 0, which the caller then
	 * increments.
	 */
	private MCount mGet(String inStr)
	{
		MCount ret=null;
		String low=inStr.toLowerCase();
		int n=_mBuffer.size();
		for(int i=0;i<n;i++)
		{
			if(JMM.strIsTrue(low, _mBuffer.get(i)._mLowWord))
			{
				return _mBuffer.get(i);
			}
		}
		ret=new MCount(inStr);
		_mBuffer.add(ret);
		return ret;
		
	}
	public void RemoveAll()
	{
		_mBuffer.clear();
	}

	public void		Add(RDBGroup inGroup)
	{
		int n=inGroup.GetCount();
		for(int i=0;i<n;i++)
		{
			Add(inGroup.GetAt(i));
		}
	}
	public void Random()
	{
		JMM.rand(_mBuffer);
	}
	public void	Add(RDBWord inWord)
	{
		Add(inWord.WordE());
	}
	public void	Add(String inStr)
	{
		String[] e= JMM.strToEnglishWordArray(inStr);
		int n=e.length;
		for(int i=0;i<n;i++)
		{
			String s=e[i];
			if(JMM.strIsTrue(s))
			{
				MCount c =mGet(s);
				c._mCount++;
			}
		}
	}

	public String GetLowWordAt(int inIndex)
	{
		return _mBuffer.get(inIndex)._mLowWord;
	}
	public int GetCount() {
		return _mBuffer.size();
	}
	/**
	 * Ascending, least frequent first; Collections.sort is stable, so calling Random first leaves
	 * equal counts in random order.
	 */
	public void		SortCount()
	{
		 Collections.sort(_mBuffer, new Comparator<MCount>() {

			@Override
			public int compare(MCount lhs, MCount rhs) {
				int ret=0;
				if(lhs._mCount<rhs._mCount)
				{
					ret=-1;
				}else if(lhs._mCount>rhs._mCount)
				{
					ret=1;
				}
				return ret;
			}
		});
	}
	/**
	 * Sorts alphabetically by the lowercase word.
	 */
	public void		SortWord()
	{
		Collections.sort(_mBuffer,new Comparator<MCount>(){
			public int compare(MCount lhs,MCount rhs)
			{
				return lhs.Check(rhs);
			}
		});
	}
	public void		SortWordLength()
	{
		Collections.sort(_mBuffer,new Comparator<MCount>(){

			@Override
			public int compare(MCount lhs, MCount rhs) 
			{
				// 長的排前面
				return rhs._mWord.length()<lhs._mWord.length()?-1:(rhs._mWord.length()>lhs._mWord.length()?1:0);
			}
		});
	}
	/**
	 * Joins the first inCount entries in the current order with inKey; an inCount above the size
	 * is clamped to it.
	 */
	public String WordToString(int inCount,String inKey)
	{
		JMMStringArray csv=new JMMStringArray();
		int n=Math.min(inCount, this._mBuffer.size());
		for(int i=0;i<n;i++)
		{
			csv.Add(_mBuffer.get(i)._mWord);
		}
		return csv.ToString(inKey);
	}
	public MCount[] ToArray() {
		
		return _mBuffer.toArray(new MCount[_mBuffer.size()]);
	}
}
