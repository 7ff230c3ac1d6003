/*
 * Builds a dialog for editing one line of text: a fixed title, a single-line field pre-filled with
 * currentString, and a bottom 完成 row. Tapping that row hands the typed text to callBack as its
 * action name, runs it, and closes the dialog. The nesting of column and row layouts follows the
 * same order as CustomDialog, but the frame size is not scaled.
 */
package cn.com.raltelix.mamacare.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.raltelix.mamacare.Config;

import grandroid.action.Action;
import grandroid.dialog.DialogMask;
import grandroid.dialog.GDialog;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;

public class EditerDialog extends DialogMask
{
	protected Action callBack;
	/**
	 * Assigned only inside setupMask, so the click handler reads it after the field exists.
	 */
	protected EditText et;
	protected String currentString;

	public EditerDialog( Context context, Action callBack, String currentString )
	{
		super( context );
		this.callBack = callBack;
		this.currentString = currentString;
	}

	public boolean setupMask( Context cntxt, GDialog.Builder bldr, final LayoutMaker lm ) throws Exception
	{
		lm.getLastLayout().setBackgroundColor( Color.WHITE );
		// Fixed 300 by 200 frame; unlike the other dialogs, there is no xratio here to scale it.
		lm.addColLayout( false, lm.layFrame( 300, 200, 1 ) ).setGravity( Gravity.TOP );
		lm.addColLayout( false, lm.layFW() );
		lm.setScalablePadding( lm.getLastLayout(), 30, 35, 30, 35 );
		{
			lm.add( createStyliseTextView( lm, "设定标题", 46, CustomDialog.SYSTEM_COLOR, Gravity.CENTER_VERTICAL | Gravity.LEFT ), lm.layFF() );
		}
		lm.escape();
		lm.addColLayout( false, lm.layAbsolute( 0, 0, -1, 2 ) );
		lm.getLastLayout().setBackgroundColor( CustomDialog.SYSTEM_COLOR );
		lm.escape();
		lm.addColLayout( false, lm.layFW( 1 ) ).setGravity( Gravity.CENTER );
		lm.setScalablePadding( lm.getLastLayout(), 20, 0, 20, 0 );
		{
			et = lm.addEditText( currentString );
			et.setSingleLine();
		}
		lm.escape();
		// Bottom line
		lm.addColLayout( false, lm.layAbsolute( 0, 0, -1, 2 ) );
		lm.getLastLayout().setBackgroundColor( Config.COLOR_LIGHT_GREY );
		lm.escape();
		lm.addRowLayout( false, lm.layFW() ).setGravity( Gravity.CENTER );
		{
			lm.setScalablePadding( lm.getLastLayout(), 30, 30, 30, 30 );
			lm.getLastLayout().setOnClickListener( new View.OnClickListener()
			{

				@Override
				public void onClick( View v )
				{
					// The text must be set on the action before execute, since in this code that
					// is the only route by which the typed value reaches the caller.
					callBack.setActionName( et.getText().toString() );
					callBack.execute();
					dialog.dismiss();
				}
			} );
			lm.add( createStyliseTextView( lm, "完成", 28, Color.BLACK, Gravity.CENTER ), lm.layFF() );
		}

		lm.escape();
		lm.escape();

		return true;
	}

	protected TextView createStyliseTextView( LayoutMaker lm, String text, int textSize, int color, int gravity )
	{
		return lm.createStyledText( text ).size( StyledText.Unit.Auto, textSize ).color( color ).gravity( gravity ).get();

	}

}
