// Stand-in for the Umeng share SDK (an outside service that can't be reached here): an SSO login handler.
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {
	/** No SSO login is ever started here, so there is nothing to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
