// Stand-in for the Umeng share SDK's Yixin platform (an outside service that can't be reached here).
package com.umeng.socialize.controller;

import android.content.Context;

public class UMYXHandler {
	public UMYXHandler(Context context, String appKey, boolean circle) {
	}

	public void enableLoadingDialog(boolean enable) {
	}

	public void addToSocialSDK() {
	}
}
