// Stand-in for the Umeng share SDK (an outside service that can't be reached here): a controller's settings.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

/** Takes the platform settings; no SSO login runs here, so there is no handler to give back. */
public class SocializeConfig {
	public void supportWXPlatform(Context context, String appId, String contentUrl) {
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
