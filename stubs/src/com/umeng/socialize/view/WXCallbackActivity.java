// Stand-in for the Umeng share SDK's WeChat callback (an outside service that can't be reached here).
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

/** Only WeChat would start it; there is nothing to handle, so it closes at once. */
public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
