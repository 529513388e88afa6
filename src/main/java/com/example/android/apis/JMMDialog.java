/*
 * Builds and shows this app's dialogs and small widgets. Most of it is static helpers over
 * AlertDialog.Builder; an instance instead shows a full-screen PopupWindow built from a layout
 * resource. The colour, icon and string pickers are nested ScrollView subclasses. Each keeps the
 * chosen row index in _mSel, updates it from row clicks and repaints row backgrounds through
 * mUpdata, and the dialog's positive-button handler reads the result from it. Cancel buttons have
 * null handlers and report nothing. The spinner and text helpers fill adapters and views, using
 * JMM to turn a default value into an index.
 */
package com.example.android.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

public class JMMDialog {

	/**
	 * Both fields are set once in the constructor, and the popup shows _mWindow as its content.
	 */
	private final PopupWindow _mPopup;
	private final View _mWindow;
	
	@SuppressWarnings("deprecation")
	public JMMDialog(Activity inActivity, int inDlgId, View inParam ) {

		LayoutInflater layoutInflater
        = (LayoutInflater)inActivity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with a null parent ignores the layout root's own layout params, so the popup's
		// full-screen size decides how big the content is.
		_mWindow = layoutInflater.inflate(inDlgId, null, true);
		// The popup fills the screen and takes focus, so key events go to its content rather than
		// to the activity behind it.
		_mPopup = new PopupWindow( _mWindow, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true );    
		
		_mPopup.setFocusable( true );
		_mPopup.setTouchable( true );  
		// PopupWindow only handles outside touches and the back key itself when a background
		// drawable is set, so an empty one is supplied.
		_mPopup.setBackgroundDrawable(new BitmapDrawable());
		// Dismissal from any source, such as an outside touch, is routed through JMMDialogEnd.
		_mPopup.setOnDismissListener( new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				JMMDialogEnd();
			}
		});
		
		// The content must be focusable, including in touch mode, for the key listener below to
		// receive events at all.
		_mWindow.setFocusable(true);
		_mWindow.setFocusableInTouchMode(true);
		_mWindow.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back or Menu closes the popup on key down only, so the matching key up does not
				// act a second time. Returning false lets the event continue to other handlers.
				if( event.getAction() == KeyEvent.ACTION_DOWN ) {
					switch( keyCode ) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_MENU:
						JMMDialogEnd();
						break;
					}
				}
				return false;
			}
		});
		
		// The popup is shown last, once the listeners are attached. inParam only supplies the
		// window to attach to, and the popup is centred with no offset.
		_mPopup.showAtLocation(inParam, Gravity.CENTER, 0, 0);

	}
	
	protected void JMMDialogEnd() {
		_mPopup.dismiss();
	}
	
	/**
	 * Gives subclasses access to the inflated layout so they can find their own child views in it.
	 */
	protected View JMMDialogGetWindow() {
		return _mWindow;
	}
	
	/**
	 * These callbacks fire only from a confirming button or an item tap. A cancel button or a back
	 * press calls none of them.
	 */
	public static interface JMMDialogYesListen {
		public void JMMDialogYesNoListen_OnYesClick();
	};

	public static interface JMMDialogSelectListen {
		public void JMMDialogSelectListen_OnSelect(int inSel);
	};
	
	public static interface JMMDialogColorListener {
		public void JMMDialogColorListener_OnOk(int inColor);
	};

	public static interface JMMDialogIconListener {
		public void JMMDialogIconListener_OnOk(int inSel);
	};
	
	public static interface JMMDialogStringItemListener {
		public void JMMDialogStringItemListener_OnOk(int inSel, String inItem);
	};
	
	public static interface JMMDialogIntItemListener {
		public void JMMDialogIntItemListener_OnOk(int inSel, int inItem);
	};
	
	
	/**
	 * When inString is null the spinner is returned untouched, with no adapter. Otherwise it gets
	 * a new adapter holding the strings in array order.
	 */
	public static Spinner InitSpinner(Spinner inSpinner, String[] inString ) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(inSpinner.getContext(), android.R.layout.simple_list_item_1 );
		if( inString != null ) {
			int n = inString.length;
			for( int i = 0; i < n; ++i) {
				adapter.add( inString[i] );
			}
			inSpinner.setAdapter( adapter );
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
			return inSpinner;
		} else {			
			return inSpinner;
		}
	}
	
	/**
	 * The default is applied only when JMM.ArrayIs accepts inDefault for inString. Otherwise the
	 * selection stays as the adapter left it. Both paths return the same spinner object.
	 */
	public static Spinner InitSpinner(Spinner inSpinner, String[] inString, int inDefault ) {
		Spinner spinner = InitSpinner( inSpinner, inString);
				
		if( JMM.ArrayIs( inString, inDefault) ) { 
			inSpinner.setSelection(inDefault, true);
		}
		
		return spinner;
	}	
	
	public static Spinner InitSpinner(Spinner inSpinner, String[] inString, String inDefault ) {
		// The string default becomes an index through JMM.strIndexOf and then goes through the int
		// overload's check.
		return InitSpinner( inSpinner, inString, JMM.strIndexOf(inString, inDefault) );
	}
	
	
	/**
	 * Each number is formatted into a label. For example, format "%d px" with {8, 12} gives "8 px"
	 * and "12 px". No selection is set, so the first row shows.
	 */
	public static Spinner InitSpinner( Activity inActivity, Spinner inSpinner, String inFormat, int[] inArray ) {

		int n = inArray.length;
		String[] sa = new String[n];
		for( int i = 0; i < n; ++i ) {
			sa[i] = String.format(inFormat, inArray[i]);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(inActivity, android.R.layout.simple_list_item_1, sa); 
		inSpinner.setAdapter( adapter );
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);	

		return inSpinner;
	}
	
	
	/**
	 * Does nothing for a view without a parent. Otherwise it asks the parent to move focus to
	 * inView.
	 */
	public static void FocusView(View inView) {
		ViewParent vp = inView.getParent();
		if( vp != null ) vp.requestChildFocus(inView, inView);
	}
	
	/**
	 * Appends a full-width divider, 2 pixels high and translucent grey, after the existing
	 * children of inLayout.
	 */
	@SuppressWarnings("deprecation")
	public static void AddLine( LinearLayout inLayout ) {
		final ViewGroup.LayoutParams lp;

		lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 2);
		final View view = new View( inLayout.getContext() );
		inLayout.addView( view, lp);

		view.setBackgroundColor(0xa0a0a0a0);

	}
	
	/**
	 * With a null listener there is a single OK button that only closes the dialog. Otherwise
	 * Cancel closes silently and Yes calls the listener.
	 */
	public static void ShowDialogYesNo( Activity inActivity, String inTitle, String inMessage, final JMMDialogYesListen inListen ) { 
		final AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(inActivity);

		builder.setTitle(inTitle);
		builder.setMessage(inMessage);
		if( inListen == null ) {
			builder.setPositiveButton( "OK", null );
		} else {
			builder.setNegativeButton( "取消(Cancel)", null );
			builder.setPositiveButton( "確定(Yes)", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					inListen.JMMDialogYesNoListen_OnYesClick();
				}
			});
		}
		builder.show();
	}
	
	/**
	 * inListen is called without a null check when OK is tapped, so callers must pass a listener.
	 */
	public static void ShowDialogMessage( Activity inActivity, String inTitle, String inMessage, final JMMDialogYesListen inListen ) { 
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(inActivity);

		builder.setTitle(inTitle);
		builder.setMessage(inMessage);
		builder.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inListen.JMMDialogYesNoListen_OnYesClick();
			}
		});
		builder.show();
	}	
	
	public static void ShowDialogView( Activity inActivity, String inTitle, View inView, final JMMDialogYesListen inListen ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(inActivity);
		
		// A null title leaves the dialog without a title bar, and inView fills the dialog body.
		if( inTitle != null ) builder.setTitle(inTitle);
		builder.setView( inView );
		if( inListen == null ) {
			builder.setPositiveButton( "OK", null );
		} else {
			builder.setNegativeButton( "取消(Cancel)", null );
			builder.setPositiveButton( "確定(Yes)", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					inListen.JMMDialogYesNoListen_OnYesClick();
				}
			});
		}
		
		builder.show();
	}
	
	/**
	 * With setItems, tapping an item reports its index and closes the dialog by itself. The cancel
	 * button reports nothing.
	 */
	public static void ShowDialogView( Activity inActivity, String inTitle, String[] inStrArray, final JMMDialogSelectListen inListen) {
		
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( inListen != null ) inListen.JMMDialogSelectListen_OnSelect(which);
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(inActivity);
		builder.setTitle(inTitle);
		builder.setNegativeButton("取消", null);
		builder.setItems(inStrArray, ListClick);
		builder.show();
	}
	
	/**
	 * Single-choice lists do not close on a tap, so the handler dismisses the dialog itself after
	 * reporting. inSelect marks the row that starts checked.
	 */
	public static void ShowDialogView( Activity inActivity, String inTitle, String[] inStrArray, int inSelect, final JMMDialogSelectListen inListen) {
		
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( inListen != null ) inListen.JMMDialogSelectListen_OnSelect(which);
				dialog.dismiss();
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(inActivity);
		builder.setTitle(inTitle);
		builder.setNegativeButton("取消", null);
		builder.setSingleChoiceItems(inStrArray, inSelect, ListClick);
		builder.show();
	}
	
	
	public static Spinner NewSpinner( Context inContext, String[] inItems, String inSel) {
		// The default string is mapped to an index with JMM.strIndexOf, so an unmatched value
		// falls to the range check below.
		return NewSpinner(inContext, inItems, JMM.strIndexOf(inItems, inSel));
	}
	
	public static Spinner NewSpinner( Context inContext, String[] inItems, int inSel) {
		final Spinner spinner = new Spinner(inContext);
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_list_item_1, inItems);
		adapter.setDropDownViewResource( android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		
		// An out-of-range index selects the first row. For example, 3 items with inSel 5 or -1
		// select row 0.
		if( inSel >= 0 && inSel < inItems.length ) {
			spinner.setSelection( inSel, true );
		} else {
			spinner.setSelection( 0, true );
		}
		return spinner;
	}

	/**
	 * The default is formatted with the same format as the items, so it matches by its text. For
	 * example, "%d" with inSel 12 looks for "12".
	 */
	public static Spinner NewSpinner( Context inContext, String inFormat, int[] inItems, int inSel) {
		String[] items = JMM.intArrayToStrArray(inFormat, inItems);
		return NewSpinner(inContext, items, String.format( inFormat, inSel));
	}
	
	@SuppressWarnings("deprecation")
	public static LinearLayout.LayoutParams NewLayoutParamsMW() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
	}
	
	public static TextView NewTextView(Context inContext, int inId, String inStr, Object inTag, View.OnClickListener inOnClickListener) {
		return InitTextView( new TextView(inContext), inId, inStr, inTag, inOnClickListener );
	}

	public static Button NewButton(Context inContext, int inId, String inStr, Object inTag, View.OnClickListener inOnClickListener) {
		Button bn = new Button(inContext);
		JMMDialog.InitTextView(bn, inId, inStr, inTag, inOnClickListener);
		
		return bn;
	}
	
	public static TextView InitTextView(TextView inTextView, String inStr) {
		return InitTextView( inTextView, 0, inStr, null, null );
	}
	
	/**
	 * Text and click listener are applied only when non-null. The tag and id are always set, so a
	 * null tag clears any earlier one. Every view gets white text.
	 */
	public static TextView InitTextView(TextView inTextView, int inId, String inStr, Object inTag, View.OnClickListener inOnClickListener) {
		if( inStr != null ) {
			inTextView.setText( inStr );
		}
		if( inOnClickListener != null ) {
			inTextView.setOnClickListener( inOnClickListener );
		}
		inTextView.setTag( inTag );
		inTextView.setId( inId );
		inTextView.setTextColor( Color.WHITE );
		return inTextView;
	}
	
	// Highlights the selected entry and clears the others
	private static void mUpdata( LinearLayout[] inLayouts, int inSel ) {
		// An inSel outside 0 to length-1 leaves every row black, with no row highlighted.
		int n = inLayouts.length;
		for( int i = 0; i < n; ++i ) {
			final View v = inLayouts[i];
			if( i == inSel ) {
				v.setBackgroundColor(0xff000080);
			} else {
				v.setBackgroundColor(0xff000000);
			}
		}
	}
	
	/**
	 * The colour is read from the view only when OK is tapped. inDefColor must equal a COLOR entry
	 * exactly to start selected, otherwise the first entry is selected.
	 */
	public static void ShowColorDialog( Context inContext, int inDefColor, final JMMDialogColorListener inListen ) {
        final MDlgColorView view = new MDlgColorView( inContext, inDefColor );
        
        final DialogInterface.OnClickListener okListen = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inListen.JMMDialogColorListener_OnOk( view.GetColor() );
			}
        };
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(inContext);
        
        builder.setView( view );
        builder.setNegativeButton("取消 (Cancel)", null);
        builder.setPositiveButton("確定 (OK)", okListen );
        builder.setTitle("請選擇顏色");
        AlertDialog alertDialog  = builder.create();
        alertDialog.show();
	}
	
	/**
	 * inBaseColor tints every icon, and 0 means no tint. inDefSel is the starting row. The
	 * listener receives the row index the view holds when OK is tapped.
	 */
	public static void ShowIconDialog( Context inContext, Bitmap[] inIcon, int inSize, int inBaseColor, int inDefSel, final JMMDialogIconListener inListen ) {
        
        final MDlgIconView view = new MDlgIconView( inContext, inIcon, inSize, inBaseColor, inDefSel );
        
        final DialogInterface.OnClickListener okListen = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inListen.JMMDialogIconListener_OnOk( view.GetSel() );
			}
        };
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(inContext);
        
        builder.setView( view );
        builder.setNegativeButton("取消 (Cancel)", null);
        builder.setPositiveButton("確定 (OK)", okListen );
        builder.setTitle("請選擇 ... ");
        AlertDialog alertDialog  = builder.create();
        alertDialog.show();
	}
	
	/**
	 * The selected index and its string are read from the view at the moment OK is tapped.
	 */
	public static void ShowStringItemDialog( Context inContext, String[] inItems, String inDefSel, final JMMDialogStringItemListener inListen ) {
		
		final MDlgStringItemView view = new MDlgStringItemView( inContext, inItems, inDefSel );
		
		final DialogInterface.OnClickListener okListen = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inListen.JMMDialogStringItemListener_OnOk( view.GetSel(), view.GetItem() );
			}
        };
        
        final AlertDialog.Builder builder = new AlertDialog.Builder( inContext );
        
        builder.setView( view );
        builder.setNegativeButton("取消 (Cancel)", null);
        builder.setPositiveButton("確定 (OK)", okListen );
        builder.setTitle("請選擇 ... ");
        AlertDialog alertDialog  = builder.create();
        alertDialog.show();
	}
	
	
	/**
	 * Without a default there are no buttons: tapping an item reports its index and string and
	 * closes the list.
	 */
	public static void ShowStringItemDialog( Context inContext, final String[] inItems, final JMMDialogStringItemListener inListen ) {
		
		final DialogInterface.OnClickListener okListen = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				inListen.JMMDialogStringItemListener_OnOk( which, inItems[which] );
			}
        };
        
        final AlertDialog.Builder builder = new AlertDialog.Builder( inContext );
        
        builder.setItems( inItems, okListen );
        builder.setTitle("請選擇 ... ");
        AlertDialog alertDialog  = builder.create();
        alertDialog.show();
	}
	
	
	/**
	 * The ints are shown as formatted strings, and the chosen row is mapped back through inItems.
	 * For example, "%d kg" with {5, 10} and default 10 preselects "10 kg". OK then reports (1,
	 * 10).
	 */
	public static void ShowIntItemDialog( Context inContext, String inItemFormat, final int[] inItems, int inDefInt, final JMMDialogIntItemListener inListen ) {
		
		int n = inItems.length;
		String[] items = new String[n];
		for( int i = 0; i < n; ++i ) {
			items[i] = String.format(inItemFormat, inItems[i]);
		}
		
		ShowStringItemDialog( inContext, items, String.format(inItemFormat,inDefInt), new JMMDialogStringItemListener() {
			
			@Override
			public void JMMDialogStringItemListener_OnOk(int inSel, String inStr) {
				inListen.JMMDialogIntItemListener_OnOk(inSel, inItems[inSel]);
			}
		});
	}
	
	/**
	 * The content fills the width and keeps its own height, so taller content scrolls vertically.
	 */
	@SuppressWarnings("deprecation")
	public static ScrollView NewScrollView(View inView) {
		ScrollView scroll = new ScrollView( inView.getContext() );
		scroll.addView(inView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
		return scroll;
	}
	
	/**
	 * This is the horizontal counterpart: the content keeps its own width and fills the height.
	 */
	@SuppressWarnings("deprecation")
	public static HorizontalScrollView NewHorizontalScrollView(View inView) {
		HorizontalScrollView scroll = new HorizontalScrollView( inView.getContext() );
		scroll.addView(inView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT) );
		return scroll;
	}
	

	/**
	 * The image's id is its resource id, so one shared click listener can tell images apart with
	 * getId.
	 */
	public static ImageView NewToolImage( Context inContext, int inResourceId, View.OnClickListener inClickListener ) {
		ImageView iv = new ImageView( inContext );

		iv.setImageResource(inResourceId);
		iv.setId(inResourceId);
		if( inClickListener != null ) iv.setOnClickListener( inClickListener );
		
		return iv;
	}

	/**
	 * Each row's view id is its index in COLOR, so the click handler can store that id directly in
	 * _mSel and GetColor can read COLOR[_mSel].
	 */
	static class MDlgColorView extends ScrollView {
	    int _mSel;
	    /**
	     * Twelve entries. The order sets both the row order and the index stored in _mSel.
	     */
	    public final static int[] COLOR = {
	    	Color.BLACK,
	    	Color.WHITE,
	    	Color.RED,
	    	Color.GREEN,
	    	Color.BLUE,
	    	Color.YELLOW,
	    	Color.CYAN,
	    	Color.LTGRAY,
	    	Color.GRAY,
	    	0xff800000,
	    	
	    	0xff008000,
	    	0xff000080,
	    };

	    private final LinearLayout[] _mDlgColor;
	    
	    @SuppressWarnings("deprecation")
	    public MDlgColorView( Context inContext, int inDefColor ) {
			super(inContext);
			
			final OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any tap moves the selection to the tapped row and repaints every row's
					// background.
					_mSel = v.getId();
					mReset(false);
				}
			}; 
		
			final LinearLayout root =  new LinearLayout(inContext);
			final int n = COLOR.length;
			_mDlgColor = new LinearLayout[n];
			_mSel = 0;
			
			LinearLayout.LayoutParams lp;
			lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT  );
			lp.setMargins(20, 20, 20, 20);

			
			root.setOrientation(LinearLayout.VERTICAL );
			addView( root, lp );
			for( int i = 0; i < n; ++i ) {		    
			    final int c = COLOR[i];
			    // Colours are compared as exact ARGB ints, so a default with a different alpha
			    // matches no entry and leaves row 0 selected.
			    if( c == inDefColor ) _mSel = i;
			    final LinearLayout cView = _mDlgColor[i] = new LinearLayout(inContext); 
				
				final View view = new View(inContext);
				final LinearLayout.LayoutParams lp1;
				// The swatch size and the margins are raw pixels, not scaled for screen density.
				lp1 = new LinearLayout.LayoutParams( 300, 80 );
				lp1.setMargins(10, 10, 10, 10);
				view.setBackgroundColor( c );
				
				cView.setId(i);
				cView.setOnClickListener( listener );
				cView.addView( view, lp1 );

				root.addView(cView);
			
			}
		
			// Applies the initial highlight once all rows exist, since mUpdata touches every row.
			mReset(true);
		}
	    
	    final void mReset(boolean isShow) {
	    	JMMDialog.mUpdata(_mDlgColor, _mSel);		    	
	    }
	    
	    public int GetColor() {
	        return COLOR[_mSel];
	    }
	}

	/**
	 * Same click-to-select scheme as the colour view, with one row per bitmap and the row index as
	 * both view id and result.
	 */
	static class MDlgIconView extends ScrollView {
	    int _mSel;
	    private final LinearLayout[] _mDlgIcon; 
	    
	    @SuppressWarnings("deprecation")
	    public MDlgIconView( Context inContext, Bitmap[] inBMP, int inSize, int inColor, int inSel ) {
			super(inContext);
			
			final int n = inBMP.length;

			final OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					_mSel = v.getId();
					mReset(false);
				}
			};
			
			_mDlgIcon = new LinearLayout[n];
			// inSel is stored without a range check. An out-of-range value highlights no row, and
			// GetSel returns it unchanged until a row is tapped.
			_mSel = inSel;
			LinearLayout root =  new LinearLayout(inContext);
			LinearLayout.LayoutParams lp;
			lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT  );
			lp.setMargins(20, 20, 20, 20);

			root.setOrientation(LinearLayout.VERTICAL );
			addView( root, lp );
			for( int i = 0; i < n; ++i ) {
				final LinearLayout cView = _mDlgIcon[i] = new LinearLayout(inContext); 
				
				final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(inSize, inSize );
				final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				final ImageView view = new ImageView(inContext);
				// SRC_IN keeps the bitmap's alpha shape and fills it with inColor.
				if( inColor != 0 )
					view.setColorFilter( new PorterDuffColorFilter(inColor, PorterDuff.Mode.SRC_IN) );
				view.setImageBitmap(inBMP[i]);
				
			    lp1.setMargins(20, 20, 20, 20);
			    lp1.gravity = Gravity.CENTER;
			    
			    // This white background lasts only until mReset runs at the end of the
			    // constructor, which repaints every row through mUpdata.
			    cView.setBackgroundColor( Color.WHITE );
			    cView.setId(i);
			    cView.setOnClickListener( listener );
				cView.addView( view, lp1 );

				root.addView( cView, lp2);
			
			}
			
			mReset(true);
		}
	    
	    final void mReset(boolean isShow) {
	    	JMMDialog.mUpdata(_mDlgIcon, _mSel);
	    }
	    
	    public int GetSel() {
	        return _mSel;
	    }
	}

	/**
	 * Vertical list of strings. GetItem and GetSel return the last tapped row, or the initial
	 * default (the first row when the default is not among the items).
	 */
	static class MDlgStringItemView extends ScrollView {
	    int _mSel;
	    private final LinearLayout[] _mDlgItems;
	    private final String[] _mItems;
	    
	    @SuppressWarnings("deprecation")
	    public MDlgStringItemView( Context inContext, String[] inItems, String inDefSel ) {
			super(inContext);

			_mItems = inItems;
			
			final OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					_mSel = v.getId();
					mReset(false);
				}
			}; 
		
			
			final LinearLayout root = new LinearLayout(inContext);
			final int n = inItems.length;
			_mDlgItems = new LinearLayout[n];
			LinearLayout.LayoutParams lp;
			
			_mSel = 0;
			lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT  );
			lp.setMargins(20, 20, 20, 20);
			
			root.setOrientation(LinearLayout.VERTICAL);
			addView( root, lp );
			// A default that is not one of inItems leaves the first row selected, so GetItem always
			// indexes _mItems.
			_mSel = Math.max(0, JMM.strIndexOf(inItems, inDefSel));
			
			for( int i = 0; i < n; ++i ) {
			    final LinearLayout cView = _mDlgItems[i] = new LinearLayout(inContext); 
				
				// The text view gets the same id and listener as its row, so a tap on the text or
				// on the row margin selects the same index.
				final TextView view = JMMDialog.NewTextView(inContext, i, inItems[i], null, listener );
				final LinearLayout.LayoutParams lp1;
				lp1 = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
				lp1.setMargins(10, 10, 10, 10);
			    lp1.gravity = Gravity.CENTER;
				
			    view.setTextSize(24);
				cView.setId(i);
				cView.setOnClickListener( listener );
				cView.addView( view, lp1 );
				

				root.addView(cView);
			}
			
			mReset(true);
		}
	    
	    final void mReset(boolean isShow) {
	    	JMMDialog.mUpdata(_mDlgItems, _mSel);
	    }
	    
	    public String GetItem() {
	        return _mItems[_mSel];
	    }

	    public int GetSel() {
	        return _mSel;
	    }
	}
}
