// Stand-in for the Umeng share SDK (an outside service that can't be reached here): an SSO login handler.
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {
	/** The activity request code this handler's login answers to. */
	public final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	/** No SSO login is ever started here, so there is nothing to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
