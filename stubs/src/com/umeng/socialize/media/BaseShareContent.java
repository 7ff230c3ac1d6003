// Stand-in for the Umeng share SDK (an outside service that can't be reached here): what one post carries.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	public String text, title, targetUrl;
	public UMImage image;

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
