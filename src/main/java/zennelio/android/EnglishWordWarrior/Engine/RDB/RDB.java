/*
 * Loads a list of word levels from an asset table, keeps the groups of the selected level in a
 * buffer, and answers lookups, stepping and random picks over that buffer. The chosen level index
 * and group name are restored from and written to SharedPreferences, so the constructor loads
 * levels, then saved state, then selects a level. Translation is delegated to an RDBTranslation
 * that is built on first use, and sentences come from a compressed asset that is read once and
 * cached. Free text can also be turned into word or sentence groups by splitting lines.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDB;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMZIPFile;

import java.util.ArrayList;
import java.util.List;

public class RDB {
	private static final String SPLIT_KEY = "\t";
	private static final String SAVE_KEY = "RDB_SAVE";
	/**
	 * Colors are packed ARGB ints with full alpha in the top byte.
	 */
	public static final int WHITE = 0xFFFFFFFF;
	public static final int LTGRAY = 0xFFCCCCCC;
	public static final int GRAY = 0xFF444444;
	public static final int ERR_COLOR = 0xFFC04040;
	public static final int OK_COLOR = 0xFFFFFF00;
	
	private final String _mDBName;
	private final Context _mContext;
	private RDBTranslation _mTranslation = null;
	private final String _mDBFileName;
	/**
	 * Holds the groups of the currently selected level; lookups, stepping and random picks all
	 * index into this list.
	 */
	private final List< RDBGroup > _mGroupBuffer = new ArrayList< RDBGroup >();
	private final List< RDBLevels > _mLevelsBuffer = new ArrayList< RDBLevels >();
	private RDBLevels _mLastLevels = null;
	private String _mLastGroupName = "";
	/**
	 * Defaults to 0, which mLoad keeps when no value has been saved yet.
	 */
	private int _mLastLevelsIndex = 0;
	private JMMStringArray _mSentenceCSV = null;
	
	public RDBLevels GetLastLevel(){
		return _mLastLevels;
	}
	public String GetLastLevelName(){
		// _mLastLevels stays null until a SelectLevels call finds groups, so this needs a
		// successful selection first.
		return _mLastLevels.Name();
	}
	public String[] GetLevelsName(){
		// Names come back in buffer order, so position i here is the index SelectLevels expects.
		final int n = _mLevelsBuffer.size();
		String[] buf = new String[ n ];
		for( int i = 0 ; i< n ; i++ ){
			buf[ i ] = _mLevelsBuffer.get( i ).Name();
		}
		return buf;
	}
	private void mLoadLevels(){
		final JMMStringArray db = new JMMStringArray();
		db.LoadAssetsCSV16( _mContext , "db/title.txt" );
		final int n = db.GetCount();
		// first line is the header
		for( int i = 1 ; i< n ; i++ ){
			// Rows for which NewLevels returns null are skipped, so level indexes count only
			// accepted rows, not file rows.
			final RDBLevels v = RDBLevels.NewLevels( _mContext , db.GetAt( i ) );
			if( v != null ){
				_mLevelsBuffer.add( v );
			}
		}
	}
	public boolean SelectLevels( int inIndex ){
		// The index is passed through JMM.inmathi with the bounds size-1 and 0 before it is used
		// to read the buffer.
		inIndex = JMM.inmathi( _mLevelsBuffer.size() - 1 , inIndex , 0 );
		boolean result = false;
		RDBLevels level = _mLevelsBuffer.get( inIndex );
		RDBGroupBuffer buf = level.GetAllGroup();
		final int n = buf.GetCount();
		// A level with no groups leaves the selection, the buffer and the saved state as they
		// were, and false is returned.
		if( n > 0 ){
			buf.Output( _mGroupBuffer );
			_mLastLevelsIndex = inIndex;
			_mLastLevels = level;
			mSave();
			result = true;
		}
		return result;
	}
	public RDB( Context inContext , String inDBName , String inDBFileName , boolean isDebug ){
		_mDBFileName = inDBFileName;
		_mContext = inContext;
		_mDBName = inDBName;
		// Levels must exist before SelectLevels, and mLoad must run before it because SelectLevels
		// saves _mLastGroupName, which would otherwise overwrite the stored name with its empty
		// default.
		mLoadLevels();
		mLoad();
		SelectLevels( _mLastLevelsIndex );
	}
	private void mLoad(){
		final SharedPreferences sp = _mContext.getSharedPreferences( SAVE_KEY , Context.MODE_PRIVATE );
		_mLastGroupName = sp.getString( "_mLastGroupName" , _mLastGroupName );
		_mLastLevelsIndex = sp.getInt( "_mLastLevelsIndex" , _mLastLevelsIndex );
	}
	private void mSave(){
		final SharedPreferences sp = _mContext.getSharedPreferences( SAVE_KEY , Context.MODE_PRIVATE );
		SharedPreferences.Editor ed = sp.edit();
		ed.putString( "_mLastGroupName" , _mLastGroupName );
		ed.putInt( "_mLastLevelsIndex" , _mLastLevelsIndex );
		// commit writes synchronously, so the state is on disk when this returns.
		ed.commit();
	}
	public RDBGroup GetGroup( String inName ){
		final int n = _mGroupBuffer.size();
		for( int i = 0 ; i< n ; i++ ){
			if( _mGroupBuffer.get( i ).Check( inName ) ){
				return _mGroupBuffer.get( i );
			}
		}
		return null;
	}
	public RDBGroup[] GetGroups(){
		return _mGroupBuffer.toArray( new RDBGroup[ _mGroupBuffer.size() ] );
	}
	public void SelectGroup( RDBGroup inGroup ){
		_mLastGroupName = inGroup.Name();
		mSave();
	}
	public RDBGroup GetLastGroup(){
		RDBGroup g = GetGroup( _mLastGroupName );
		if( g == null ){
			// Falls back to the first group when the saved name matches none, which needs the
			// buffer to hold at least one group.
			g = _mGroupBuffer.get( 0 );	
		}
		return g;
	}
	public RDBGroup GetRandomGroup(){
		final int n = _mGroupBuffer.size();
		return _mGroupBuffer.get( JMM.rand( n ) );
	}
	public RDBGroup GetNextGroup( RDBGroup inNowGroup ){
		// A group not in the buffer gives indexOf -1, so n becomes 0 and the first group is
		// returned; past the last group it also wraps to index 0.
		int n = _mGroupBuffer.indexOf( inNowGroup ) + 1;
		if( n >= 0 && n < _mGroupBuffer.size() ){
			return _mGroupBuffer.get( n );
		}
		return _mGroupBuffer.get( 0 );
	}
	public int GetGroupIndex( RDBGroup inGroup ){
		return _mGroupBuffer.indexOf( inGroup );
	}
	public RDBGroup NextLevels( RDBGroup inGroup , int inAdd ){
		int n = _mGroupBuffer.indexOf( inGroup );
		n += inAdd;
		final int nn = _mGroupBuffer.size();
		// With three groups, a group at index 2 and inAdd 1 gives n = 3, which fails n < 3, so
		// null is returned instead of wrapping.
		if( n >= 0 && n < nn ){
			return _mGroupBuffer.get( n );
		}
		return null;
	}
	public void OpenNextLevels( RDBGroup inDBGroup ){
		final RDBGroup next = NextLevels( inDBGroup , 1 );
		// The given group is always opened; the one after it is opened only if it exists.
		inDBGroup.Open();
		if( next != null ){
			next.Open();
		}
	}
	public RDBGroupBuffer LoadLevels( String inName , String inFileName ){
		final JMMStringArray csv = new JMMStringArray();
		csv.LoadText( inFileName );
		final String dbName = csv.FindEx( "##" );
		if( dbName == null ){
			JMM.MessageBox( _mContext , "找不到名稱列 ##" );
			return null;
		}
		// The first two characters of the found line are dropped to form the group buffer name.
		RDBGroupBuffer buf = new RDBGroupBuffer( _mContext , 0 , dbName.substring( 2 ) , inFileName , csv );
		buf.Output( _mGroupBuffer );
		return buf;
	}
	public RDBWord[] Translation( RDBGroup inGroup ){
		final RDBGroup g = new RDBGroup();
		
		return g.ToArray();
	}
	public RDBTranslation GetTranslation(){
		if( _mTranslation == null ){
			_mTranslation = new RDBTranslation( _mContext );
		}
		return _mTranslation;
	}
	public RDBWord[] Translation( String[] inStrs ){
		// GetTranslation creates _mTranslation on first use, so the field is non-null on the next
		// line.
		GetTranslation();
		return _mTranslation.Translation( inStrs );
	}
	public RDBWord[] Translation( String inStr ){
		GetTranslation();
		return _mTranslation.Translation( inStr );
	}
	public RDBWord[] WordRemoveCommon( RDBWord[] inWords ){
		final JMMStringArray csv = new JMMStringArray();
		final RDBGroup result = new RDBGroup();
		final int n = inWords.length;
		// The common word list is reloaded from assets on every call; a word is dropped when its
		// English form is found anywhere in that list.
		csv.LoadAssetsCSV16( _mContext , RDBWord.ROOT + "wordCommon.txt" );
		for( int i = 0 ; i< n ; i++ ){
			if( csv.IndexOf( inWords[ i ].WordE() ) >= 0 ){
				continue;
			}
			result.Add( inWords[ i ] );
		}
		return result.ToArray();
	}
	public RDBGroup ToWordGroup( String inSrcString ){
		final String[] separators = new String[]{
			"\t",
			"@",
			" "
		};
		final RDBGroup g = new RDBGroup();
		final JMMStringArray csv = new JMMStringArray();
		csv.SetText( inSrcString );
		final int n = csv.GetCount();
		for( int i = 0 ; i< n ; i++ ){
			String s = csv.GetAt( i );
			s = s.trim();
			if( JMM.strIsEmpty( s ) ){
				continue;
			}
			// Every separator is tried on the same line, so one line can add more than one entry
			// when several splits yield an English part.
			for( int k=0, kn=separators.length ; k< kn ; k++ ){
				final String[] parts = s.split( separators[ k ] );
				String estr = JMM.strSelectEnglish( parts );
				if( JMM.strIsEmpty( estr ) ){
					continue;
				}
				String cstr = JMM.strSelectOther( parts );
				if( JMM.strIsEmpty( cstr ) ){
					// A missing second part is filled from the first translation result; if
					// translation finds nothing the line is skipped for this separator.
					final RDBWord[] tWord = Translation( estr );
					if( tWord.length > 0 ){
						cstr = tWord[ 0 ].WordC();
					}
				}
				if( JMM.strIsTrue( cstr ) ){
					String src =  String.format( "%s\t%s" , estr , cstr );
					// i + 1 gives the word a 1-based line number.
					g.Add( new RDBWord( i + 1 , src , inSrcString , estr , cstr ) );
				}
			}
		}
		return g;
	}
	/**
	 * Pairs lines into entries. With isCheck, lines where strIsAscii is true go to estr and all
	 * others to cstr. Without it every line goes to estr, so each line ends up as its own entry.
	 */
	public RDBGroup ToSentenceGroup( String inSrcString , boolean isCheck ){
		final RDBGroup g = new RDBGroup();
		final JMMStringArray csv = new JMMStringArray();
		csv.SetText( inSrcString );
		int i;
		final int n = csv.GetCount();
		String estr = "";
		String cstr = "";
		String eestr = "";
		for( i = 0 ; i< n ; i++ ){
			String s = csv.GetAt( i );
			s = s.trim();
			if( JMM.strIsEmpty( s ) ){
				continue;
			}
			if( isCheck ){
				if( JMM.strIsAscii( s ) ){
					estr = s;
				}else{
					cstr = s;
				}
			}else{
				estr = s;
			}
			// Trace with isCheck: "A", "B", then a non-ASCII line. "A" goes to eestr; "B" finds
			// eestr set, so "A" is added alone and eestr becomes "B"; the third line fills cstr
			// and adds ("B", third line).
			if( JMM.strIsTrue( estr ) && JMM.strIsTrue( cstr ) ){
				String src =  String.format( "%s\t%s" , estr , cstr );
				g.Add( new RDBWord( i + 1 , src , inSrcString , estr , cstr ) );
				// Clearing eestr here keeps the English text from being emitted again as a lone
				// entry.
				estr = eestr = cstr = "";
			}else if( JMM.strIsTrue( eestr ) && JMM.strIsTrue( estr ) ){
				String src =  String.format( "%s\t" , eestr );
				g.Add( new RDBWord( i + 1 , src , inSrcString , eestr , cstr ) );
				eestr = estr;
			}else if( JMM.strIsTrue( estr ) ){
				eestr = estr;
			}
		}
		// A pending English line with no partner is added at the end; i equals n here, so its id
		// is n + 1.
		if( JMM.strIsTrue( eestr ) ){
			String src =  String.format( "%s\t" , eestr );
			g.Add( new RDBWord( i + 1 , src , inSrcString , eestr , cstr ) );
		}
		return g;
	}
	private void mInitSentenceCSV(){
		if( _mSentenceCSV == null ){
			_mSentenceCSV = new JMMStringArray();
			// The decompressed sentence data is cached in _mSentenceCSV, so later calls skip the
			// asset read.
			byte[] data = JMMZIPFile.UnCompress( _mContext.getAssets() , RDBWord.ROOT + "wdbSentence.fff" , 0x2B );
			_mSentenceCSV.SetText( data );
		}
	}
	public String[] GetWordLinkId( String inStr ){
		GetTranslation();
		return _mTranslation.Link( inStr );
	}
	public RDBWord GetSentence( String inId ){
		if( JMM.strIsEmpty( inId ) ){
			return null;
		}
		// An empty id gives null; otherwise the text is parsed with JMM.atoi and looked up as a
		// row number.
		return GetSentence( JMM.atoi( inId ) );
	}
	public RDBWord GetSentence( int inId ){
		mInitSentenceCSV();
		if( inId < _mSentenceCSV.GetCount() ){
			String src = _mSentenceCSV.GetAt( inId );
			String[] fields = src.split( "\t" );
			// Rows with fewer than two tab-separated fields give null, as do ids at or past the
			// row count.
			if( fields.length >= 2 ){
				return new RDBWord( inId , src , null , fields[ 0 ] , fields[ 1 ] );
			}
		}
		return null;
	}
}
