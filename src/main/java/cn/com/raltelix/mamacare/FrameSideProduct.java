/*
 * Shows products from the local database in a list under a fixed tab header. The adapter's
 * createRowView builds each row with tagged views that fillRowView fills from a Product. onResume
 * reloads the list each time, limited to the ids in the intent extra "ids" when extras exist.
 * Tapping a row logs a label chosen by product id and opens a detail screen with that id.
 */
package cn.com.raltelix.mamacare;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.raltelix.mamacare.log.LogGoAction;
import cn.com.raltelix.mamacare.model.Product;
import cn.com.raltelix.mamacare.view.ViewDesigner;

import grandroid.action.Action;
import grandroid.adapter.ObjectAdapter;
import grandroid.database.GenericHelper;
import grandroid.view.LayoutMaker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 产品
 */
public class FrameSideProduct extends FacePergnant
{
	/**
	 * Created with no list and filled in onResume, so it stays empty until the first resume.
	 */
	ObjectAdapter<Product> adapter;
	String ids;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		adapter = new ObjectAdapter<Product>(this, null)
		{
			@Override
			public View createRowView(int position, Product object)
			{
				LinearLayout lay = new LinearLayout(context);
				LayoutMaker maker = new LayoutMaker(context, lay, false);

				maker.addRowLayout(false, maker.layAbsolute(0, 0, 640, 286)).setGravity(Gravity.CENTER);
				maker.getLastLayout().setBackgroundResource(R.drawable.list_bg);

				maker.setScalablePadding(maker.getLastLayout(), 20, 0, 50, 0);

				ImageView iv;
				// The first row gets a taller picture (240×234) than the others (239×182).
				if (position == 0)
					iv = maker.addImage(R.drawable.pic, maker.layAbsolute(0, 0, 240, 234));
				else
				{
					iv = maker.addImage(R.drawable.pic, maker.layAbsolute(0, 0, 239, 182));
				}
				maker.setScalablePadding(iv, 20, 0, 20, 0);
				iv.setScaleType(ScaleType.FIT_XY);
				// Tags let fillRowView find these views again in a reused row.
				iv.setTag("pic");

				maker.addColLayout(false, maker.layWF(1)).setGravity(Gravity.CENTER);

				maker.add(designer.createStyliseTextView("", 1, Config.COLOR_PINK, Gravity.CENTER_VERTICAL | Gravity.LEFT),
						maker.layFW()).setTag("name");

				maker.add(designer.createStyliseTextView("", 0), maker.layFW());
				maker.add(
						designer.createStyliseTextView("", 1, Config.COLOR_ORANGE, Gravity.CENTER_VERTICAL | Gravity.LEFT),
						maker.layFW()).setTag("locale");

				maker.add(
						designer.createStyliseTextView("", 1, Config.COLOR_ORANGE, Gravity.CENTER_VERTICAL | Gravity.LEFT),
						maker.layFW()).setTag("size");
				maker.escape();

				maker.addImage(R.drawable.list_arrow, maker.layAbsolute(0, 0, 20, 36));
				maker.escape();

				return lay;
			}

			@Override
			public void fillRowView(int position, View content, Product object)
			{
				((ImageView) content.findViewWithTag("pic")).setImageBitmap(ViewDesigner.getResBitmap(
						FrameSideProduct.this, object.getImageName()));
				((TextView) content.findViewWithTag("name")).setText(Html.fromHtml(object.getName()));
				((TextView) content.findViewWithTag("size")).setText("产品规格：" + object.getSize());
				((TextView) content.findViewWithTag("locale")).setText("产地：" + object.getLocale());
			}

			@Override
			public void onClickItem(int position, View v, Product object)
			{

				super.onClickItem(position, v, object);

				String product = "";
				// Ids 1 to 3 map to log labels; any other id logs an empty label but still opens a
				// detail screen.
				switch (object.getId())
				{

				case 1:
					product = "Mama_Formula";
					break;
				case 2:
					product = "Mama_DHA";
					break;
				case 3:
					product = "Mama_ Materna";
					break;
				}
				// Only id 2 opens FrameSideProductInfoNew; all others open FrameSideProductInfo,
				// both with the id as int extra "id".
				if (object.getId() == 2)
				{
					new LogGoAction("Menu_product", "Product", product, FrameSideProduct.this,
							FrameSideProductInfoNew.class).addBundleObject("id", object.getId().intValue()).execute();
				}
				else
				{
					new LogGoAction("Menu_product", "Product", product, FrameSideProduct.this,
							FrameSideProductInfo.class).addBundleObject("id", object.getId().intValue()).execute();

				}
			}
		};

		addTopBanner("惠有好孕", R.drawable.top_bar, setButtonEvent(maker.createImage(ImageView.class, R.drawable.back),
				new Action()
				{

					@Override
					public boolean execute()
					{
						finish();
						return true;
					}
				}), null);

		maker.addFrame(maker.layAbsolute(0, 0, 640, 88));
		maker.getLastLayout().setBackgroundResource(R.drawable.tab3);

		maker.add(designer.createStyliseTextView("惠氏产品", 3, -1, Gravity.CENTER), maker.layFrameFF());

		maker.addImage(R.drawable.bar_shadow, maker.layFrameAbsolute(0, 0, 640, 9)).setScaleType(ScaleType.FIT_XY);

		maker.escape();

		maker.addListView(adapter, maker.layFW(1));

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A helper is opened per resume and closed after loading, so the list shows the database
		// as it stands then.
		GenericHelper<Product> helper = new GenericHelper<Product>(fd, Product.class);

		Bundle bundle = getIntent().getExtras();
		// Any extras filter the list, even without "ids"; toIdList then turns null into "()".
		if (bundle != null)
		{
			ids = bundle.getString("ids");

			logd("get ids " + ids);
			adapter.setList(helper.select("WHERE id IN " + toIdList(ids)));
		}
		else
		{
			adapter.setList(helper.select());
		}

		helper.close();
	}

	/**
	 * Builds a parenthesised list from every integer in the text, dropping all else, so only
	 * digits and minus signs reach the query. Examples: "3, 1;x2" gives "(3,1,2)", "1-2" gives
	 * "(1,-2)", "007" gives "(7)". Null or digit-free text gives "()", and a run too long for a
	 * long throws NumberFormatException.
	 */
	private static String toIdList(String ids)
	{
		StringBuilder sb = new StringBuilder("(");
		if (ids != null)
		{
			Matcher m = Pattern.compile("-?\\d+").matcher(ids);
			boolean first = true;
			while (m.find())
			{
				if (!first)
					sb.append(",");
				sb.append(Long.parseLong(m.group()));
				first = false;
			}
		}
		return sb.append(")").toString();
	}
}
