// Stand-in for the Umeng share SDK (an outside service that can't be reached here).
package com.umeng.socialize.media;

public class LWDynamicShareContent extends BaseShareContent {
	public void setMessageFrom(String messageFrom) {
	}
}
