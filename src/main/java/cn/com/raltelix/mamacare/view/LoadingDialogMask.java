/*
 * Shows a looping loading animation inside a dialog mask: setupMask places a 160-by-160 image and
 * starts an AnimationPlayer that steps through numbered frames every 100 units. The player is kept
 * in a field so that onDismiss can stop it before the parent dismissal runs.
 */
package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import cn.com.raltelix.mamacare.R;

import grandroid.anim.AnimationPlayer;
import grandroid.dialog.DialogMask;
import grandroid.dialog.GDialog;
import grandroid.view.LayoutMaker;

public class LoadingDialogMask extends DialogMask {

	public LoadingDialogMask(Context context) {
		super(context);
	}

	@Override
	public boolean setupMask(Context context, GDialog.Builder builder, LayoutMaker lm)
			throws Exception {
		ImageView iv = lm
				.addImage(R.drawable.loading_01, lm.layAbsolute(0, 0, 160, 160));
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ap = new AnimationPlayer(iv, "loading_%02d", 100);
		ap.setMode(1);
		// baseIndex is assigned through the class, so it is static and affects every
		// AnimationPlayer, not only this one.
		AnimationPlayer.baseIndex = 1;
		ap.play();
		return true;
	}

	AnimationPlayer ap;

	@Override
	public void onDismiss(DialogInterface dialog) {
		// ap is still null if setupMask never ran.
		if (ap != null)
			ap.stop();
		super.onDismiss(dialog);
	}

}
