// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import grandroid.adapter.ObjectAdapter;
import grandroid.phone.DisplayAgent;

import java.util.ArrayList;

/**
 * Builds views in code. add* puts a view into the last open layout; addFrame/addRowLayout/
 * addColLayout open a new level that escape() closes. Sizes are in units of the design width set
 * by setDrawableDesignWidth, scaled to the screen width for every maker of the process; negative
 * sizes (MATCH_PARENT, WRAP_CONTENT) pass through.
 */
public class LayoutMaker {
	private static float scale = 1f;
	private Context context;
	private ViewGroup root;
	private ArrayList<ViewGroup> stack = new ArrayList<ViewGroup>();

	/** A vertical root that becomes the activity's content view. */
	public LayoutMaker(Context context) {
		this(context, new LinearLayout(context), false);
		((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
		((Activity) context).setContentView(root);
	}

	/** The app always passes false; the given root is used as it is. */
	public LayoutMaker(Context context, ViewGroup root, boolean flag) {
		this.context = context;
		this.root = root;
		stack.add(root);
	}

	public void setDrawableDesignWidth(Context context, int designWidth) {
		scale = (float) new DisplayAgent(context).getWidth() / designWidth;
	}

	public Matrix getMatrix() {
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		return m;
	}

	public ViewGroup getRootLayout() {
		return root;
	}

	public ViewGroup getLastLayout() {
		return stack.get(stack.size() - 1);
	}

	public Bitmap loadResourceImage(int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	// ---- nesting

	public FrameLayout addFrame(LayoutParams lp) {
		return open(new FrameLayout(context), lp);
	}

	public LinearLayout addRowLayout() {
		return addRowLayout(false, layFW());
	}

	public LinearLayout addRowLayout(boolean scrollable, LayoutParams lp) {
		return addLinear(LinearLayout.HORIZONTAL, scrollable, lp);
	}

	public LinearLayout addColLayout() {
		return addColLayout(false, layFF());
	}

	public LinearLayout addColLayout(boolean scrollable, LayoutParams lp) {
		return addLinear(LinearLayout.VERTICAL, scrollable, lp);
	}

	/** Closes the last opened level (a scrolling layout together with its ScrollView); no-op at the root. */
	public void escape() {
		if (stack.size() > 1)
			stack.remove(stack.size() - 1);
	}

	private LinearLayout addLinear(int orientation, boolean scrollable, LayoutParams lp) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(orientation);
		if (!scrollable)
			return open(ll, lp);
		ScrollView sv = add(new ScrollView(context), lp);
		sv.addView(ll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		stack.add(ll);
		return ll;
	}

	private <T extends ViewGroup> T open(T group, LayoutParams lp) {
		add(group, lp);
		stack.add(group);
		return group;
	}

	// ---- leaves

	public <T extends View> T add(T view) {
		getLastLayout().addView(view);
		return view;
	}

	public <T extends View> T add(T view, LayoutParams lp) {
		ViewGroup parent = getLastLayout();
		parent.addView(view, fit(parent, lp));
		return view;
	}

	/** Converts params to the parent's class, keeping margins, gravity and weight. */
	private static LayoutParams fit(ViewGroup parent, LayoutParams lp) {
		if (parent instanceof LinearLayout && !(lp instanceof LinearLayout.LayoutParams)) {
			LinearLayout.LayoutParams p = lp instanceof MarginLayoutParams
					? new LinearLayout.LayoutParams((MarginLayoutParams) lp) : new LinearLayout.LayoutParams(lp);
			if (lp instanceof FrameLayout.LayoutParams)
				p.gravity = ((FrameLayout.LayoutParams) lp).gravity;
			return p;
		}
		if (parent instanceof FrameLayout && !(lp instanceof FrameLayout.LayoutParams)) {
			FrameLayout.LayoutParams p = lp instanceof MarginLayoutParams
					? new FrameLayout.LayoutParams((MarginLayoutParams) lp) : new FrameLayout.LayoutParams(lp);
			if (lp instanceof LinearLayout.LayoutParams)
				p.gravity = ((LinearLayout.LayoutParams) lp).gravity;
			return p;
		}
		return lp;
	}

	public ImageView addImage(int resId, LayoutParams lp) {
		return add(createImage(ImageView.class, resId), lp);
	}

	public ImageView addImage(Bitmap bitmap, LayoutParams lp) {
		ImageView iv = new ImageView(context);
		iv.setImageBitmap(bitmap);
		return add(iv, lp);
	}

	public Button addButton(String text) {
		return add(createButton(text));
	}

	public EditText addEditText(String text) {
		return add(createEditText(text));
	}

	public ListView addListView(ListAdapter adapter, LayoutParams lp) {
		return add(createListView(adapter), lp);
	}

	/** An ObjectAdapter gets its onClickItem called for taps on its rows. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ListView createListView(ListAdapter adapter) {
		ListView lv = new ListView(context);
		lv.setAdapter(adapter);
		if (adapter instanceof ObjectAdapter) {
			final ObjectAdapter oa = (ObjectAdapter) adapter;
			lv.setOnItemClickListener((parent, view, position, id) -> {
				if (position < oa.getCount())
					oa.onClickItem(position, view, oa.getItem(position));
			});
		}
		return lv;
	}

	public Button createButton(String text) {
		Button b = new Button(context);
		b.setText(text);
		return b;
	}

	public EditText createEditText(String text) {
		EditText et = new EditText(context);
		et.setText(text);
		return et;
	}

	public TextView createTextView(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		return tv;
	}

	/** Makes exactly cls (never a subclass); resId 0 leaves it empty. */
	public <T extends ImageView> T createImage(Class<T> cls, int resId) {
		try {
			T iv = cls.getConstructor(Context.class).newInstance(context);
			if (resId != 0)
				iv.setImageResource(resId);
			return iv;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public StyledText createStyledText(String text) {
		return new StyledText(createTextView(text), scale);
	}

	public void setScalablePadding(View v, int left, int top, int right, int bottom) {
		v.setPadding(px(left), px(top), px(right), px(bottom));
	}

	public void setScalablePadding(int left, int top, int right, int bottom) {
		setScalablePadding(getLastLayout(), left, top, right, bottom);
	}

	// ---- layout params (design units)

	private static int px(int v) {
		return Math.round(v * scale);
	}

	private static int size(int v) {
		return v < 0 ? v : px(v);
	}

	public LinearLayout.LayoutParams layAbsolute(int x, int y) {
		return layAbsolute(x, y, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public LinearLayout.LayoutParams layAbsolute(int x, int y, int w, int h) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size(w), size(h));
		lp.leftMargin = px(x);
		lp.topMargin = px(y);
		return lp;
	}

	public LinearLayout.LayoutParams layFF() {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public LinearLayout.LayoutParams layFW() {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public LinearLayout.LayoutParams layFW(float weight) {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, weight);
	}

	public LinearLayout.LayoutParams layWF(float weight) {
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight);
	}

	public LinearLayout.LayoutParams layWW(float weight) {
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight);
	}

	/** Scaled like every other size here. */
	public FrameLayout.LayoutParams layFrame(int w, int h, int gravity) {
		return new FrameLayout.LayoutParams(size(w), size(h), gravity);
	}

	public FrameLayout.LayoutParams layFrameAbsolute(int x, int y) {
		return layFrameAbsolute(x, y, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public FrameLayout.LayoutParams layFrameAbsolute(int x, int y, int w, int h) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size(w), size(h));
		lp.leftMargin = px(x);
		lp.topMargin = px(y);
		return lp;
	}

	public FrameLayout.LayoutParams layFrameAbsolute(int x, int y, int w, int h, int gravity) {
		FrameLayout.LayoutParams lp = layFrameAbsolute(x, y, w, h);
		lp.gravity = gravity;
		return lp;
	}

	public FrameLayout.LayoutParams layFrameFF() {
		return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public FrameLayout.LayoutParams layFrameFF(int gravity) {
		return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity);
	}

	public FrameLayout.LayoutParams layFrameFW(int gravity) {
		return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity);
	}

	public FrameLayout.LayoutParams layFrameWW(int gravity) {
		return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
	}
}
