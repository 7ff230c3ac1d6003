// Stand-in for the Umeng share SDK's Tencent Weibo login (an outside service that can't be reached here).
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
}
