// Stand-in for the Umeng share SDK (an outside service that can't be reached here): the platforms the app posts to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, TENCENT, SINA, YIXIN_CIRCLE, LAIWANG_DYNAMIC
}
