// Stand-in for the Umeng share SDK (an outside service that can't be reached here): its listener types.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public static interface SnsPostListener {
		void onStart();

		/** stCode 200 is success. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
