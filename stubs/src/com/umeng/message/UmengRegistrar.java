// Stand-in for Umeng push's registrar (an outside service that can't be reached here).
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	/** "" means not registered yet, which is always the case here. */
	public static String getRegistrationId(Context context) {
		return "";
	}
}
