/*
 * Wraps three media-player buffers for background music, system sounds and speech, all sharing one
 * cache directory. Their volumes persist in "RSOUND" preferences. Named Play methods pick clips
 * from the wave.fff asset archive and create players on demand. Music keeps one track at a time,
 * while effect players stay cached once created. This class touches the speech buffer only for
 * volume and release.
 */
package zennelio.android.EnglishWordWarrior.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.android.apis.JMMFile;
import com.example.android.apis.JMediaPlayer;
import com.example.android.apis.JMediaPlayerBuffer;

import java.io.File;

//------------------------------------------
//直接用播放音效-------------------------------------
public class RSound {
//-------------------------------------------------------	 
	private static final String KEY 		= "RSOUND";
	/**
	 * Every clip, music and effect alike, is created from this single asset archive.
	 */
	private static final String _mWave	= "wave.fff";
	private final JMediaPlayerBuffer 	_mSoundBuffer = new JMediaPlayerBuffer( ); //背景音樂
	private final JMediaPlayerBuffer 	_mWaveBuffer = new JMediaPlayerBuffer( ); //系統聲音
	private final JMediaPlayerBuffer 	_mSpeechBuffer = new JMediaPlayerBuffer( ); //語音
	
	private final Activity _mActivity;

//-------------------------------------------------------
	public RSound( Activity inActivity ) {
		_mActivity	= inActivity;
		
		String tempDir = mGetCacheDir( );
		// The directory is created before the buffers are pointed at it.
		JMMFile.CreateDirect( tempDir );
		
		_mSoundBuffer.SetTempDirectory( tempDir );
		_mWaveBuffer.SetTempDirectory( tempDir );
		_mSpeechBuffer.SetTempDirectory( tempDir );
		
		mLoad( );
	}

//-------------------------------------------------------
	private String mGetCacheDir( ){
		// The result ends with a separator, for example "<cache>/RSOUND/".
		return _mActivity.getCacheDir( ).getPath( ) + File.separator + KEY + File.separator;
	}
//-------------------------------------------------------
	void mSave( ){
		SharedPreferences sp = _mActivity.getSharedPreferences( KEY, Context.MODE_PRIVATE );

		// Keys are KEY plus an index: RSOUND0 for music, RSOUND1 for system sounds, RSOUND2 for
		// speech. mLoad must read them in the same order.
		int i = 0;
		SharedPreferences.Editor edit = sp.edit( );
		float vol = _mSoundBuffer.GetVolume( );
		edit.putFloat( KEY + i, vol ); i++;
		
		vol = _mWaveBuffer.GetVolume( );
		edit.putFloat( KEY + i, vol ); i++;

		vol = _mSpeechBuffer.GetVolume( );
		edit.putFloat( KEY + i, vol ); i++;

		edit.commit( );
	}
//-------------------------------------------------------
	void mLoad( ){
		SharedPreferences sp = _mActivity.getSharedPreferences( KEY, Context.MODE_PRIVATE );

		int i = 0;
		// Each volume defaults to 0.1 when its key is missing.
		float vol = sp.getFloat( KEY + i, 0.1f ); i++;
		_mSoundBuffer.SetVolume( vol );
		vol = sp.getFloat( KEY + i, 0.1f ); i++;
		_mWaveBuffer.SetVolume( vol );
		vol = sp.getFloat( KEY + i, 0.1f ); i++;
		_mSpeechBuffer.SetVolume( vol );
	}
//-------------------------------------------------------
	public void Release( ){
		_mSoundBuffer.Release( );
		_mWaveBuffer.Release( );
		_mSpeechBuffer.Release( );
	}
//-------------------------------------------------------
	public void PlaySound( ){
		_mSoundBuffer.Play( );
	}
//-------------------------------------------------------
	public void StopSound( ){
		_mSoundBuffer.Pause( );
	}
//-------------------------------------------------------
	private void mPlayMusic( String inStr ){

		if( inStr == null ){
			_mSoundBuffer.RemoveAll( );
		}else{
			JMediaPlayer player = _mSoundBuffer.Get( inStr );
			if( player == null ){
				_mSoundBuffer.RemoveAll( );
				player = _mSoundBuffer.CreateByFFF( _mActivity.getAssets( ), _mWave, inStr );
			}

			if( player != null ){
				player.Play( false, true );
			}
		}
	}
//-------------------------------------------------------
	public void PlayNull( ){
		mPlayMusica( null );
	}
//-------------------------------------------------------
	private void mPlayMusica( String inStr ){

		// Null stops the music by clearing the buffer. A cached track is replayed; otherwise the
		// buffer is emptied before loading, so at most one track is held.
		if( inStr == null ){
			_mSoundBuffer.RemoveAll( );
		}else{
			JMediaPlayer player = _mSoundBuffer.Get( inStr );
			if( player == null ){
				_mSoundBuffer.RemoveAll( );
				player = _mSoundBuffer.CreateByFFF( _mActivity.getAssets( ), _mWave, inStr );
			}

			if( player != null ){
				player.Play( false, true );
			}
		}
	}
//-------------------------------------------------------
	private void mPlayWave( String inStr ){

		if( inStr == null ){
			_mWaveBuffer.RemoveAll( );
		}else{
			JMediaPlayer wave = _mWaveBuffer.Get( inStr );
			// Effects are not cleared before creating, so each distinct effect stays cached in the
			// buffer.
			if( wave == null ){
				wave = _mWaveBuffer.CreateByFFF( _mActivity.getAssets( ), _mWave, inStr );		
			}
			if( wave != null ){
				wave.Play( true, false );
			}
		}
	}
//-------------------------------------------------------
	public void SoundVolume( int inVolume ) {
		// Converts a percentage to a fraction (50 gives 0.5), then saves all three volumes at
		// once.
		_mSoundBuffer.SetVolume( inVolume / 100.0f );
		mSave( );
	}
//-------------------------------------------------------
	public void WaveVolume( int inVolume ) {
		_mWaveBuffer.SetVolume( inVolume / 100.0f );
		mSave( );
	}
//-------------------------------------------------------
	public void PlayBN( ){
		mPlayWave( "BUTTONDOWN.MP3" );
	}	
//-------------------------------------------------------
	public void PlayTitle( ){
		mPlayMusica( "08.MP3" );
	}
//-------------------------------------------------------
	public void PlayPai( ){
		mPlayWave( "PAI.MP3" );
	}
//-------------------------------------------------------
	public void PlayGame( int inLevel ){
		String str = "10.mp3";
		
		// The level modulo 3 picks the track: 0 gives 10.mp3, 1 gives 01.mp3 and 2 gives 11.mp3. A
		// negative level such as -1 gives remainder -1 and falls to the default, 11.mp3.
		switch( inLevel % 3 ){
		case 0:
			str = "10.mp3";
			break;
		case 1:
			str = "01.mp3";
			break;
		default:
			str = "11.mp3";
			break;
		}
		
		mPlayMusica( str );
	}
//-------------------------------------------------------
	public void PlayStart( ){
		mPlayWave( "W17.MP3" );
	}
//-------------------------------------------------------
	public void PlayStop( ){
		mPlayWave( "W17.MP3" );
	}
//-------------------------------------------------------
	public void PlayReady( ){
		mPlayWave( "READY.MP3" );
	}
//-------------------------------------------------------
	public void PlayOK( ){
		mPlayWave( "01-5.MP3" );
	}
//-------------------------------------------------------
	public void PlayOpen( ){
		mPlayWave( "W04.MP3" );
	}
//-------------------------------------------------------
	public void PlayErr( ){
		mPlayWave( "W10.MP3" );
	}
//-------------------------------------------------------
	public void PlayWin( int inScore ){
		// Music is cleared first, so only the result effect plays.
		PlayNull( );
	
		// Score bands: 48 and up plays W3, 40–47 plays W2, 25–39 plays W1, and anything lower
		// plays W0; for example, 45 plays W2.
		if( 48 <= inScore ){
			mPlayWave( "W3.mp3" );
		}else if( 40 <= inScore ){
			mPlayWave( "W2.mp3" );
		}else if( 25 <= inScore ){
			mPlayWave( "W1.mp3" );
		}else{
			mPlayWave( "W0.mp3" );
		}
	}
//-------------------------------------------------------
	public void PlayLost( ){
		PlayNull( );
		mPlayWave( "GAMEOVER.MP3" );
	}
//-------------------------------------------------------
	public void PlayLevelUp( ){
		// Shares its clip with the middle win band.
		mPlayWave( "W1.mp3" );
	}
//-------------------------------------------------------
	public void PlayNewRanked( ){
		// Shares its clip with the top win band.
		mPlayWave( "W3.mp3" );
	}
//-------------------------------------------------------
	public void PlayClear( ){
		mPlayWave( "Prop-00.mp3" );
	}
//-------------------------------------------------------
	public void PlayClearTo( ){
		mPlayWave( "Hit-0006.mp3" );
	}
}
