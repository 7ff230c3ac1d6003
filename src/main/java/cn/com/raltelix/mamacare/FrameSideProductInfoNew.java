/*
 * Builds the newer product detail screen for the product whose id arrives in the intent. The page
 * is a frame holding a column: a header with club banner, picture, name, origin and size sits
 * above a list view of description images. Each image is described as a JSON object with a
 * drawable id and size, and a row adapter turns each object into one centered image row. A shadow
 * image is then laid over the top of the frame. Only product 2 has description images, and it also
 * gets its own header picture.
 */
package cn.com.raltelix.mamacare;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.model.Product;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.action.Action;
import grandroid.adapter.JSONAdapter;
import grandroid.adapter.MakerRowAdapter;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameSideProductInfoNew extends FacePergnant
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
		// Bundle.getInt gives 0 when the key is absent; id 0 gets no description images.
		id = getIntent( ).getExtras( ).getInt( "id" );
		GenericHelper<Product> helper = new GenericHelper<Product>( fd , Product.class );
		product = helper.selectSingle( "WHERE id=" + id + " " );
		helper.close( );

		addTopBanner( "惠有好孕" , R.drawable.top_bar ,
						setButtonEvent( maker.createImage( ImageView.class , R.drawable.back ) , new Action( )
						{
							@Override
							public boolean execute( )
							{
								FrameSideProductInfoNew.this.finish( );
								return true;
							}
						} ) , null );
		
		// Built before the layout so the adapter can be given the full image list.
		JSONArray arr = loadInfoAsJSONArray( id );
		
		maker.addFrame( maker.layFF() ) ;
		
		JSONAdapter adapter = new JSONAdapter( this , arr ) ;
		adapter.setRowAdapter( new MakerRowAdapter<JSONObject>()
		{
			@Override
			public void fillRowView( Context context , int index , LayoutMaker maker ,JSONObject image ) throws Exception
			{
				// This maker belongs to the row, not the activity. Its last layout is the row's
				// container, which is painted white.
				maker.getLastLayout().setBackgroundColor( Color.WHITE ) ;
				// Images are centered in the 640-wide row using x = (640 - w) / 2, so a 640-wide
				// image starts at 0 and a 574-wide one would start at 33. The empty first entry
				// yields 0 for every key, giving a zero-sized image at x 320.
				maker.addImage( image.optInt( "res" ), maker.layAbsolute( ( 640 - image.optInt( "w" ) )/2  , 0, image.optInt( "w" ) , image.optInt( "h" ) ) ) ;
			}
		} );
		
		maker.addColLayout( false , maker.layFrameFF() ) ;
		
		// The header goes into the column first so it sits above the list, which takes the
		// remaining space.
		addProductInfo( maker ) ;
		
		maker.addListView( adapter , maker.layFF() ) ;
		
		maker.escape() ;
		// Added to the frame after the column and pinned to the top, so the shadow lies over the
		// column's upper edge.
		maker.addImage( R.drawable.bar_shadow , maker.layFrameAbsolute( 0 , 0 , 640 , 9 , Gravity.TOP ) ).setScaleType( ScaleType.FIT_XY );
		
		// Closes the frame opened at the start of the page.
		maker.escape() ;
	}
	
	private JSONArray loadInfoAsJSONArray( int productId )
	{
		JSONArray arr = new JSONArray( ) ;
		// The first entry is an empty object and becomes a blank first row, since every optInt
		// lookup on it returns 0.
		arr.put( new JSONObject( ) ) ;
		// Only product 2 has description images; any other id returns just the empty entry.
		switch( productId )
		{
		case 2:
			try
			{
				arr.put( new JSONObject( ).put( "w" , 640 ).put( "h" , 700 ).put( "res" , R.drawable.dha_01  ) ) ;
				arr.put( new JSONObject( ).put( "w" , 640 ).put( "h" , 606 ).put( "res" , R.drawable.dha_02  ) ) ;
				arr.put( new JSONObject( ).put( "w" , 640 ).put( "h" , 522 ).put( "res" , R.drawable.dha_03  ) ) ;
				arr.put( new JSONObject( ).put( "w" , 640 ).put( "h" , 589 ).put( "res" , R.drawable.dha_04  ) ) ;
				arr.put( new JSONObject( ).put( "w" , 640 ).put( "h" , 608 ).put( "res" , R.drawable.dha_05  ) ) ;
				arr.put( new JSONObject( ).put( "w" , 640 ).put( "h" , 433 ).put( "res" , R.drawable.dha_06  ) ) ;
				arr.put( new JSONObject( ).put( "w" , 640 ).put( "h" , 270 ).put( "res" , R.drawable.dha_07  ) ) ;
				arr.put( new JSONObject( ).put( "w" , 640 ).put( "h" , 365 ).put( "res" , R.drawable.dha_08  ) ) ;
			}catch( JSONException e )
			{
				// A JSONException is logged, and the entries put before it stay in the array.
				loge( e ) ;
			}
			break;
		}
		return arr ;
	}
	/**
	 * Adds the header into the caller's current layout by opening a row for the picture and a
	 * nested text column. Both are closed before the bottom shadow, so the caller's layout is
	 * current again on return.
	 */
	protected void addProductInfo( LayoutMaker maker )
	{
		maker.getLastLayout().setBackgroundColor( Color.rgb( 248, 248, 248 ) ) ;
		maker.addImage( R.drawable.mamaclub , maker.layAbsolute( 0 , 0 , 640 , 162 ) ) ;
		// ♥产品图片及信息开始 /////////////////////////
		// 行容器
		maker.addRowLayout( false , maker.layFW( ) ) ;
		
		maker.setScalablePadding( 30 , 16 , 30 , 16 ) ;

		// Product 2 shows a dedicated 314 by 296 logo resource instead of its stored image name.
		// Other products use their own picture at 190 by 234.
		if( id == 2 )
		{
			maker.addImage( ViewDesigner.getResBitmap( this , "product2_info_logo" ) ,
							maker.layAbsolute( 0 , 0 , 314 , 296 ) ) ;
		} else
		{
			maker.addImage( ViewDesigner.getResBitmap( this , product.getImageName( ) ) ,
							maker.layAbsolute( 0 , 0 , 190 , 234 ) ) ;
		}
		maker.addColLayout( false , maker.layFW( ) ) ;
		
		TextView name = maker.add( designer.createStyliseTextView( product.getName( ) , 1 , Color.rgb( 148, 95, 30 ) , Gravity.CENTER_VERTICAL | Gravity.LEFT ) ,
						maker.layFW( ) ) ;
		name.setText( Html.fromHtml( product.getName( ) ) ) ;
		maker.setScalablePadding( name , 0, 12, 0, 12 ) ;
		maker.setScalablePadding( maker.add( designer.createStyliseTextView( "产地：" + product.getLocale( ) , 1 , Color.rgb( 148, 95, 30 ) , Gravity.CENTER_VERTICAL
						| Gravity.LEFT ) , maker.layFW( ) ) , 0, 12, 0, 12 ) ;
		// The second size string is shown when non-empty; when it equals "" the first size is
		// used.
		maker.setScalablePadding( maker.add(
						designer.createStyliseTextView(
										"产品规格："
														+ ( product.getSize2( ).equals( "" ) ? product.getSize( ) : product
																		.getSize2( ) ) , 1 , Color.rgb( 148, 95, 30 ) ,
										Gravity.CENTER_VERTICAL | Gravity.LEFT ) , maker.layFW( ) ) , 0, 12, 0, 12 ) ;
		
		maker.escape( ) ;

		maker.escape( ) ;
		// With both nested layouts closed, this shadow spans the full 640 width of the caller's
		// column.
		maker.addImage( R.drawable.weight_shadow_down , maker.layAbsolute( 0 , 0 , 640 , 9 ) ).setBackgroundColor( Color.WHITE );
	}
}
