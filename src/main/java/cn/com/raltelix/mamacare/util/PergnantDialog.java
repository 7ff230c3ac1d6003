/*
 * Base for yes/no dialogs drawn on a background image. A subclass fills the content area through
 * createContentView, and setupMask adds a pink 是 button and a gray 否 button below it. 是 runs
 * callBack and 否 runs callBack2 when one was given; both then dismiss the dialog. The buttons are
 * kept in fields so their listeners can be attached after the layout is closed.
 */
package cn.com.raltelix.mamacare.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.raltelix.mamacare.R;

import grandroid.action.Action;
import grandroid.dialog.DialogMask;
import grandroid.dialog.GDialog;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;

public abstract class PergnantDialog extends DialogMask
{
	protected Action callBack;
	protected Action callBack2;
	protected Button btnOK;
	protected Button btnCancel;
	protected float xratio;
	protected int w;
	protected int h;

	public PergnantDialog( Context context, float xratio, int width, int height, Action callBack )
	{
		// Passes no second action, so 否 only dismisses.
		this( context, xratio, width, height, callBack, null );
	}

	public PergnantDialog( Context context, float xratio, int width, int height, Action callBack, Action callBack2 )
	{
		super( context );
		this.xratio = xratio;
		this.callBack = callBack;
		this.callBack2 = callBack2;
		this.w = width;
		this.h = height;
	}

	public boolean setupMask( Context cntxt, GDialog.Builder bldr, final LayoutMaker lm ) throws Exception
	{
		lm.getLastLayout().setBackgroundResource( 0 );
		// The frame is scaled by dividing by xratio; for example, 444 by 396 becomes 296 by 264
		// when xratio is 1.5.
		lm.addColLayout( false, lm.layFrame( Math.round( 444 / xratio ), Math.round( 396 / xratio ), 1 ) ).setGravity( Gravity.TOP );
		lm.getLastLayout().setBackgroundResource( R.drawable.pop_dialogue_bg );
		lm.setScalablePadding( lm.getLastLayout(), 30, 60, 30, 40 );
		{
			// The content area is w minus 80 by h minus 160, taken without scaling; a width of 400
			// and height of 360 give 320 by 200.
			lm.addColLayout( false, lm.layAbsolute( 0, 0, w-80, h-160 ) ).setGravity( Gravity.CENTER );
			{
				createContentView( lm );
			}
			lm.escape();
			lm.addRowLayout( false, lm.layFW() ).setGravity( Gravity.CENTER );
			{
				btnOK = lm.add( lm.createButton( "是" ), lm.layAbsolute( 0, 0, 170, 100 ) );
				btnOK.setTextColor( Color.WHITE );
				btnOK.setBackgroundResource( R.drawable.button_pink );
				// The left offset of 24 spaces the 否 button away from the 是 button.
				btnCancel = lm.add( lm.createButton( "否" ), lm.layAbsolute( 24, 0, 170, 100 ) );
				btnCancel.setBackgroundResource( R.drawable.button_gray );
				btnCancel.setTextColor( Color.WHITE );

			}
			lm.escape();
		}
		lm.escape();
		btnOK.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				callBack.execute();
				dialog.dismiss();
			}
		} );
		btnCancel.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				// The check lets the five-argument constructor's null second action simply close
				// the dialog.
				if ( callBack2 != null )
					callBack2.execute();
				dialog.dismiss();
			}
		} );
		return true;
	}

	/**
	 * Empty by default, so a subclass that does not override it shows an empty area above the
	 * buttons.
	 */
	public void createContentView( LayoutMaker lm )
	{
	}

	protected TextView createStyliseTextView( LayoutMaker lm, String text, int textSize, int color, int gravity )
	{
		return lm.createStyledText( text ).size( StyledText.Unit.Auto, textSize ).color( color ).gravity( gravity ).get();

	}

	public Button createStyliseButton( LayoutMaker lm, String text, int backRes, int btnSize )
	{
		Button button = lm.createButton( text );
		button.setTextColor( Color.WHITE );
		button.setBackgroundResource( backRes );
		// Unlike the frame, text size is multiplied by xratio and set in pixels: a size of 30 with
		// xratio 1.5 gives 45 px.
		button.setTextSize( TypedValue.COMPLEX_UNIT_PX, btnSize * xratio );
		return button;

	}
}
