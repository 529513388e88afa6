/*
 * Returns frames per second: each call returns 0 until the summed times reach 1000, so 63 calls of
 * 16 ms return 63 on the last one and keep 8 ms toward the next count.
 */
package com.example.android.apis;

public class JMMFPS
{
	private int _mFPSTime = 0;
	private int _mFPSCount = 0;
	
	public int RunFPS(int inTime)
	{
		_mFPSTime += inTime;
		_mFPSCount += 1;
		if(_mFPSTime < 1000)
			return 0;

		int runFPS = _mFPSCount;
		_mFPSCount = 0;
		_mFPSTime -= 1000;
		return runFPS;
	}
}
