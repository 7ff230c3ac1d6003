// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** The dialog behind a DialogMask. */
public class GDialog extends Dialog {
	/** Custom: no title and no window frame; the mask's root is all there is. */
	public enum DialogStyle {
		Custom
	}

	/** Handed to DialogMask.setupMask; the app's masks build everything through the maker instead. */
	public static class Builder {
	}

	public GDialog(Context context, DialogStyle style) {
		super(context);
		if (style == DialogStyle.Custom) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}
}
