/*
 * Shows a drawable resource, named by the "name" intent extra, full screen on black in a
 * pinch-zoom view sized to the display.
 */
package cn.com.raltelix.mamacare;

import android.graphics.Color;
import android.os.Bundle;

import cn.com.raltelix.mamacare.view.PinchableImageView;
import cn.com.raltelix.mamacare.view.ViewDesigner;

public class FrameBigPicture extends FacePergnant {
	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Requires intent extras; "name" is resolved to a resource bitmap by
		// ViewDesigner.getResBitmap.
		String imageName = getIntent().getExtras().getString("name");
		maker.addColLayout();

		maker.getLastLayout().setBackgroundColor(Color.BLACK);

		PinchableImageView imageView = new PinchableImageView(this, da.getWidth(), da.getHeight());
		imageView.setImageBitmap(ViewDesigner.getResBitmap(this, imageName));
		maker.add(imageView, maker.layFF());

		maker.escape();

	}
}
