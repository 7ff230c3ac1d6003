// Stand-in for the Umeng share SDK (an outside service that can't be reached here): what one post carries.
package com.umeng.socialize.media;

/** Keeps the text and link that a post carries; the title and image are taken and dropped. */
public abstract class BaseShareContent {
	public String text, targetUrl;

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
	}
}
