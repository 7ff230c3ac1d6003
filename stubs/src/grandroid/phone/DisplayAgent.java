// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.phone;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels. */
public class DisplayAgent {
	private final DisplayMetrics dm;

	public DisplayAgent(Context context) {
		dm = context.getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return dm.widthPixels;
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
