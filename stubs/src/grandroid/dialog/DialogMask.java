// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.FrameLayout;

import grandroid.view.LayoutMaker;

/** A dialog whose content a subclass lays out in setupMask, on a FrameLayout root. */
public abstract class DialogMask implements DialogInterface.OnDismissListener {
	private final Context context;
	protected GDialog dialog;

	public DialogMask(Context context) {
		this.context = context;
	}

	/** maker's last layout is the root (a dim box unless its background is changed); false: not shown. */
	public abstract boolean setupMask(Context context, GDialog.Builder builder, LayoutMaker maker) throws Exception;

	public void show(GDialog.DialogStyle style) {
		dialog = new GDialog(context, style);
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(0x99000000);
		try {
			if (!setupMask(context, new GDialog.Builder(), new LayoutMaker(context, root, false)))
				return;
		} catch (Exception e) {
			Log.e("grandroid", "DialogMask.setupMask", e);
			return;
		}
		dialog.setContentView(root);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/** Closes the dialog if it is showing (used by whoever showed it, e.g. AsyncAction's loading box). */
	public void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
