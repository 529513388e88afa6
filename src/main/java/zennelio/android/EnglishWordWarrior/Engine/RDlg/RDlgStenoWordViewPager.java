/*
 * Shows one word per page for the pager mode. Show(true) installs a fresh MAdapter whose MWord
 * pages read the current MSteno options when they are built. Pos scrolls to the index chosen by
 * RDlgSteno, and ShowC reveals the translation on the current page by finding the page through its
 * word tag. Swipes go through one shared page-change listener that calls MSteno.Select; taps
 * either advance or replay, depending on the MSteno mode.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

public class RDlgStenoWordViewPager extends ViewPager
{
	
	private final RUI _mUI;
	private final RDlgSteno.MSteno _mSteno;
	private final RDBGroup _mDBGroup;
	
	public RDlgStenoWordViewPager(RDlgSteno.MSteno inSteno, RUI inUI, RDBGroup inDBGroup)
	{
		super(inUI.GetActivity());
		_mSteno = inSteno;
		_mUI = inUI;
		_mDBGroup = inDBGroup;
	}
	
	// 顯示中文
	public void ShowC()
	{
		// There is one page per word, so the current item is the word index.
		int id = getCurrentItem();
		// id就是目前位置
		if(_mDBGroup.No(id)) return;
		
		
		// 取得目前畫面
		View view = findViewWithTag(_mDBGroup.GetAt(id) );
		if(view == null || view instanceof MWord == false) return;
		((MWord) view).SetTextViewAlpha(1);
		
	}
	
	// 顯示隱藏翻頁式
	public void Show(boolean isShow)
	{
		if(isShow)
		{ 
			setVisibility(VISIBLE);
			// 重新設定單字顯示物件
			setAdapter(new MAdapter()); 
		}
		else 
		{ 
			setVisibility(GONE); 
			// 移除單字顯示物件
			setAdapter(null); 
		}
	}
	
	// 改變選取單字位置
	public void Pos(int inIndex)
	{
		if(inIndex < _mDBGroup.GetCount() )
		{ setCurrentItem(inIndex, true); }
	}
	
	
	private class MAdapter extends PagerAdapter
	{
		public int getCount()
		{ return _mDBGroup.GetCount(); }
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{ return arg0 == arg1; }
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			if(object != null && object instanceof View)
			{ container.removeView( (View) object); }
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Each page reads the MSteno options only here, when it is built.
			MWord page = new MWord(getContext(), _mDBGroup.GetAt(position));
			container.addView(page, lp);
			return page;
		}
		
	} // MAdapter
	
	// 單字頁面物件
	private class MWord extends LinearLayout
	{
		private final RDBWord _mWord;
		
		private final TextView _mDlgTextView;
		
		// 點擊觸發事件
		private final OnClickListener _mPagerWordOnClickListener = new OnClickListener()
		{
			// Tap mode 1 advances and selects the next word; mode 2 replays the tapped word; auto
			// and list modes ignore taps.
			public void onClick(View v)
			{
				if(_mSteno.IsAutoNext()) return; // 自動換字模式不需回應點擊事件
				// 觸發
				if(_mSteno.IsPagerTouchNext() )
				{ _mSteno.NextTitle(); _mSteno.Select(); }
				else
				{ _mSteno.Speak(_mWord); }
			}
		};
		
		public MWord(Context inContext, RDBWord inWord)
		{
			super(inContext);
			_mWord = inWord;
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			setTag(_mWord); // 方便尋找與位置
			// 設定點擊區域
			setOnClickListener(_mPagerWordOnClickListener );
			
			TextView tv = _mUI.NewTextView(0, _mWord.WordE(), _mWord, null);
			tv.setTextSize(_mUI.Font().BigE() );
			addView(tv);
			if(_mSteno._mShowEFlag)
			{
				// setFlags replaces all paint flags with the underline flag alone, so
				// anti-aliasing is turned back on next.
				tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv.getPaint().setAntiAlias(true);
			}
			
			// 中文翻譯
			if(_mSteno._mShowC || _mSteno._mShowCLast)
			{
				// Built whether the translation is shown at once or after speech. In the
				// reveal-later case its alpha of 0.01 keeps it laid out but nearly invisible until
				// ShowC sets it to 1.
				tv = _mUI.NewTextView(0, _mWord.WordC(), _mWord, null);
				_mDlgTextView = tv;
				tv.setTextSize( _mUI.Font().BigC() );
				tv.setTextColor(Color.LTGRAY);
				addView(tv);
				if(_mSteno._mShowCLast)
				{ tv.setAlpha(0.01f); }
				
			} // _mShowC || _mShowCLast
			else
			{ _mDlgTextView = null; }
			
			// 實作換頁功能
			removeOnPageChangeListener(_mPagerOnPageChangeListener);
			// Removing first keeps the one shared listener registered once, even though every page
			// constructor runs this.
			addOnPageChangeListener(_mPagerOnPageChangeListener);
			
		}
		
		// 設定中文翻譯透明度
		public void SetTextViewAlpha(float inAlpha)
		{
			if(_mDlgTextView != null)
			{ _mDlgTextView.setAlpha(inAlpha);  }
		}
		
	} // MWord
	
	// 換字事件
	private final OnPageChangeListener _mPagerOnPageChangeListener = new OnPageChangeListener()
	{
		public void onPageScrollStateChanged(int arg0)
		{ }
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{ }
		// Ignores a page change to the index already selected, such as a scroll started by Pos,
		// and ignores list mode; otherwise a swipe selects and speaks the new word.
		public void onPageSelected(int arg0)
		{
			// 改變單字顯示
			if(_mSteno._mIndex == arg0 || _mSteno._mIsList)  return;
			
			_mSteno.Select(arg0);
		}
	};
	
}
