/*
 * Builds buttons, text views and single-line edit fields through a shared LayoutMaker, applying a
 * common color, gravity and text size. Each size argument first passes through getTextSize, which
 * turns codes 0 to 4 into fixed sizes and returns any other value unchanged. Buttons then multiply
 * that size by xratio, edit fields scale it through the maker's matrix, and text views hand it to
 * StyledText in Auto units. Two static helpers look up a drawable by name in the application's
 * package and decode it either as a plain bitmap or as a nine-patch drawable.
 */
package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.raltelix.mamacare.FacePergnant;

import grandroid.view.LayoutMaker;
import grandroid.view.StyledText;

public class ViewDesigner
	{
	/**
	 * Fixed sizes chosen by getTextSize for codes 4, 3, 2, 1 and 0 respectively.
	 */
	public final static int TEXT_SIZE_XL=80, TEXT_SIZE_L = 38, TEXT_SIZE_M = 32, TEXT_SIZE_S = 26, TEXT_SIZE_XS = 20;

	protected LayoutMaker maker;
	protected Context context;
	/**
	 * Scale factor applied by hand to button text sizes only.
	 */
	protected float xratio;

	public ViewDesigner(Context context, LayoutMaker m, float xratio)
		{
		this.context = context;
		maker = m;
		this.xratio = xratio;
		}

	public Button createStyliseButton(String label, int bg, int size)
		{
		Button btn = maker.createButton(label);
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundResource(bg);
		// The size is set in pixels and scaled here, so size code 2 with xratio 1.5 gives 32 * 1.5
		// = 48 px.
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(size) * xratio);
		return btn;
		}

	public Button createStyliseButton(String label, int bg)
		{
		// Uses size code 2, which is TEXT_SIZE_M (32).
		return createStyliseButton(label, bg, 2);
		}

	public TextView createStyliseTextView(String text, int textSize)
		{
		return createStyliseTextView(text, textSize, Color.WHITE);
		}

	public TextView createStyliseTextView(String text, int textSize, int color)
		{
		return createStyliseTextView(text, textSize, color, Gravity.LEFT);
		}

	public TextView createStyliseTextView(String text, int textSize, int color, int gravity)
		{
		return maker.createStyledText(text).size(StyledText.Unit.Auto, getTextSize(textSize)).color(color).gravity(gravity).get();
		}

	public EditText createStyliseEditView(String hintText, int textSize)
		{
		return createStyliseEditView(hintText, textSize, Color.WHITE);
		}

	public EditText createStyliseEditView(String hintText, int textSize, int color)
		{
		return createStyliseEditView(hintText, textSize, color, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}

	public EditText createStyliseEditView(String hintText, int textSize, int color, int gravity)
		{
		EditText editText = maker.createEditText("");
		editText.setGravity(gravity);
		editText.setHint(hintText);
		editText.setTextColor(color);
		// mapRadius scales the size through the maker's matrix, and the result is truncated to a
		// whole number.
		editText.setTextSize(StyledText.Unit.Px.ordinal(), (int) maker.getMatrix().mapRadius(getTextSize(textSize)));
		editText.setSingleLine();
		return editText;
		}

	/**
	 * Codes 0 to 4 map to the constants, while any other value, such as 50, is returned as a
	 * literal size, so literal sizes 0 to 4 cannot be requested.
	 */
	protected int getTextSize(int size)
		{
		int d = 0;
		switch (size)
			{
			case 0:
				d = TEXT_SIZE_XS;
				break;
			case 1:
				d = TEXT_SIZE_S;
				break;
			case 2:
				d = TEXT_SIZE_M;
				break;
			case 3:
				d = TEXT_SIZE_L;
				break;
			case 4:
				d = TEXT_SIZE_XL;
				break;
			default:
				d = size;
				break;
			}
		return d;
		}

	public static Bitmap getResBitmap(Context mContext, String drawableName)
		{
		Bitmap res = null;
		if (mContext != null)
			{
			ApplicationInfo info = mContext.getApplicationInfo();
			// The name is looked up only among drawables of the application's own package.
			int resId = mContext.getResources().getIdentifier(drawableName, "drawable", info.packageName);
			res = BitmapFactory.decodeResource(mContext.getResources(), resId);
			}
		else
			FacePergnant.loges("can't get Context");

		return res;
		}

	public static NinePatchDrawable getResBitmap9p(Context mContext, String drawableName)
		{
		NinePatchDrawable res = null;
		if (mContext != null)
			{
			ApplicationInfo info = mContext.getApplicationInfo();
			int resId = mContext.getResources().getIdentifier(drawableName, "drawable", info.packageName);
			Bitmap bit = BitmapFactory.decodeResource(mContext.getResources(), resId);
			// The chunk carries the stretch and padding regions compiled into a nine-patch image,
			// and the empty Rect gives zero padding.
			byte[] np = bit.getNinePatchChunk();
			res = new NinePatchDrawable(mContext.getResources(), bit, np, new Rect(), null);
			}
		else
			FacePergnant.loges("can't get Context");

		return res;
		}

	}
