/*
 * Holds five text sizes, loaded from the "RFont" shared preferences on construction. Missing keys
 * fall back to 16 for list, title and Ass, and to 20 for BigC and BigE. Copy and SetData change
 * the values only in memory, and Save writes all five back.
 */
package zennelio.android.EnglishWordWarrior.Engine;

import android.content.Context;
import android.content.SharedPreferences;

//-------------------------------------------------------
public class RFont {
	private static final String KEY 	= "RFont";
	private static final float	MIN		= 9;
	
	private float	_mList		= 16;
	private float	_mTitle		= 16;
	private float	_mAss		= 16;
	private float	_mBigC		= 20;
	private float	_mBigE		= 20;

//-------------------------------------------------------
	public RFont( Context inContext ) {
		// mLoad uses the current field values as defaults, which works because the field
		// initializers run before the constructor body.
		mLoad( inContext );
	}
//-------------------------------------------------------
	private void mLoad( Context inContext ){
		SharedPreferences sp = inContext.getSharedPreferences( KEY, Context.MODE_PRIVATE );

		_mList	= sp.getFloat( "_mList",  _mList  );
		_mAss	= sp.getFloat( "_mAss",  _mAss  );
		_mTitle	= sp.getFloat( "_mTitle",  _mTitle  );
		_mBigC	= sp.getFloat( "_mBigC",  _mBigC  );
		_mBigE	= sp.getFloat( "_mBigE",  _mBigE  );
	}
//-------------------------------------------------------
	public void Copy( RFont inSrc ){
		_mList	= inSrc._mList;
		_mAss	= inSrc._mAss;
		_mTitle	= inSrc._mTitle;
		_mBigC	= inSrc._mBigC;
		_mBigE	= inSrc._mBigE;
	}
//-------------------------------------------------------
	public void Save( Context inContext ){
		SharedPreferences.Editor edit = inContext.getSharedPreferences( KEY, Context.MODE_PRIVATE ).edit( );
		

		edit.putFloat( "_mList", _mList );
		edit.putFloat( "_mAss", _mAss );
		edit.putFloat( "_mTitle", _mTitle );
		edit.putFloat( "_mBigC", _mBigC );
		edit.putFloat( "_mBigE", _mBigE );
		// commit writes synchronously, and each key matches the one read in mLoad.
		edit.commit( );
	}
//-------------------------------------------------------
	public float List( ){
		return _mList;
	}
//-------------------------------------------------------
	public float Ass( ){
		return _mAss;
	}
//-------------------------------------------------------
	public float Title( ){
		return _mTitle;
	}
//-------------------------------------------------------
	public float BigE( ){
		return _mBigE;
	}
//-------------------------------------------------------
	public float BigC( ){
		return _mBigC;
	}
//-------------------------------------------------------
	public void SetData( float inList, float inTitle, float inAss, float inBigE, float inBigC ){
		_mList = inList;
		_mTitle = inTitle;
		_mAss	= inAss;
		
		_mBigE = inBigE;
		_mBigC = inBigC;
	}
//-------------------------------------------------------
}
