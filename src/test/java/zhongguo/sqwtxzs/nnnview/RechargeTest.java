package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;

import standin.StandInServers;
import zhongguo.sqwtxzs.R;

/** Recharge, from the settings (MyViewPay) and from the login (MyViewPay2). */
public class RechargeTest extends AppTest {
	@Test
	public void rechargeIsRefusedUntilTheCardIsSoldThenAcceptedOnce() {
		// Registering creates the account, and MyViewPay fills in the logged-in phone on its own.
		register("13600000001");
		MyViewPay pay = start(MyViewPay.class);
		assertEquals("13600000001", text(pay, R.id.editText1_ID));
		type(pay, R.id.editText2_ID, "C-9");
		type(pay, R.id.editText3_ID, "p9");
		click(pay, "确认充值");
		waitForDialog("充值失败，请检查输入始发正确！");
		StandInServers.addCard("C-9", "p9", 30);
		click(pay, "确认充值");
		waitForDialog("充值成功，请在账号设置中刷新余额！");
		click(pay, "确认充值");
		waitForDialog("充值失败，请检查输入始发正确！");
	}

	@Test
	public void badInputIsRefusedWithoutAsking() {
		MyViewPay2 pay = start(MyViewPay2.class);
		// A 7-digit phone is refused on the page, and so is a password of one space.
		type(pay, R.id.editText1_ID, "1360000");
		type(pay, R.id.editText2_ID, "C-1");
		type(pay, R.id.editText3_ID, "p1");
		click(pay, "确认充值");
		assertEquals("请认真输入！", dialogMessage());
		type(pay, R.id.editText1_ID, "13600000002");
		type(pay, R.id.editText3_ID, " ");
		click(pay, "确认充值");
		assertEquals("请认真输入！", dialogMessage());
	}

	@Test
	public void serverDownIsReportedByBothPages() {
		prefs().edit().putString("Server_IP", "127.0.0.2").commit();
		for (Class<? extends Activity> page : List.of(MyViewPay.class, MyViewPay2.class)) {
			Activity pay = start(page);
			type(pay, R.id.editText1_ID, "13600000003");
			type(pay, R.id.editText2_ID, "C-1");
			type(pay, R.id.editText3_ID, "p1");
			click(pay, "确认充值");
			waitForDialog("服务器异常！");
			click(pay, "返回");
			assertTrue(pay.isFinishing());
		}
	}

	@Test
	public void cardShopOpensInTheWebPage() {
		// The shop button starts WebCenter, and its OpenUrl is exactly what the web page loads.
		click(start(MyViewPay2.class), "购买充值卡");
		Intent web = nextStarted();
		assertEquals(WebCenter.class.getName(), web.getComponent().getClassName());
		WebCenter page = start(WebCenter.class, web);
		assertEquals(web.getStringExtra("OpenUrl"),
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
