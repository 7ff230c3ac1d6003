// Stand-in for the Umeng share SDK (an outside service that can't be reached here): makes share controllers.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	/** Needs no Context, so it can run in a field initialiser. */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
