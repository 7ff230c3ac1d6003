package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;
import android.view.View;

public class CustomView extends View {

	protected int width, height;
	protected final static String DEBUGKEY = "3082";
	protected static boolean debug = true;

	public CustomView(Context context) {
		super(context);
		// debug is static, so every new instance re-evaluates it, and the result applies to
		// logging from all CustomView subclasses.
		debug = signedWithDebugKey(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		logd("CustomView onSizeChanged, w= " + w + ", h=" + h);
		width = w;
		height = h;
	}

	protected static void logd(String m) {
		if (debug)
			Log.d("Weyth", m);
	}

	protected static void logw(String m) {
		if (debug)
			Log.w("Weyth", m);
	}

	/**
	 * Errors are logged whether or not debug is set.
	 */
	protected static void loge(String m) {
		Log.e("Weyth", m);
	}

	protected static void loge(Throwable t) {
		Log.e("Weyth", null, t);
	}

	public static boolean signedWithDebugKey(Context context) {
		boolean result = false;
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signatures[] = pinfo.signatures;
			// Only the first signature is compared, by the prefix of its hex character form. Only
			// NameNotFoundException is caught.
			if (signatures[0].toCharsString().startsWith(DEBUGKEY)) {
				result = true;
				logw("package has been signed with the debug key");
			} else
				logd("package signed with a key other than the debug key");
		} catch (PackageManager.NameNotFoundException e) {
			// unknown package: treated as not signed with the debug key
		}
		return result;
	}

}
