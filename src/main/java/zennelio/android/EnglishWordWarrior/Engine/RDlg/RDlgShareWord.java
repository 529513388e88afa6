/*
 * Lets the user export a word group as printable handwriting-practice PNG pages, then send them by
 * email or share them as images. OnShowDialog posts a runnable that puts this panel in an
 * AlertDialog. The panel's MToolsView loads layout options from SharedPreferences, and MWordList
 * can narrow the shared _mWordBuffer selection. Either dialog button calls OnShare. OnShare saves
 * the options and runs a three-step progress task: mToWordPNG draws the selected words page by
 * page onto one reused bitmap and saves each page, then the saved file names go to an email or
 * image intent.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JMMDialog;
import com.example.android.apis.JMMDialogProgressbar;
import com.example.android.apis.JMMFile;
import com.example.android.apis.JMMStringArray;

import java.util.ArrayList;
import java.util.List;

import zennelio.android.EnglishWordWarrior.Engine.RConfig;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

/**
 * Dialog content view for one RDBGroup. Its context is the listener's activity, and _mWordBuffer
 * is the word selection shared by the options panel, the word-list dialog and the export task.
 */
public class RDlgShareWord extends LinearLayout {
	private static final String KEY = "RDlgShareWord";
	/**
	 * Holds the words to export. It starts as the whole group and is replaced only by
	 * MWordList.OnOk with a non-empty selection. OnShare and MToolsView.OnUpdata both read it.
	 */
	private RDBWord[] _mWordBuffer;
	
	private final REngineListen _mListen;
	private final RDBGroup _mDBGroup;
	private final MToolsView _mDlgTools;

	public RDlgShareWord(REngineListen inListen, RDBGroup inDBGroup) {
		super(inListen.GetActivity());
		_mDBGroup = inDBGroup;
		_mListen = inListen;
		Activity ac = inListen.GetActivity();
		// The initial selection is every word in the group, so exporting without opening the word
		// list outputs all of them.
		_mWordBuffer = inDBGroup.ToArray();

		setOrientation(VERTICAL);
		
		ScrollView scroll = new ScrollView(ac);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The options panel sits inside a ScrollView so its spinners, check boxes and button stay
		// reachable on short screens.
		_mDlgTools = new MToolsView(ac);
		scroll.addView(_mDlgTools, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Styles a TextView or subclass (CheckBox, Button) with white text and returns the same view
	 * so it can be passed straight to addView. The tag is set only when non-null, the id only when
	 * positive, and the listener only when non-null, so a call with 0 and nulls leaves those
	 * defaults untouched.
	 */
	private TextView mInitTextView(TextView inTextView, int inId, String inStr, Object inTag, OnClickListener inClickListener) {
		inTextView.setTextColor(Color.WHITE);
		
		inTextView.setText(inStr);
		
		if (inTag != null)
			inTextView.setTag(inTag);
		
		if (inId > 0)
			inTextView.setId(inId);
		
		if (inClickListener != null)
			inTextView.setOnClickListener(inClickListener);
		
		return inTextView;
	}
	
	/**
	 * Shows a checklist of the group's words. On confirm, OnOk must run before OnUpdata so that
	 * the button label counts the new selection rather than the old one.
	 */
	private void mOnWordList() {
		Activity ac = _mListen.GetActivity();
		final MWordList view = new MWordList(ac);
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setView(view);
		builder.setTitle("請設定輸出的單字");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				view.OnOk();
				_mDlgTools.OnUpdata(); 
			}
		});
		builder.show();
	}
	
	/**
	 * Returns a message when nothing is selected. Otherwise it starts the export in the background
	 * and returns an empty string at once, before any file exists. The words array is captured
	 * here, so a later change to _mWordBuffer does not affect a running export.
	 */
	public String OnShare(final String inSaveDir, final boolean isEMail) {
		String str;
		final RDBWord[] words = _mWordBuffer;
		
		if (JMM.ArrayIsEmpty(words))
			str = "沒有選定輸出單字";
		else {
			// Copies the widget states into MToolsView's fields and persists them. This must come
			// before the task starts, because step 1 reads those fields.
			_mDlgTools.OnOK();
		
			final Activity ac = _mListen.GetActivity();
			
			JMMDialogProgressbar run = new JMMDialogProgressbar(_mListen.GetActivity(), "輸出...", null, new JMMDialogProgressbar.JMMDialogProgressbarListen() {
				// Set by step 1 and checked by step 2. A null or empty value means no page was
				// saved, and step 2 then falls through to the final branch.
				private String[] _mOutputFileName = null;

				@Override
				public int JMMDialogProgressbarListen_OnRun(int inIndex, JMMDialogProgressbar inBar) {
					int n = inIndex + 1;

					if (inIndex == 0) {
						inBar.SetText("輸出英文單字");
					}
					else if (1 == inIndex) {
						inBar.SetText("輸出英文單字");
						// The file prefix "e" yields names such as e-001.png, e-002.png in
						// inSaveDir, one per page.
						_mOutputFileName = mToWordPNG(inSaveDir, _mDBGroup.Name(), "e", words
								, _mDlgTools._mTextSize
								, _mDlgTools._mWordLineCount
								, _mDlgTools._mIsGray
								, _mDlgTools._mIsRenderTextHelp
								, _mDlgTools._mIsRenderGrid
								, _mDlgTools._mIsPageNumber);
						
						if (JMM.ArrayIsEmpty(_mOutputFileName))
							JMM.MessageBox(ac, "單字輸出錯誤");
					}
					else if (2 == inIndex && !JMM.ArrayIsEmpty(_mOutputFileName)) {
						if (isEMail) {
							JMMAndroidActivity.IntentEMailFiles(ac, 
									"", 
									"輸出單字─" + _mDBGroup.Name(),
									OutputString(),
									_mOutputFileName);
							inBar.SetText("輸出完成");
						}
						else {
							JMMAndroidActivity.IntentImageFiles(ac, _mOutputFileName);
							inBar.SetText("輸出完成");
						}
					}
					else {
						// Any index past the last step, or step 2 when no page was saved, triggers a GC
						// and returns 0.
						_mListen.GetMessage().OnSystemGC(1000);
						n = 0;
					}
					
					return n;
				}
				// Builds the email body from the app name, the save folder, and one line per
				// selected word (its WordE and WordC joined by a tab), using the same words array
				// as the images.
				private String OutputString() {
					int n = words.length;
					JMMStringArray retCSV = new JMMStringArray();
					
					retCSV.Add(RConfig.GetAppName(_mListen.GetActivity()));
					retCSV.AddEnter(2);
					retCSV.Add("您可以在 SD 卡中的找到輸出圖檔 ");
					retCSV.Add("輸出資料夾：" + inSaveDir);
					retCSV.AddEnter(2);

					retCSV.Add("輸出練習用單字：");
					for (int i = 0; i < n; i++) {
						retCSV.Add(String.format("%s\t%s", words[i].WordE(), words[i].WordC()));
					}
					
					retCSV.AddEnter(2);
					retCSV.AddEnter(5);
					retCSV.Add("製作：範例開發團隊\r\n"
							+ "Google: https://play.google.com/store/apps/developer?id=Sample+Studio\r\n"
							+ "E-Mail: studio@mail.example");
						
					return retCSV.GetString();
				}

				@Override
				public void JMMDialogProgressbarListen_OnEnd(boolean isStop, JMMDialogProgressbar inBar) {
				}
				
			});
			// The maximum of 3 matches steps 0, 1 and 2 handled in OnRun.
			run.SetMax(3);
			run.StartRunnable(200);
			str = "";
		}
		
		return str;
	}
	
	// Returns how many leading characters of inStr fit into inWidth; ASCII runs are kept whole up to a space.
	private int mGetSentenceRenderLen(String inStr, float inWidth, Paint inPaint, Rect inRect) {
		int i;
		int n = inStr.length();
		
		for (i = 0; i < n; ) {
			int ch = inStr.charAt(i);
			int add;
			
			// An ASCII character starts a chunk that runs up to the next non-ASCII character, or
			// through the next space inclusive. For "hi there", the first chunk is "hi " (length
			// 3). Each non-ASCII character is its own chunk.
			if (ch < 128) {
				for (add = i + 1; add < n; add++) {
					 ch = inStr.charAt(add);
					 
					 if (ch >= 128) {
						 break;
					 }
					 
					 if (ch == ' ') {
						 add++;
						 break;
					 }
				}
				add -= i;
			}
			else
				add = 1;

			int len = i + add;
			// The whole prefix up to the chunk's end is measured, not the chunk alone. If "hi
			// there" is wider than inWidth but "hi " fits, the loop stops and returns 3.
			if (inWidth < inPaint.measureText(inStr, 0, len))
				break;
			
			i += add;
		}
		
		return i;
	}
	
	/**
	 * Draws each word on 25-pixel-margin pages of a 1050×1485 bitmap and saves a PNG whenever a
	 * page fills and once after the last word. It returns only the names whose save succeeded, and
	 * an empty array when there are no words or no bitmap could be created.
	 */
	private String[] mToWordPNG(String inSaveDir, String inGroupName, String inName, RDBWord[] inWord
			, int inTextSize
			, int inLineCount
			, boolean isGray
			, boolean isRenderTextHelp
			, boolean isRenderGrid
			, boolean isPageNumber) {
		int n = inWord.length;
		String[] fileNames;
		
		if (n == 0) {
			_mListen.GetMessage().SendDialog("未選擇任何單字");
			fileNames = new String[0];
		}
        else {
			// One bitmap is reused for every page. Each page is wiped white before its first word,
			// so a page saved earlier is not affected by later drawing.
			Bitmap bmp = JMM.CreateBitmap(1050, 1485);

	        if (bmp == null) {
	        	_mListen.GetMessage().SendDialog("無法建立 Bitmap 暫存區");
				fileNames = new String[0];
	        }
	        else {
				String formatStr = inName + "-%03d" + ".png";
				final int color;
				if (isGray) {
					color = Color.LTGRAY;
				}
				else {
					color = Color.YELLOW;
				}
				// Both the word text and the page number use this typeface, loaded from the app's
				// assets.
				Typeface font = Typeface.createFromAsset(getContext().getAssets(), "img/word.im4");
				Rect bounds = new Rect();
				int id = 1;
				JMMStringArray outFileName = new JMMStringArray();
				int pageWordCount = 0, y = 0;
				TextPaint paintBack = new TextPaint();
				TextPaint paintText = new TextPaint();
				TextPaint paintPageNumber = new TextPaint();
				TextPaint paintFrame = new TextPaint();
				TextPaint paintGuide = new TextPaint();
				Canvas canvas = new Canvas(bmp);

				paintBack.setColor(Color.WHITE);

				paintFrame.setStrokeWidth(2);
				paintFrame.setColor(color);

				paintGuide.setStrokeWidth(1);
				paintGuide.setColor(color);

				paintText.setTextSize(inTextSize);
				paintText.setColor(Color.BLACK);
				paintText.setAntiAlias(true);
				paintText.setTypeface(font);
				Paint.FontMetrics fm = paintText.getFontMetrics();
				// The cast applies to the metric sum before the integer division. If the metrics
				// sum to 63, then textHeight is 31, textHeightD2 is 15, lineHeight is 15×3+10 =
				// 55, and with 3 lines per word wordHeight is 165.
				int textHeight = (int) (fm.descent - fm.ascent + fm.leading) / 2;
				int textHeightD2 = textHeight / 2;
				int lineHeight = textHeightD2 * 3 + 10;
				int wordHeight = lineHeight * inLineCount;
				
				paintPageNumber.setTextSize(20);
				paintPageNumber.setColor(Color.GRAY);
				paintPageNumber.setAntiAlias(true);
				paintPageNumber.setTypeface(font);

				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

				for (int i = 0; i < n; i++) {
					RDBWord word = inWord[i];

					String str = word.WordE();
					// The page break happens before the word that would reach 1435. With
					// wordHeight 165 and no page number, y takes the values 0, 165, …, 1155, and
					// at y = 1320 the check fires, so 8 words fit per page.
					if (y + wordHeight >= 1435) {
						pageWordCount = y = 0;

						String filename = JMMFile.File(inSaveDir, String.format(formatStr, id));

						// A file name is kept only when strIsEmpty holds for SaveBitmap's result.
						// The id advances even after a failed save, so the numbering of returned
						// files can skip.
						if (JMM.strIsEmpty(JMMFile.SaveBitmap(filename, bmp, false)))
							outFileName.Add(filename);

						id++;
					}
					
					// At a page's first word the page is wiped to white, which also covers the first
					// page.
					if (pageWordCount == 0) {
						canvas.drawRect(0, 0, 1050, 1485, paintBack);
						
						if (isPageNumber) {
							String pageStr = String.format("%s - 第 %d 頁", inGroupName, id);
							paintPageNumber.getTextBounds(pageStr, 0, pageStr.length(), bounds);
							canvas.drawText(pageStr, 1025 - bounds.width(), y + 25 + bounds.height(), paintPageNumber);
							y += bounds.height() + 10;
						}
					}
					
					// ry is the top of this word's first practice row. The extra 25 matches the
					// top margin used for the page number.
					int ry = 25 + y;
					
					// Each practice row is a box 3×textHeightD2 tall. It has a thin guide at
					// textHeightD2 and a thicker guide at textHeight, which is where the text
					// baseline falls. The rows repeat every lineHeight, leaving a 10-pixel gap
					// between them.
					if (isRenderGrid) {
						for (int lineCount = 0; lineCount < inLineCount; lineCount++) {
							int ryt = ry + lineHeight * lineCount;
							int ryb = ryt + textHeightD2 * 3; 
							
							canvas.drawLine(25, ryt, 1025, ryt, paintFrame);
							canvas.drawLine(1025, ryt, 1025, ryb, paintFrame);
							canvas.drawLine(25, ryb, 1025, ryb, paintFrame);
							canvas.drawLine(25, ryt, 25, ryb, paintFrame);
							paintGuide.setStrokeWidth(1);
							paintGuide.setColor(color);
							canvas.drawLine(25, ryt + textHeightD2, 1025, ryt + textHeightD2, paintGuide);
							paintGuide.setStrokeWidth(2);
							paintGuide.setColor(color);
							canvas.drawLine(25, ryt + textHeight, 1025, ryt + textHeight, paintGuide);
						}
					}
					
					paintText.setColor(Color.BLACK);
					// The word is written once, in black, on the first row only, starting at x =
					// 45. Any further rows under the word stay empty for practice.
					canvas.drawText(str, 45, ry + textHeight, paintText);
					
					if (isRenderTextHelp)
					{
						// Adds up to three faint copies of the word (alpha 0x20), spaced helpWidth
						// apart, to the right of the main one. If the word is 200 wide at size 54,
						// helpWidth is 254, the copies land at x = 279, 533 and 787, and all three
						// fit because 787+200 is less than 1025.
						int rx = 25;
						
						paintText.setColor(0x20000000);
						paintText.getTextBounds(str, 0, str.length(), bounds);
						// The minimum of 120 keeps short words from crowding their copies
						// together.
						int helpWidth = Math.max(bounds.width() + inTextSize, 120);
						
						for (int kk = 0; kk < 3; kk++) {
							rx += helpWidth;
							if (bounds.width() + rx >= 1025)
								break;
							canvas.drawText(str, rx, ry + textHeight, paintText);
						}
					}
					
					y += wordHeight;
					pageWordCount++;
				}

				// Saves the last, partially filled page. When the word loop ends exactly at a page
				// break, pageWordCount is still at least 1 here, because the break happens before
				// the next word is drawn.
				if (pageWordCount > 0) {
					// The footer baseline is 1435, the same limit used for page breaks. It is drawn
					// only when it stays below the last word's rows, which start at 25 + y.
					if (25 + y + 20 < 1435) {
						String str = RConfig.GetAppNameAndVersion(_mListen.GetActivity()) + "- Copyright from 範例開發團隊 ( 2003~2018 )";
						
						paintText.setColor(Color.BLACK);
						paintText.setTextSize(20);
						paintText.getTextBounds(str, 0, str.length(), bounds);
						canvas.drawText(str, 1025 - bounds.width(), 1435, paintText);
					}
					
					String filename = JMMFile.File(inSaveDir, String.format(formatStr, id));

					if (JMM.strIsEmpty(JMMFile.SaveBitmap(filename, bmp, false)))
						outFileName.Add(filename);
				}

				fileNames = outFileName.ToArray();
			}
		}
		
		return fileNames;
	}
	
	/**
	 * Runs through PostRunnable and silently does nothing for a null or empty group, or when
	 * ShareCheckDir yields no folder. The dialog's E-Mail button shares by email and its neutral
	 * button shares as images, both into that same folder.
	 */
	public static void OnShowDialog(final REngineListen inListen, final RDBGroup inDBGroup) {
		inListen.GetMessage().PostRunnable(new Runnable() {
			
			@Override
			public void run() {
				if (inDBGroup == null || inDBGroup.GetCount() <= 0)
					return;

				final String saveDir = RConfig.ShareCheckDir(inListen.GetActivity());

				if (JMM.strIsEmpty(saveDir)) {
					return;
				}
				
				// The panel works on a new RDBGroup built from the given one, not on inDBGroup
				// itself.
				final RDBGroup group = new RDBGroup(inDBGroup, true);
				final RDlgShareWord view = new RDlgShareWord(inListen, group);
				AlertDialog.Builder builder = new AlertDialog.Builder(inListen.GetActivity());
				builder.setView(view);
				builder.setTitle("請設定輸出格式");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("E-Mail", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.OnShare(saveDir, true);
					}
				});
				builder.setNeutralButton("分享", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.OnShare(saveDir, false);
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Check box for one word that starts checked and keeps its RDBWord for GetSelectItem. A text
	 * size of 0 or less keeps the default size.
	 */
	private class MItem extends CheckBox {
		private final RDBWord _mDBWord;

		public MItem(Context context, RDBWord inDBWord, float inTextSize) {
			super(context);
			_mDBWord = inDBWord;

			setText(_mDBWord.WordE());
			
			if (inTextSize > 0)
				setTextSize(inTextSize);
			setTextColor(Color.WHITE);
			setTag(_mDBWord);
			
			setChecked(true);
		}

		public RDBWord GetWord() {
			return _mDBWord;
		}
	}

	/**
	 * Checklist of every word in the group. It is built fresh each time the dialog opens, so
	 * earlier narrowing is not remembered and all boxes start checked.
	 */
	private class MWordList extends LinearLayout {
		private final List<MItem> _mItemBuffer = new ArrayList<MItem>();

		public MWordList(final Context context) {
			super(context);
			setOrientation(VERTICAL);

			ScrollView scroll = new ScrollView(context);
			addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			final LinearLayout root = new LinearLayout(context);
			scroll.addView(root);

			final RDBWord[] group = _mDBGroup.ToArray();

			_mItemBuffer.clear();
			root.removeAllViews();
			root.setOrientation(LinearLayout.VERTICAL);

			// The check boxes are added in a posted runnable, so _mItemBuffer stays empty until
			// that runnable has run.
			_mListen.GetMessage().PostRunnable(new Runnable() {

				@Override
				public void run() {
					int n = group.length;
					for (int i = 0; i < n; i++) {
						RDBWord word = group[i];
						MItem drawWord = new MItem(context, word, 0);
						root.addView(drawWord, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						
						_mItemBuffer.add(drawWord);
					}
				}
			});
		}

		/**
		 * With no box checked it only shows a message and keeps the previous selection, so
		 * _mWordBuffer is never set to an empty array here.
		 */
		public void OnOk() {
			RDBWord[] words = GetSelectItem();
			
			if (words.length <= 0) {
				JMM.MessageBox(getContext(), "並未選擇任何單字");
			}
			else {
				_mWordBuffer = words;
			}
		}

		/**
		 * Collects the checked words in list order.
		 */
		public RDBWord[] GetSelectItem() {
			List<RDBWord> list = new ArrayList<RDBWord>();
			int n = _mItemBuffer.size();
			
			for (int i = 0; i < n; i ++)
				if (_mItemBuffer.get(i).isChecked())
					list.add(_mItemBuffer.get(i).GetWord());
			
			return list.toArray(new RDBWord[list.size()]);
		}
	}

	/**
	 * Export options panel. The fields hold the last saved or loaded values, and the widgets hold
	 * pending edits until OnOK copies them back.
	 */
	private class MToolsView extends LinearLayout {
		private static final int	ID_LIST = 1;

		/**
		 * The spinner position indexes this array directly in OnOK, so its order must match the
		 * spinner items. The default is 54.
		 */
		private final int[] TEXT_SIZE = { 32, 36, 40, 48, 54, 60, 66, 72, 80 };
		private int _mTextSize = TEXT_SIZE[4];
		private final Spinner _mDlgTextSize;

		/**
		 * Lines per word, from 1 to 5. The default of 3 rows sets wordHeight = 3×lineHeight.
		 */
		private final int[] WORD_LINE_COUNT = { 1, 2, 3, 4, 5 };
		private int _mWordLineCount = WORD_LINE_COUNT[2];
		private final Spinner _mDlgWordLineCount;

		private boolean _mIsPageNumber = true;
		private final CheckBox _mDlgIsPageNumber;

		private boolean _mIsGray = false;
		private final CheckBox _mDlgIsGray;

		private boolean _mIsRenderGrid = true;
		private final CheckBox _mDlgIsRenderGrid;

		private boolean _mIsRenderTextHelp = true;
		private final CheckBox _mDlgIsRenderTextHelp;
		
		private final Button _mDlgSelectWord;
		
		public MToolsView(Context context) {
			super(context);
			
			setOrientation(VERTICAL);
			
			// Saved options are read back under the class-wide KEY, and the field initialisers
			// serve as the defaults.
			SharedPreferences sp = getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
			_mTextSize = sp.getInt("_mTextSize", _mTextSize);
			_mWordLineCount = sp.getInt("_mWordLineCount", _mWordLineCount);
			_mIsGray = sp.getBoolean("_mIsGray", _mIsGray);
			_mIsRenderGrid = sp.getBoolean("_mIsRenderGrid", _mIsRenderGrid);
			_mIsRenderTextHelp = sp.getBoolean("_mIsRenderTextHelp", _mIsRenderTextHelp);
			_mIsPageNumber = sp.getBoolean("_mIsPageNumber", _mIsPageNumber);

			// The spinner starts at the index of the loaded value within TEXT_SIZE.
			_mDlgTextSize = mNewSpinner("字體大小", TEXT_SIZE, _mTextSize);
			_mDlgWordLineCount = mNewSpinner("單字行數", WORD_LINE_COUNT, _mWordLineCount);

			_mDlgIsGray = new CheckBox(context);
			addView(mInitTextView(_mDlgIsGray, ID_LIST, "列印灰階", null, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			_mDlgIsGray.setChecked(_mIsGray);
			
			_mDlgIsRenderGrid = new CheckBox(context);
			addView(mInitTextView(_mDlgIsRenderGrid, ID_LIST, "練習本格線", null, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			_mDlgIsRenderGrid.setChecked(_mIsRenderGrid);

			_mDlgIsRenderTextHelp = new CheckBox(context);
			addView(mInitTextView(_mDlgIsRenderTextHelp, ID_LIST, "字母虛線", null, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			_mDlgIsRenderTextHelp.setChecked(_mIsRenderTextHelp);

			_mDlgIsPageNumber = new CheckBox(context);
			addView(mInitTextView(_mDlgIsPageNumber, ID_LIST, "列印頁碼", null, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			_mDlgIsPageNumber.setChecked(_mIsPageNumber);

			_mDlgSelectWord = new Button(context);
			addView(mInitTextView(_mDlgSelectWord, ID_LIST, "", null, _mClickListener), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			OnUpdata();
		}
		
		/**
		 * Copies the widgets into the fields and writes them with commit, which writes
		 * synchronously. The spinner positions map back through TEXT_SIZE and WORD_LINE_COUNT.
		 */
		public void OnOK() {
			SharedPreferences sp = getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			_mTextSize = TEXT_SIZE[_mDlgTextSize.getSelectedItemPosition()];
			edit.putInt("_mTextSize", _mTextSize);
			_mWordLineCount = WORD_LINE_COUNT[_mDlgWordLineCount.getSelectedItemPosition()];
			edit.putInt("_mWordLineCount", _mWordLineCount);
			_mIsGray = _mDlgIsGray.isChecked();
			edit.putBoolean("_mIsGray", _mIsGray);
			_mIsRenderGrid = _mDlgIsRenderGrid.isChecked();
			edit.putBoolean("_mIsRenderGrid", _mIsRenderGrid);
			_mIsRenderTextHelp = _mDlgIsRenderTextHelp.isChecked();
			edit.putBoolean("_mIsRenderTextHelp", _mIsRenderTextHelp);
			_mIsPageNumber = _mDlgIsPageNumber.isChecked();
			edit.putBoolean("_mIsPageNumber", _mIsPageNumber);
			edit.commit();	
		}
		
		/**
		 * Turns the int options into "%d" strings and finds the default's index before building
		 * the spinner.
		 */
		private Spinner mNewSpinner(String inText, int[] inItems, int inDefault) {
			String[] strBuffer = JMM.intArrayToStrArray("%d", inItems);
			int def = JMM.IndexOf(inItems, inDefault);

			return mNewSpinner(inText, strBuffer, def);
		}

		/**
		 * Adds a label row and then the spinner to this panel, in that order.
		 */
		private Spinner mNewSpinner(String inText, String[] inItems, int inDefault) {
			Activity ac = _mListen.GetActivity();

			addView(mInitTextView(new TextView(ac), 0, inText, null, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			Spinner spinner = JMMDialog.InitSpinner(new Spinner(ac), inItems, inDefault);
			addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			return spinner;
		}
		
		/**
		 * Refreshes the button label with the current selection size. The constructor calls it
		 * once, and mOnWordList calls it after a confirm.
		 */
		public void OnUpdata() {
			_mDlgSelectWord.setText(String.format("目前共選了 %d 個單字\r\n點此可設定輸出單字", _mWordBuffer.length));
		}

		/**
		 * Only the select-word button is given this listener, and a click with id ID_LIST opens
		 * the word checklist.
		 */
		private final OnClickListener _mClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case ID_LIST:
					mOnWordList();
					break;
				}
			}

		};
	}

}
