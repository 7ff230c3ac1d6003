/*
 * Abstract dialog body that frames a subclass's content between a titled header and a bottom
 * button row reading 完成. A subclass supplies the middle through createContentView, which setupMask
 * calls while the content column is the open layout. Tapping the bottom row runs callBack and then
 * dismisses the dialog.
 */
package cn.com.raltelix.mamacare.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.raltelix.mamacare.Config;

import grandroid.action.Action;
import grandroid.dialog.DialogMask;
import grandroid.dialog.GDialog;
import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;

public abstract class CustomDialog extends DialogMask
{
	public static final int SYSTEM_COLOR = Color.rgb( 51, 181, 229 );
	protected Action callBack;
	protected float xratio;
	protected String title;

	public CustomDialog( Context context, float xratio, String title, Action callBack )
	{
		super( context );
		this.xratio = xratio;
		this.callBack = callBack;
		this.title = title;
	}

	public abstract void createContentView( LayoutMaker lm );

	public boolean setupMask( Context cntxt, GDialog.Builder bldr, final LayoutMaker lm ) throws Exception
	{
		lm.getLastLayout().setBackgroundColor( Color.WHITE );
		// The frame size is divided by xratio, so with xratio 1.5 a 600 by 450 frame becomes 400
		// by 300.
		lm.addColLayout( false, lm.layFrame( Math.round( 600 / xratio ), Math.round( 450 / xratio ), 1 ) ).setGravity( Gravity.TOP );
		lm.addColLayout( false, lm.layFW() );
		lm.setScalablePadding( lm.getLastLayout(), 30, 35, 30, 35 );
		{
			lm.add( createStyliseTextView( lm, this.title, 46, SYSTEM_COLOR, Gravity.CENTER_VERTICAL | Gravity.LEFT ), lm.layFF() );
		}
		lm.escape();
		// A strip two units high in the system colour, drawn as the underline of the title.
		lm.addColLayout( false, lm.layAbsolute( 0, 0, -1, 2 ) );
		lm.getLastLayout().setBackgroundColor( SYSTEM_COLOR );
		lm.escape();
		lm.addColLayout( false, lm.layFW( 1 ) ).setGravity( Gravity.CENTER );
		lm.setScalablePadding( lm.getLastLayout(), 20, 0, 20, 0 );
		{
			// Whatever the subclass adds here lands in the centred content column, which the
			// escape below closes.
			createContentView( lm );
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
					// callBack must not be null, since it runs before dismissal with no check.
					callBack.execute();
					dialog.dismiss();
				}
			} );
			lm.add( createStyliseTextView( lm, "完成", 28, Color.BLACK, Gravity.CENTER ), lm.layFF() );
		}
		// These close the button row and then the frame opened first; each addColLayout or
		// addRowLayout needs its matching escape, or later views nest in the wrong parent.
		lm.escape();
		lm.escape();
		return true;
	}

	protected TextView createStyliseTextView( LayoutMaker lm, String text, int textSize, int color, int gravity )
	{
		return lm.createStyledText( text ).size( StyledText.Unit.Auto, textSize ).color( color ).gravity( gravity ).get();

	}

}
