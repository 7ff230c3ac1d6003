package cn.com.raltelix.mamacare;

import static cn.com.raltelix.mamacare.WalkTest.beside;
import static cn.com.raltelix.mamacare.WalkTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static final String PHONE = "13800138032";
	@Rule
	public TestSupport.Server server = new TestSupport.Server();
	Activity main;

	@Before
	public void openApp() throws Exception {
		main = WalkTest.launch(PHONE);
	}

	Activity openSettings() {
		WalkTest.menu(main, "个人设置");
		return WalkTest.next(main);
	}

	@Test
	public void checksNicknameAndHeightAndSendsValidEdits() throws Exception {
		Activity settings = openSettings();
		((EditText) beside(settings, "妈妈昵称 ：", 1)).setText("");
		settings.onBackPressed();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());

		settings = openSettings();
		((EditText) beside(settings, "身高：", 1)).setText("400");
		settings.onBackPressed();
		assertEquals("身高输入错误", ShadowToast.getTextOfLatestToast());

		settings = openSettings();
		((EditText) beside(settings, "身高：", 1)).setText("160");
		((EditText) beside(settings, "孕前体重：", 1)).setText("55");
		beside(settings, "所在地 ：", 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowAlertDialog provinces = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		provinces.clickOnItem(Arrays.asList(provinces.getItems()).indexOf("上海"));
		beside(settings, "每日好孕", 2).performClick(); // switched off
		settings.onBackPressed();
		TestSupport.waitFor(() -> WalkTest.post("/User/GetUserInfo", "userId=" + PHONE).contains("\"eventAlert\":0"));
		String profile = WalkTest.post("/User/GetUserInfo", "userId=" + PHONE);
		assertTrue(profile, profile.contains("\"province\":\"上海\",\"city\":\"黄浦区\""));
		assertTrue(profile, profile.contains("\"height\":160"));
	}
}
