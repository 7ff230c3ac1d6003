// Stand-in for the Umeng share SDK's Sina Weibo login (an outside service that can't be reached here).
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class SinaSsoHandler extends UMSsoHandler {
}
