/*
 * Builds a product detail screen for the product whose id arrives in the launching intent. The
 * product row is read from the database first. Then the shared maker lays out a banner with a back
 * button, a picture and text block, a buy button and a stack of long description images. Calls to
 * escape are matched one for one with the layouts opened before them. Sizes, the button drawable
 * and the description images all branch on the id.
 */
package cn.com.raltelix.mamacare;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import cn.com.raltelix.mamacare.model.Product;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.action.Action;
import grandroid.database.GenericHelper;

public class FrameSideProductInfo extends FacePergnant
{
	LinearLayout llLayout;
	ImageView ivPic;
	Product product;
	int id;
	String formName;
	@Override
	public void onCreate( Bundle icicle )
	{
		super.onCreate( icicle );
		// The id comes from the intent extras. Bundle.getInt gives 0 when the key is absent, and 0
		// matches none of the switch cases below, so no description images are added.
		id = getIntent( ).getExtras( ).getInt( "id" );
		GenericHelper<Product> helper = new GenericHelper<Product>( fd , Product.class );
		// The id is concatenated into the WHERE clause to fetch the single matching product. The
		// helper is closed right after this one read.
		product = helper.selectSingle( "WHERE id=" + id + " " );
		helper.close( );

		addTopBanner( "惠有好孕" , R.drawable.top_bar ,
						setButtonEvent( maker.createImage( ImageView.class , R.drawable.back ) , new Action( )
						{
							@Override
							public boolean execute( )
							{
								// The back button ends this activity and returns to the screen
								// that launched it.
								FrameSideProductInfo.this.finish( );
								return true;
							}
						} ) , null );
		maker.addImage( R.drawable.bar_shadow , maker.layAbsolute( 0 , 0 , 640 , 9 ) ).setScaleType( ScaleType.FIT_XY );
		// extra height for the first product's picture
		int offset = 0;
		// Product 1 gets 52 extra units of height: its outer box becomes 352 tall and its picture
		// 234, against 300 and 182 for other products.
		if( id == 1 )
		{
			offset = 52;
		} else
			offset = 0;
		// ♥产品图片及信息开始 /////////////////////////
		// 外侧
		maker.addColLayout( false , maker.layAbsolute( 0 , 0 , 640 , 300 + offset ) ).setGravity( Gravity.CENTER );
		maker.setScalablePadding( maker.getLastLayout( ) , 30 , 16 , 40 , 16 );

		// 行容器
		maker.addRowLayout( false , maker.layFW( 1 ) ).setGravity( Gravity.CENTER );

		ivPic = maker.addImage( ViewDesigner.getResBitmap( this , product.getImageName( ) ) ,
						maker.layAbsolute( 0 , 0 , 240 , 182 + offset ) );
		maker.setScalablePadding( ivPic , 20 , 0 , 20 , 0 );

		/* 右侧栏 */
		maker.addColLayout( false , maker.layWF( 1 ) ).setGravity( Gravity.CENTER );
		maker.addRowLayout( false , maker.layFW( 1 ) );
		// Closes the empty row opened just above, so the text views that follow stack inside the
		// right-hand column.
		maker.escape( );
		maker.add( designer.createStyliseTextView( product.getName( ) , 1 , Config.COLOR_PINK , Gravity.CENTER_VERTICAL | Gravity.LEFT ) ,
						maker.layFW( ) ).setText( Html.fromHtml( product.getName( ) ) );
		maker.add( designer.createStyliseTextView( "" , 0 ) , maker.layFW( ) );
		maker.add( designer.createStyliseTextView( "产地：" + product.getLocale( ) , 1 , Config.COLOR_ORANGE , Gravity.CENTER_VERTICAL
						| Gravity.LEFT ) , maker.layFW( ) );
		// The second size string is shown when it is non-empty; when it equals "" the first size
		// is used instead.
		maker.add(
						designer.createStyliseTextView(
										"产品规格："
														+ ( product.getSize2( ).equals( "" ) ? product.getSize( ) : product
																		.getSize2( ) ) , 1 , Config.COLOR_ORANGE ,
										Gravity.CENTER_VERTICAL | Gravity.LEFT ) , maker.layFW( ) );
		maker.addRowLayout( false , maker.layFW( 1 ) ).setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
		// Product 3 uses a different buy-button drawable and every other id shares the default
		// one. Both sit in the same 250 by 74 box.
		if( id == 3 )
		{
			maker.add( designer.createStyliseButton( "" , R.drawable.tobuy2 ) , maker.layAbsolute( 0, 20 , 250, 74 ) ) ;
		} else
		{
			maker.add( designer.createStyliseButton( "" , R.drawable.tobuy ) , maker.layAbsolute( 0, 20 , 250, 74 ) ) ;
		}
		// These four escapes close, innermost first, the button row, the right column, the picture
		// row and the outer box, so the shadow below lands at page level.
		maker.escape( );
		maker.escape( );
		maker.escape( );
		maker.escape( );
		maker.addImage( R.drawable.weight_shadow_down , maker.layAbsolute( 0 , 0 , 640 , 9 ) );

		maker.addColLayout( true , maker.layFW( 1 ) ).setGravity( Gravity.CENTER );
		maker.setScalablePadding( maker.getLastLayout( ) , 20 , 16 , 20 , 16 );

		// Each known product records a form name and stacks its description images at fixed sizes.
		// An id outside 1 to 3 leaves formName null and this column empty.
		switch( id )
		{
		case 1:
			formName = "Menu_product_mamaformula";
			maker.addImage( R.drawable.s26_01 , maker.layAbsolute( 0 , 0 , 580 , 574 ) );
			maker.addImage( R.drawable.s26_02 , maker.layAbsolute( 0 , 0 , 580 , 847 ) );
			break;
		case 2:
			formName = "Menu_product_mamadha";
			maker.addImage( R.drawable.dha_01 , maker.layAbsolute( 0 , 0 , 574 , 356 ) );
			maker.addImage( R.drawable.dha_02 , maker.layAbsolute( 0 , 0 , 574 , 596 ) );
			maker.addImage( R.drawable.dha_03 , maker.layAbsolute( 0 , 0 , 574 , 384 ) );
			maker.addImage( R.drawable.dha_04 , maker.layAbsolute( 0 , 0 , 574 , 449 ) );
			maker.addImage( R.drawable.dha_05 , maker.layAbsolute( 0 , 0 , 574 , 310 ) );
			maker.addImage( R.drawable.dha_06 , maker.layAbsolute( 0 , 0 , 574 , 538 ) );
			maker.addImage( R.drawable.dha_07 , maker.layAbsolute( 0 , 0 , 574 , 384 ) );
			break;
		case 3:
			formName = "Menu_product_mamamaternal";
			maker.addImage( R.drawable.materna_01 , maker.layAbsolute( 0 , 0 , 584 , 466 ) );
			maker.addImage( R.drawable.materna_02 , maker.layAbsolute( 0 , 0 , 584 , 392 ) );
			break;
		}
		// Closes the padded column opened for the description images.
		maker.escape( );
	}
}
