package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServers;
import zhongguo.sqwtxzs.R;

/** The settings page. */
public class SettingsTest extends AppTest {
	@Test
	public void showsTheAccountAndRefreshesItsBalance() {
		register("13700000001");
		HomeSetHomeActivity settings = start(HomeSetHomeActivity.class);
		waitFor(() -> toast() != null);
		assertEquals("刷新成功,账户余额：0 ！", toast());
		assertEquals("13700000001", text(settings, R.id.textView_uphone));
		assertEquals("v 1.0", text(settings, R.id.TextView_nowversion));
		assertEquals("￥ 0", text(settings, R.id.textView_yue));
		assertTrue(text(settings, R.id.textView_enddate).matches("\\d{4}-\\d\\d-\\d\\d"));
		StandInServers.addCard("C-1", "p1", 25);
		MyViewPay pay = start(MyViewPay.class);
		type(pay, R.id.editText2_ID, "C-1");
		type(pay, R.id.editText3_ID, "p1");
		click(pay, "确认充值");
		waitForDialog("充值成功，请在账号设置中刷新余额！");
		// The refresh row queries the balance again. The wait polls until the field reads ￥ 25,
		// the starting 0 plus the card's 25.
		click(settings, "刷新余额");
		waitFor(() -> text(settings, R.id.textView_yue).equals("￥ 25"));
	}

	@Test
	public void unknownAccountIsNotRefreshed() {
		login("13700000009");
		start(HomeSetHomeActivity.class);
		waitFor(() -> toast() != null);
		assertEquals("失败,密码错误或请稍后再试…", toast());
	}

	/**
	 * Each toggle starts on, shown with checkboxyes. One click writes the opposite setting and
	 * swaps the image to checkboxno.
	 */
	@Test
	public void togglesFlipTheirSettingAndImage() {
		login("13700000002");
		HomeSetHomeActivity settings = start(HomeSetHomeActivity.class);
		assertEquals(R.drawable.checkboxyes, image(settings, R.id.imageView_callbg));
		click(settings, "背景音乐");
		assertFalse(prefs().getBoolean("call_hb_bgmusic", true));
		assertEquals(R.drawable.checkboxno, image(settings, R.id.imageView_callbg));
		click(settings, "呼叫提示");
		assertFalse(prefs().getBoolean("call_hb_touchuan", true));
		assertEquals(R.drawable.checkboxno, image(settings, R.id.imageView_xsbj));
		// 原声回铃 keeps a string, 关闭 or 开启, rather than a boolean, and a second click turns it back.
		click(settings, "原声回铃");
		assertEquals("关闭", prefs().getString("call_rec", ""));
		assertEquals(R.drawable.checkboxno, image(settings, R.id.imageView_ychm));
		click(settings, "原声回铃");
		assertEquals("开启", prefs().getString("call_rec", ""));
		assertEquals(R.drawable.checkboxyes, image(settings, R.id.imageView_ychm));
	}

	/**
	 * The stored mode is an index, so "2" shows the third label, 模式三. Pressing OK without choosing
	 * leaves the stored value as it was, while choosing item 3 (the fourth) shows 手动.
	 */
	@Test
	public void modeDialogKeepsTheCurrentModeAndSetsAChosenOne() {
		login("13700000003");
		prefs().edit().putString("call_autocallmode", "2").commit();
		HomeSetHomeActivity settings = start(HomeSetHomeActivity.class);
		assertEquals("模式三", text(settings, R.id.textView_automode));
		click(settings, "接听模式");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", prefs().getString("call_autocallmode", ""));
		assertEquals("模式三", text(settings, R.id.textView_automode));
		click(settings, "接听模式");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("手动", text(settings, R.id.textView_automode));
	}

	@Test
	public void updateCheckOffersANewerVersionOrSaysNone() {
		login("13700000004");
		HomeSetHomeActivity settings = start(HomeSetHomeActivity.class);
		StandInServers.newestVersionCode = 11;
		click(settings, "检测更新");
		waitForDialog("发现新版本：1.1\n新版本说明");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://update.example/app.apk", nextStarted().getDataString());
		StandInServers.newestVersionCode = 10;
		click(settings, "检测更新");
		waitFor(() -> "已是最新版本".equals(toast()));
		// newestVersionCode is static and shared by every test in the JVM, so it is set back to
		// its starting value.
		StandInServers.newestVersionCode = 11;
	}

	@Test
	public void loggedOutSettingsSendTheLogout() {
		// Without a login the page shows the 配置异常 dialog. Its OK sends the logout as the first
		// broadcast: action TabDo with DoType sip_offline_zhuxiao.
		HomeSetHomeActivity settings = start(HomeSetHomeActivity.class);
		assertEquals("配置异常，请重新登录……", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent logout = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("TabDo", logout.getAction());
		assertEquals("sip_offline_zhuxiao", logout.getStringExtra("DoType"));
	}

	@Test
	public void everyButtonOpensItsPage() {
		login("13700000005");
		HomeSetHomeActivity settings = start(HomeSetHomeActivity.class);
		// Maps each label to the activity it should start. 回拨通道 and 回拨设置 share Set_HuiBo, and 分享有礼
		// and 理财中心 share WebCenter. Started intents are taken in click order, and the label is the
		// assertion message, so a failing row names itself.
		Object[][] pages = { { "账户", New_Reg.class }, { "充值", MyViewPay.class },
				{ "工具箱", HomeSetToolBoxActivity.class }, { "联系客服", HomeSetKFActivity.class },
				{ "回拨通道", Set_HuiBo.class }, { "回拨设置", Set_HuiBo.class }, { "分享有礼", WebCenter.class },
				{ "娱乐生活", HomeSet2yuleActivity.class }, { "理财中心", WebCenter.class },
				{ "商会生活", HomeSet2lifeActivity.class }, { "注销", New_Login.class } };
		for (Object[] page : pages) {
			click(settings, (String) page[0]);
			assertEquals((String) page[0], ((Class<?>) page[1]).getName(), nextStarted().getComponent().getClassName());
		}
		// Neither 关于 nor 预付费 opens an activity of the app: the first fires a generic VIEW intent,
		// the second shows only a notice dialog.
		click(settings, "关于");
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		click(settings, "预付费");
		assertEquals("待开放，敬请关注！", dialogMessage());
	}
}
