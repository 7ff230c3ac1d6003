// Stand-in for the Umeng share SDK (an outside service that can't be reached here): posts go to no network.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
	/** The last post of any controller, for tests to read. */
	public static volatile SHARE_MEDIA lastPlatform;
	public static volatile BaseShareContent lastContent;

	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent media;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		media = content;
	}

	/** Records the post, then reports success (200) to the listener on the calling thread. */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		lastContent = media;
		lastPlatform = platform;
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, 200, new SocializeEntity());
		}
	}
}
