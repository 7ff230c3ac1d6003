/*
 * A base View that records its size and switches debug and warning logging on or off according to
 * whether the app's package is signed with the Android SDK debug certificate. Every constructor
 * call recomputes the static debug flag from the package signature, so one flag is shared by all
 * instances and subclasses. logd and logw write only while that flag is true, while both loge
 * overloads always write. onSizeChanged keeps the latest width and height in protected fields for
 * subclasses to draw with.
 */
package cn.com.raltelix.mamacare.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

public class CustomView extends View {

	protected int width, height;
	protected final static X500Principal DEBUGKEY = new X500Principal("CN=Android Debug,O=Android,C=US");
	/**
	 * Static and true until the first constructor runs, so logging from any subclass is on before
	 * then.
	 */
	protected static boolean debug = true;

	public CustomView(Context context) {
		super(context);
		// The flag is assigned only after the check returns, so the messages logged inside
		// signedWithDebugKey are still gated by the previous value.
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

	protected static void loge(String m) {
		Log.e("Weyth", m);
	}

	protected static void loge(Throwable t) {
		Log.e("Weyth", null, t);
	}

	public static boolean signedWithDebugKey(Context context) {
		// Stays false unless the subject matches; both caught exceptions leave it false.
		boolean result = false;
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature signatures[] = pinfo.signatures;
			// Only the first signature is compared, by its certificate's subject: the SDK's debug
			// key is issued to "CN=Android Debug,O=Android,C=US".
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(signatures[0].toByteArray()));
			if (cert.getSubjectX500Principal().equals(DEBUGKEY)) {
				result = true;
				logw("package has been signed with the debug key");
			} else
				logd("package signed with a key other than the debug key");
		} catch (PackageManager.NameNotFoundException e) {
			// unknown package: treated as not signed with the debug key
		} catch (CertificateException e) {
			// not a certificate: treated as not signed with the debug key
		}
		return result;
	}

}
