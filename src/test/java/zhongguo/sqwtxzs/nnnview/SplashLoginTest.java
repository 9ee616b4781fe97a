package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.junit.Test;

import zhongguo.sqwtxzs.R;

/** The splash screen and the login. */
public class SplashLoginTest extends AppTest {
	@Test
	public void splashSetsDefaultsStartsTrackAndOpensLoginAfterOneAndAHalfSeconds() {
		New_Open open = start(New_Open.class);
		assertTrue(prefs().getBoolean("DefSet", false));
		assertEquals("1", prefs().getString("call_fastcall", ""));
		assertEquals(app, JPushInterface.context);
		assertEquals(Track.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(New_Login.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(open.isFinishing());
	}

	@Test
	public void splashOpensTabsWhenLoggedInAndKeepsTheLogin() {
		// With a login stored, the same 1500 ms delay leads to the tab host instead, and
		// User_Phone is kept along the way.
		login("13800138000");
		start(New_Open.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(HomeTabHostAcitivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("13800138000", prefs().getString("User_Phone", ""));
	}

	@Test
	public void elevenDigitsLogInAndOtherLengthsAreRefused() {
		New_Login login = start(New_Login.class);
		assertEquals("notlogin", JPushInterface.alias);
		type(login, R.id.editText1_ID, "1380013800");
		click(login, "登录");
		waitForDialog("请输入手机号码");
		assertNull(nextStarted());
		type(login, R.id.editText1_ID, "13800138000");
		click(login, "登录");
		assertEquals("13800138000", prefs().getString("User_Phone", ""));
		assertEquals(HomeTabHostAcitivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginOpensRechargeAndTrialPages() {
		New_Login login = start(New_Login.class);
		click(login, "注册");
		assertEquals(MyViewPay2.class.getName(), nextStarted().getComponent().getClassName());
		click(login, "申请体验");
		Intent web = nextStarted();
		assertEquals(WebCenter.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("OpenUrl").startsWith("http://shop.m.taobao.com/"));
	}
}
