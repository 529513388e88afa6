/*
 * Keeps an ordered array of RDBWord that is replaced by a larger copy on each Add; Set replaces
 * the contents outright. AddCheck appends only words whose English text is not present yet,
 * testing each through Is and RDBWord.IsE.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import com.example.android.apis.JMM;

import java.util.ArrayList;
import java.util.List;

public class RDBWordBuffer {
	private RDBWord[] _mBuffer;
	public RDBWordBuffer()
	{
		RemoveAll();
	}
	public RDBWordBuffer(RDBWord[] inWord)
	{
		Set(inWord);
	}
	public void	RemoveAll()
	{
		_mBuffer=new RDBWord[]{};
	}
	public void Add(RDBGroup inDBGroup)
	{
		Add(inDBGroup.ToArray());
	}
	public void Set(RDBGroup inDBGroup)
	{
		Set(inDBGroup.ToArray());
	}
	/**
	 * Builds an array of the combined length holding the old entries, then places inWord from
	 * index oldLen on; input that JMM.ArrayIsEmpty reports as empty changes nothing.
	 */
	public void Add(RDBWord[] inWord)
	{
		if(JMM.ArrayIsEmpty(inWord)==false)
		{
			int oldLen=_mBuffer.length;
			int n=inWord.length+_mBuffer.length;
			_mBuffer=JMM.ArrayCopy(new RDBWord[n],_mBuffer);
			JMM.ArrayCopy(_mBuffer, oldLen, inWord);
		}
	}
	public void Set(RDBWord[] inWord)
	{
		if(JMM.ArrayIsEmpty(inWord))
		{
			_mBuffer=new RDBWord[]{};
		}else
		{
			_mBuffer=JMM.ArrayCopy(new RDBWord[inWord.length],inWord);
		}
	}
	public int GetCount()
	{
		return _mBuffer.length;
	}
	public RDBWord GetAt(int inIndex)
	{
		return _mBuffer[inIndex];
	}
	
	public boolean	Is(RDBWord inWord)
	{
		return Is(inWord.WordE());
	}
	/**
	 * Linear scan that stops at the first match.
	 */
	public boolean Is(String inE)
	{
		boolean ret=false;
		int n=_mBuffer.length;
		for(int i=0;i<n;i++)
		{
			if(_mBuffer[i].IsE(inE))
			{
				ret=true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Adds only words whose English text does not appear in this buffer yet.
	 */
	public void	AddCheck(RDBWord[] inBuffer)
	{
		List<RDBWord> dst=new ArrayList<RDBWord>();
		int n=inBuffer.length;
		for(int i=0;i<n;i++)
		{
			// Only the existing buffer is checked, so two equal words inside inBuffer are both
			// added.
			if(!Is(inBuffer[i]))
			{
				dst.add(inBuffer[i]);
			}
		}
		n=dst.size();
		if(n>0)
		{
			Add(dst.toArray(new RDBWord[n]));
		}
	}
	public void	AddCheck(RDBWordBuffer inBuffer)
	{
		AddCheck(inBuffer._mBuffer);
	}
}
