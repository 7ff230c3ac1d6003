/*
 * Subclasses WXCallbackActivity and adds no members, so all of its behavior comes from that
 * superclass.
 */
package cn.com.raltelix.mamacare.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
	{
	
	}
