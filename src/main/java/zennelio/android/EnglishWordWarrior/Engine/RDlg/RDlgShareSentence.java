/*
 * Builds a dialog where the user picks the text size, gray printing and page numbers, then renders
 * a test title's questions, optional reference words and optional answers onto fixed-size page
 * bitmaps saved as PNG files, and hands those files to an e-mail or image-share intent.
 * OnShowDialog checks the title and save folder, puts this view inside an AlertDialog, and its
 * buttons call OnShareTestTitle. That method first stores the chosen settings through
 * MToolsView.OnOK, then runs a stepwise progress task that calls mToSentencePNG once per sheet and
 * collects each saved file name before sending. mToSentencePNG wraps each line with
 * mGetSentenceRenderLen and starts a new page whenever the next line would pass the printable
 * height.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JMMDialog;
import com.example.android.apis.JMMDialogProgressbar;
import com.example.android.apis.JMMDialogProgressbar.JMMDialogProgressbarListen;
import com.example.android.apis.JMMFile;
import com.example.android.apis.JMMStringArray;

import zennelio.android.EnglishWordWarrior.Engine.RConfig;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBTestTitle;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

public class RDlgShareSentence extends LinearLayout {
	
	/**
	 * Keeps the title and print flags for later rendering and builds the settings panel, whose own
	 * constructor already loads the saved settings.
	 */
	public RDlgShareSentence( 
			REngineListen inListen, 
			String inTitleName,
			RDBTestTitle inDBTestTitle,
			boolean isPrintHelp,
			boolean isPrintAss,
			boolean isAssPrintC ) {
		super( inListen.GetActivity() );
		_mTitleName = inTitleName;
		_mDBTestTitle = inDBTestTitle;
		_mListen = inListen;
		_mIsPrintHelp = isPrintHelp;
		_mIsPrintAss = isPrintAss;
		_mIsAssPrintC = isAssPrintC;
		
		Activity ac = inListen.GetActivity();
		setOrientation( VERTICAL );
		ScrollView scroll = new ScrollView( ac );
		// The settings sit inside a ScrollView so they stay reachable on short screens.
		addView( scroll, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
		_mDlgTools = new MToolsView( ac );
		scroll.addView( _mDlgTools,
				new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ) );
	}
	
	/**
	 * Shared setup for labels and check boxes. Text is always set and colored white, while tag, id
	 * and listener are applied only when given (non-null, or an id above zero), so callers pass
	 * null or 0 to skip them. It returns the same view so the call can sit inside addView.
	 */
	private TextView mInitTextView( 
			TextView inTextView, 
			int inId,
			String inStr, 
			Object inTag, 
			View.OnClickListener inClickListener ) {
		inTextView.setTextColor( Color.WHITE );
		inTextView.setText( inStr );
		if ( inTag != null ) {
			inTextView.setTag( inTag );
		}
	    if ( inId > 0 ) {
	    	inTextView.setId( inId );
	    }
	    if ( inClickListener != null ) {
	    	inTextView.setOnClickListener( inClickListener );
	    }
		return inTextView;
	}
	
	/*
	 * 輸出題目、參考單字與答案圖檔，再以 E-Mail 或分享送出
	 */
	public String OnShareTestTitle( final String inSaveDir, final boolean isEMail ) {
		final RDBTestTitle title = _mDBTestTitle;
		// Must run before the task starts: it copies the widget states into the _mTextSize,
		// _mIsGray and _mIsPageNumber fields that each mToSentencePNG call below reads, and saves
		// them for the next time the dialog opens.
		_mDlgTools.OnOK();
		JMMDialogProgressbar run = new JMMDialogProgressbar(
				_mListen.GetActivity(),
				"輸出...",
				null,
				new JMMDialogProgressbarListen() {

					@Override
					public void JMMDialogProgressbarListen_OnEnd( boolean isStop, JMMDialogProgressbar inBar ) {
					}

					// Collects the page files of every sheet in render order so the last step can
					// send them together; it lives in the listener, so it persists from one step
					// to the next.
					private final JMMStringArray _mOutputFileName 
							= new JMMStringArray();
					
					// Runs one step per call, keyed by inIndex: 0 only updates the label, 1
					// renders the question sheet, 2 renders the reference-word sheet when
					// _mIsPrintHelp is set, 3 renders the answer sheet when _mIsPrintAss is set,
					// and 4 sends the collected files. Each numbered step returns inIndex + 1; any
					// later index runs the cleanup in default and returns 0.
					@Override
					public int JMMDialogProgressbarListen_OnRun( int inIndex, 
							JMMDialogProgressbar inBar ) {
						switch ( inIndex ) {
						case 0:
							inBar.SetText( "輸出英文單字" );
							break;
						case 1:
							{
								Activity ac = _mListen.GetActivity();
								inBar.SetText( "輸出英文測驗" );
								// The prefixes e, h and a give each sheet its own file names, so
								// sheets saved to the same folder do not overwrite each other's
								// pages.
								String[] outputFile = mToSentencePNG(
										inSaveDir,
										_mTitleName + "-題目卷",
										"e",
										title.GetTitleQues(),
										true,
										_mDlgTools._mTextSize,
										_mDlgTools._mIsGray,
										_mDlgTools._mIsPageNumber );
								// A failure only shows a message; the task still goes on to the
								// next sheet.
								if ( JMM.ArrayIsEmpty( outputFile ) ) {
									JMM.MessageBox(
											ac,
											"題目輸出錯誤" );
								}
								_mOutputFileName.Add( outputFile );
							}
							break;
						case 2:
							{
								if ( _mIsPrintHelp ) {
									Activity ac = _mListen.GetActivity();
									inBar.SetText( "輸出參考單字 " );
									
									// The heading is placed before the reference words, so it
									// prints as the first line of that sheet; numbering is off for
									// this sheet, so no question number is looked for.
									JMMStringArray csv = new JMMStringArray();
									csv.Add( "參考單字 " );
									csv.Add( title.GetTitleHelp() );
									String[] outputFile = mToSentencePNG(
											inSaveDir,
											_mTitleName + "-參考單字卷",
											"h",
											csv.ToArray(),
											false,
											_mDlgTools._mTextSize,
											_mDlgTools._mIsGray,
											_mDlgTools._mIsPageNumber );
									if ( JMM.ArrayIsEmpty( outputFile ) ) {
										JMM.MessageBox(
												ac,
												"參考單字輸出錯誤" );
									}
									_mOutputFileName.Add( outputFile );
								}
							}
							break;
						case 3:
							{
								if ( _mIsPrintAss ) {
									Activity ac = _mListen.GetActivity();
									// _mIsAssPrintC is passed on to choose the answer content, and
									// answers are numbered the same way as the question sheet.
									String[] outputFile = mToSentencePNG(
											inSaveDir,
											_mTitleName + "-參考答案 ",
											"a",
											title.GetAss( _mIsAssPrintC ),
											true,
											_mDlgTools._mTextSize,
											_mDlgTools._mIsGray,
											_mDlgTools._mIsPageNumber );
									if ( JMM.ArrayIsEmpty( outputFile ) ) {
										JMM.MessageBox(
												ac,
												"答案輸出錯誤" );
									}
									_mOutputFileName.Add( outputFile );
								}
							}
							break;
						case 4:
							{
								Activity ac = _mListen.GetActivity();
								String[] outFile = _mOutputFileName.ToArray();
								// Nothing is sent when no page was saved.
								if ( JMM.ArrayIsEmpty( outFile ) ) break;
								// E-mail attaches the files with a subject built from the test
								// name and a body from OutputString; otherwise the files go to an
								// image share intent.
								if ( isEMail ) {
									JMMAndroidActivity.IntentEMailFiles(
											ac, 
											"", 
											"輸出單字─" + _mDBTestTitle.GetTestName(), 
											OutputString(),
											outFile );
									inBar.SetText( "輸出完成" );
								}
								else {
									JMMAndroidActivity.IntentImageFiles( ac, outFile );
									inBar.SetText( "輸出完成" );
								}
								break;
							}
						default:
							{
								// Reached once the steps are done; it asks the listener for a
								// system GC with 1000 and returns 0.
								_mListen.GetMessage().OnSystemGC( 1000 );
								return 0;
							}
						}
						return inIndex + 1;
					}

					// Builds the e-mail body from the app name, the folder where the images were
					// saved and the title's text, separated by blank lines.
					private String OutputString() {
						JMMStringArray retCSV = new JMMStringArray();
						retCSV.Add( RConfig.GetAppName( _mListen.GetActivity() ) );
						retCSV.AddEnter( 2 );
						retCSV.Add( "您可以在 SD 卡中的找到輸出圖檔 " );
						retCSV.Add( "輸出資料夾：" + inSaveDir );
						retCSV.AddEnter( 2 );
						retCSV.Add( "輸出題目與答案：" );
						retCSV.Add( title.ToString() );
						retCSV.AddEnter( 2 );
						retCSV.AddEnter( 5 );
						retCSV.Add( "製作：Example Studio\r\nGoogle: https://play.google.com/store/apps/developer?id=Example+Developer\r\nE-Mail: contact@studio.example" );
						return retCSV.GetString();
					}
					
				} );
		run.SetMax( 3 );
		run.StartRunnable( 200 );
		// The result is always empty; the files are produced and sent by the progress task.
		return "";
	}

	/*
	 * 測量英文字串長度, 英文不截斷, 傳回可印出的字元數
	 * 
	 * inWidth -  單行長 
	 */
	private int mGetSentenceRenderLen( 
			String inStr, 
			float inWidth, 
			Paint inPaint, 
			Rect inRect ) {
		// Measures by growing prefixes of inStr. A run of ASCII characters counts as one unit up
		// to and including its first space, so an English word is never split. Each non-ASCII
		// character is its own unit. The returned count is the longest prefix that fits inWidth.
		// For example, "ab cd" where only "ab " fits returns 3. If even the first unit is too
		// wide, it is split by characters, and at least one character is taken, so the caller
		// always moves on.
		final int LEN = inStr.length();
		int i = 0;
		while ( i < LEN ) {
			int len = 1;
			
			// Only ASCII starts a multi-character unit. j stops before the next non-ASCII
			// character or just past the first space, so the space stays with the word in front of
			// it.
			if ( inStr.charAt( i ) < 128 ) {
				int j;
				for ( j = i + 1; j < LEN; j++ ) {
					int c = inStr.charAt( j );
					if ( c >= 128 ) {
						break;
					}
					else if ( c == ' ' ) {
						j++;
						break;
					}
				}
				len = j - i;
			}
			// Measures the whole prefix up to the end of the unit rather than the unit alone, so
			// widths add up the way the paint renders them.
			if ( inWidth < inPaint.measureText( 
					inStr, 
					0, 
					i + len ) ) {
				break;
			}
			i = i + len;
		}
		// Fallback for a first unit wider than the line: i grows while the prefix one character
		// longer still fits. For example, if only 4 characters of a long word fit, the loop stops
		// at i = 4.
		if ( i == 0 && LEN > 0 ) {
			for ( i = 1; i < LEN && inWidth >= inPaint.measureText( inStr, 0, i + 1 ); i++ ) {
			}
		}
		return i;
	}
	
	/*
	 * 輸出 PNG 句子
	 */
	private String[] mToSentencePNG(
			String inSaveDir, 
			String inGroupName, 
			String inName, 
			String[] inWord,
			boolean isQuestionNumber,
			final int inTextSize,
			final boolean isGray,
			final boolean isPageNumber ) {
		final int COUNT = inWord.length;
		// An empty list shows a dialog and returns no files, which the caller treats as a failed
		// sheet.
		if ( COUNT == 0 ) {
			_mListen.GetMessage().SendDialog(
					"未選擇任何單字" );
			return new String[ 0 ];
		}

	    // Every page is drawn on this one reusable 1050 by 1485 bitmap, so each page has to be
	    // saved before the next one clears it.
	    final int WIDTH = 1050;
		final int HEIGHT = 1485;
		final Bitmap BMP = JMM.CreateBitmap( WIDTH, HEIGHT );
	    if (  BMP == null ) {
			_mListen.GetMessage().SendDialog(
					"無法建立 Bitmap 暫存區" );
			return new String[ 0 ];
	    }
		// File names take the sheet prefix and a three-digit page number; for example, prefix e
		// and page 2 give e-002.png in inSaveDir.
		final String FORM = inName + "-%03d" + ".png";
		final int LINE_COLOR = isGray? Color.LTGRAY : Color.YELLOW;
		int footTextSize = 20;
		
		/*
		 * 單字字型
		 */
		final Typeface WORD_TYPE = Typeface.createFromAsset( 
				getContext().getAssets(), 
				"img/word.im4" );

		Rect rect = new Rect();
		JMMStringArray outFileName = new JMMStringArray();

		final TextPaint paintBack = new TextPaint();
		final TextPaint paintText = new TextPaint();
		final TextPaint paintFrame = new TextPaint();
		final TextPaint paintGuide = new TextPaint();
		Canvas canvas = new Canvas( BMP );
		/*
		 * 設定畫筆屬性
		 */
		paintBack.setColor( Color.WHITE );
		paintFrame.setStrokeWidth( 2 );
		paintFrame.setColor( LINE_COLOR );
		paintGuide.setStrokeWidth( 1 );
		paintGuide.setColor( LINE_COLOR );
		paintText.setTextSize( inTextSize );
		paintText.setColor( Color.BLACK );
		paintText.setAntiAlias( true );
		paintText.setTypeface( WORD_TYPE );
        FontMetrics fontMetrics = paintText.getFontMetrics();
        // TEXT_HEIGHT is half the font's line height, truncated to an int. For a line height of
        // 40, TEXT_HEIGHT is 20 and ONE_HEIGHT below is (20 / 2) * 3 + 10 = 40, the step between
        // lines.
        final int TEXT_HEIGHT = (int)( fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading ) / 2;
        
        /*
         * 單行的文字顯示高度
         */
		final int ONE_HEIGHT = ( TEXT_HEIGHT / 2 ) * 3 + 10;
		
		final TextPaint paintPageNumber = new TextPaint();
		paintPageNumber.setTextSize( 20 );
		paintPageNumber.setColor( Color.GRAY );
		paintPageNumber.setAntiAlias( true );
		paintPageNumber.setTypeface( WORD_TYPE );
		
		/*
		 * 抗鋸齒
		 */
		PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter( 
				0, 
				Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG );
		canvas.setDrawFilter( drawFilter );
		
		/*
		 * 一頁可印出的高度
		 */
		final float MAX_HEIGHT = HEIGHT - 50;
		// y is the top of the next line on the current page, and the printable height MAX_HEIGHT
		// is 1435, leaving 50 pixels at the bottom. lineCount is zero only while nothing is drawn
		// on the page, which triggers the clear and header. questionNumber runs across the whole
		// sheet.
		int page = 1;
		int lineCount = 0;
		int questionNumber = 1;
		float y = 0;
		float x = 0;
		for ( int i = 0; i < COUNT; i++ ) {
			String wordStr = inWord[ i ];
			// An empty entry adds one line of blank space, without drawing and without checking
			// for a page break.
			if ( wordStr.length() == 0 ) {
				y = y + ONE_HEIGHT;
				continue;
			}
			int count = 0;
			
			// One entry may take several lines; each pass draws one line and removes the drawn
			// part from wordStr.
			while ( wordStr.length() > 0 ) {
				/*
				 * 判斷是否需要開新頁面
				 */
				if ( ( y + ONE_HEIGHT ) >= MAX_HEIGHT ) {
					// The current page is full. It is saved under the current page number before
					// page advances, and its name is kept only when SaveBitmap returns an empty
					// error string.
					y = 0;
					lineCount = 0;
					String filename = JMMFile.File( 
							inSaveDir, 
							String.format( 
									FORM, 
									page ) );
					String err = JMMFile.SaveBitmap( 
							filename, 
							BMP, 
							false );
					if ( JMM.strIsEmpty( err ) ) {
						outFileName.Add( filename );
					}
					page = page + 1;
				}
				
				/*
				 * 新頁面：清除畫面並印出頁碼
				 */
				if ( lineCount == 0 ) {
					// Painting the whole bitmap white wipes the previous page. The page header is
					// right-aligned 25 pixels from the edge and pushes y down by its height plus
					// 10.
					canvas.drawRect( 
							0, 0, 
							WIDTH, 
							HEIGHT, 
							paintBack );
					if ( isPageNumber ) {
						String numberText = String.format( "%s - 第 %d 頁", inGroupName, page );
						paintPageNumber.getTextBounds( 
								numberText, 
								0, 
								numberText.length(), 
								rect );
						canvas.drawText( 
								numberText, 
								WIDTH - 25 - rect.width(), 
								y + 25 + rect.height(), 
								paintPageNumber );
						y = y + 10 + rect.height();
					}
				}
				// Each line's text area starts 25 pixels below y, and its baseline sits
				// TEXT_HEIGHT further down.
				int startY = 25;
				float ry = y + startY;
				
				/*
				 * 印出題號
				 */
				paintText.setColor( Color.BLACK );
				if ( isQuestionNumber ) {
					// Only the first line of an entry can carry a number, and only when the entry
					// starts with the next expected one, e.g. "3." while questionNumber is 3; on a
					// mismatch the entry is drawn unnumbered and the count does not advance.
					if ( count == 0 ) {
						String number = String.format( "%d.", questionNumber );
						if ( wordStr.indexOf( number ) == 0 ) {
							int idx = number.length();
							canvas.drawText(
									number, 
									0, 
									idx, 
									45,
									ry + TEXT_HEIGHT, 
									paintText );
							// x becomes the number's width, so the rest of the text starts after
							// it; x keeps this value for the lines that follow.
							x = paintText.measureText(
									number, 
									0, 
									idx );
							wordStr = wordStr.substring( idx );
							questionNumber = questionNumber + 1;
						}
					}
				}
				/*
				 * 檢查有多少文字長度可以印出
				 */
				int drawCount = mGetSentenceRenderLen(
						wordStr, 
						980 - x, 
						paintText, 
						rect );
				/*
				 * 印出單字
				 */
				canvas.drawText(
						wordStr, 
						0, 
						drawCount, 
						45 + x,
						ry + TEXT_HEIGHT, 
						paintText );
				// The helper returns at least one character for non-empty text, so wordStr always
				// shrinks and the while loop ends. The width 980 - x together with the start at 45
				// + x keeps each line inside the right edge at 1025.
				wordStr = wordStr.substring( drawCount );
				
				y = y + ONE_HEIGHT;
				lineCount = lineCount + 1;
				count = count + 1;
			}
			// Half a line of extra space separates entries.
			y = y + ( ONE_HEIGHT / 2 );
		}
		
		// 存入圖檔
		if ( lineCount > 0 ) {
			// The footer is drawn at the printable bottom, right-aligned, only when the last line
			// ended at least 20 pixels above it. It changes paintText's size, but no more text is
			// drawn after it.
			if ( y + footTextSize < MAX_HEIGHT ) {
				String foot = RConfig.GetAppNameAndVersion( _mListen.GetActivity() )
						+"- Copyright from Example Studio ( 2003~2018 )";
				paintText.setColor( Color.BLACK );
				paintText.setTextSize( footTextSize );
				paintText.getTextBounds( 
						foot, 
						0, 
						foot.length(), 
						rect );
				canvas.drawText( 
						foot, 
						WIDTH - 25 - rect.width(), 
						MAX_HEIGHT, 
						paintText );
			}
			// Saves the last, partly filled page; when lineCount is zero no line is on that page,
			// so nothing is saved.
			String filename = JMMFile.File( 
					inSaveDir, 
					String.format( 
							FORM, 
							page ) );
			String err = JMMFile.SaveBitmap( 
					filename, 
					BMP, 
					false );
			if ( JMM.strIsEmpty( err ) ) {
				outFileName.Add( filename );
			}
		}
		return outFileName.ToArray();
	}
	
	/**
	 * Work is posted through the listener's message queue. It does nothing when the title is
	 * missing or has no items, or when no save folder is returned. The E-Mail and share buttons
	 * render the same sheets and differ only in how the files are sent, while cancel just closes
	 * the dialog.
	 */
	public static void OnShowDialog(
			final REngineListen inListen,
			final String inTitleName,
			final RDBTestTitle inTitle,
			final boolean isPrintHelp,
			final boolean isPrintAss,
			final boolean isAssPrintC ) {
		inListen.GetMessage().PostRunnable(
				new Runnable() {

					@Override
					public void run() {
						if ( inTitle == null || inTitle.GetCount() <= 0 ) {
							return;
						}
						/*
						 * 設定圖檔儲存目錄
						 */
						final String SAVE_DIR = RConfig.ShareCheckDir( inListen.GetActivity() );
						if ( JMM.strIsEmpty( SAVE_DIR ) ) {
							return;
						}

						final RDlgShareSentence view = new RDlgShareSentence(
								inListen,
								inTitleName,
								inTitle,
								isPrintHelp,
								isPrintAss,
								isAssPrintC );
						AlertDialog.Builder builder = new AlertDialog.Builder( 
								inListen.GetActivity() );
						builder.setView( view );
						builder.setTitle( "請設定輸出格式" );
						builder.setNegativeButton(
								"取消",
								null );
						builder.setPositiveButton(
								"E-Mail",
								new DialogInterface.OnClickListener(){
									@Override
									public void onClick(
											DialogInterface dialog, 
											int which ) {
										view.OnShareTestTitle( 
												SAVE_DIR, 
												true );
									}
								} );
						builder.setNeutralButton(
								"分享",
								new DialogInterface.OnClickListener(){
									@Override
									public void onClick(
											DialogInterface dialog, 
											int which ) {
										view.OnShareTestTitle( 
												SAVE_DIR, 
												false );
									}
								} );
						builder.show();
					}
				});
	}
	
	//---------------------------------------------------------------------------------------------------
	private final static String KEY = "RDlgShareSentence";
	
	/**
	 * Settings panel. Its fields start with defaults, are overwritten by values stored under KEY,
	 * and are shown in a spinner and two check boxes, added in that order. OnShareTestTitle reads
	 * these fields directly after calling OnOK.
	 */
	private class MToolsView extends LinearLayout {
		
		private static final int ID_LIST = 1;
		
		private final int[] TEXT_SIZE = { 12, 16, 20, 24, 28, 32, 36, 40, 48, 54, 60, 66, 72, 80 }; 
		/**
		 * The default text size is TEXT_SIZE[4], which is 28.
		 */
		private int _mTextSize = TEXT_SIZE[ 4 ];
		private boolean _mIsPageNumber = true;
		private boolean _mIsGray = false;
		
		private final Spinner _mDlgTextSize; 
		private final CheckBox _mDlgIsGray;
		private final CheckBox _mDlgIsPageNumber; 
		
		public MToolsView( Context context ) {
			super( context );
			setOrientation( VERTICAL );
			
			SharedPreferences sp = getContext().getSharedPreferences( 
					KEY,
					Activity.MODE_PRIVATE );
			// A missing key keeps the default just assigned, so the first run shows 28, no gray
			// and page numbers on.
			_mTextSize = sp.getInt( "_mTextSize", _mTextSize );
			_mIsGray = sp.getBoolean( "_mIsGray", _mIsGray );
			_mIsPageNumber = sp.getBoolean( "_mIsPageNumber", _mIsPageNumber );
			
			_mDlgTextSize = mNewSpinner(
					"字體大小",
					TEXT_SIZE,
					_mTextSize );
			
			_mDlgIsGray = new CheckBox( context );
			addView( mInitTextView( 
					_mDlgIsGray, 
					ID_LIST, 
					"列印灰階", 
					null, 
					null ), 
					new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
			_mDlgIsGray.setChecked( _mIsGray );
			
			_mDlgIsPageNumber = new CheckBox( context );
			addView( mInitTextView( 
					_mDlgIsPageNumber, 
					ID_LIST, 
					"列印頁碼", 
					null, 
					null ), 
					new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
			_mDlgIsPageNumber.setChecked( _mIsPageNumber );
		}		
		
		/**
		 * Maps the spinner position back through TEXT_SIZE, so the spinner items must stay in the
		 * same order as that array; commit writes the values before returning.
		 */
		public void OnOK() {
			SharedPreferences sp = getContext().getSharedPreferences( 
					KEY,
					Activity.MODE_PRIVATE );
			Editor edit = sp.edit();
			// 儲存設定
			_mTextSize = TEXT_SIZE[ _mDlgTextSize.getSelectedItemPosition() ];
			edit.putInt( "_mTextSize", _mTextSize );
			_mIsGray = _mDlgIsGray.isChecked();
			edit.putBoolean( "_mIsGray", _mIsGray );
			_mIsPageNumber = _mDlgIsPageNumber.isChecked();
			edit.putBoolean( "_mIsPageNumber", _mIsPageNumber );
			edit.commit();
		}
		
		private Spinner mNewSpinner(
				String inText,
				int[] inItems,
				int inDefault ) {
			// Turns the sizes into labels with %d and looks up the index of the stored size to
			// preselect it.
			String[] strBuffer = JMM.intArrayToStrArray( "%d", inItems );
			int def = JMM.IndexOf( 
					inItems, 
					inDefault );
			return mNewSpinner( inText, strBuffer, def );
		}
		
		/**
		 * Adds a label and then the spinner to this panel, so views added later in the constructor
		 * appear below them.
		 */
		private Spinner mNewSpinner(
				String inText,
				String[] inItems,
				int inDefault ) {
			Activity ac = _mListen.GetActivity();
			addView( mInitTextView( 
					new TextView( ac ), 
					0, 
					inText, 
					null, 
					null ), 
					new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
			Spinner spinner = JMMDialog.InitSpinner( 
					new Spinner( ac ), 
					inItems, 
					inDefault );
			addView( spinner, 
					new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ) );
			return spinner;
		}
		
	}
	
	/**
	 * A check box labeled with the word's English text. It starts checked and keeps its RDBWord
	 * both as a field and as the view's tag.
	 */
	private class MItem extends CheckBox {
		
		private final RDBWord _mDBWord;
		
		public MItem( Context context, RDBWord inDBWord, float inTextSize ) {
			super( context );
			_mDBWord = inDBWord;
			setText( _mDBWord.WordE() );
			if ( inTextSize > 0 ) {
				setTextSize( inTextSize );
			}
			setTextColor( Color.WHITE );
			setTag( _mDBWord );
			setChecked( true );
		}
		
		public RDBWord GetWord() {
			return _mDBWord;
		}

	}
	
	//---------------------------------------------------------------------------------------------------
	private final String _mTitleName;
	/**
	 * Set once in the constructor; the two print flags decide whether steps 2 and 3 render the
	 * reference and answer sheets.
	 */
	private final RDBTestTitle _mDBTestTitle;
	private final REngineListen _mListen;
	private final boolean _mIsPrintHelp;
	private final boolean _mIsPrintAss;
	private final boolean _mIsAssPrintC;
	private final MToolsView _mDlgTools;
}
