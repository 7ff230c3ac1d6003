// Stand-in for the Umeng share SDK's Laiwang platform (an outside service that can't be reached here).
package com.umeng.socialize.controller;

import android.content.Context;

public class UMLWService {
	public static UMLWHandler supportLWDynamicPlatform(Context context, String appId, String appKey, String targetUrl) {
		return new UMLWHandler();
	}
}
