// Stand-in for the grandroid framework (not served by any registry): written from the app's calls.
package grandroid.view;

import android.util.TypedValue;
import android.widget.TextView;

/** Fluent set-up of a TextView made by a LayoutMaker. */
public class StyledText {
	/** Px, Dip and Sp keep TypedValue's unit codes as ordinals; Auto is design units, scaled like the maker. */
	public enum Unit {
		Px, Dip, Sp, Auto
	}

	private final TextView tv;
	private final float scale;

	StyledText(TextView tv, float scale) {
		this.tv = tv;
		this.scale = scale;
	}

	public StyledText size(Unit unit, int size) {
		if (unit == Unit.Auto)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale);
		else
			tv.setTextSize(unit.ordinal(), size);
		return this;
	}

	public StyledText color(int color) {
		tv.setTextColor(color);
		return this;
	}

	public StyledText gravity(int gravity) {
		tv.setGravity(gravity);
		return this;
	}

	public TextView get() {
		return tv;
	}
}
