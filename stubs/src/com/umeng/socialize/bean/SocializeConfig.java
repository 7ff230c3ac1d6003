// Stand-in for the Umeng share SDK (an outside service that can't be reached here): a controller's settings.
package com.umeng.socialize.bean;

import java.util.HashMap;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;

public class SocializeConfig {
	public String wxAppId, wxContentUrl, wxCircleAppId, wxCircleContentUrl;
	private final HashMap<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
		wxAppId = appId;
		wxContentUrl = contentUrl;
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		wxCircleAppId = appId;
		wxCircleContentUrl = contentUrl;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.requestCode, handler);
	}

	/** The handler registered for this request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}
}
