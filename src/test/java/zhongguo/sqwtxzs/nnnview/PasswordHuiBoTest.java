package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServers;
import zhongguo.sqwtxzs.R;

/** Changing the password and the callback settings. */
public class PasswordHuiBoTest extends AppTest {
	/**
	 * Fills the old password, the new one and its repeat, then clicks the confirm button.
	 */
	void change(Set_ChangePWD page, String old, String pwd, String again) {
		type(page, R.id.editText1, old);
		type(page, R.id.editText2, pwd);
		type(page, R.id.editText3, again);
		click(page, "确认修改");
	}

	@Test
	public void passwordChangeLogsOut() {
		register("13300000001");
		Set_ChangePWD page = start(Set_ChangePWD.class);
		change(page, "wrong1", "secret2", "secret2");
		waitForDialog("密码错误");
		change(page, "secret1", "secret2", "secret2");
		waitForDialog("修改成功，您需要重新登录进行验证……");
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming the success dialog clears User_Phone to an empty string and sends TabDo
		// "sip_offline_zhuxiao" so the tab host logs out. The page also finishes.
		assertEquals("", prefs().getString("User_Phone", "x"));
		Intent logout = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("TabDo", logout.getAction());
		assertEquals("sip_offline_zhuxiao", logout.getStringExtra("DoType"));
		assertTrue(page.isFinishing());
		// The old password is refused from now on, which shows the server really stored secret2.
		change(start(Set_ChangePWD.class), "secret1", "secret3", "secret3");
		waitForDialog("密码错误");
	}

	@Test
	public void passwordWithUrlCharactersIsSentWhole() {
		register("13300000002");
		// A password holding & + # space and % must reach the server unchanged. Using it as the
		// old password in the next change proves it was stored whole.
		change(start(Set_ChangePWD.class), "secret1", "a&b+c#d %e", "a&b+c#d %e");
		waitForDialog("修改成功，您需要重新登录进行验证……");
		// Logging in again is needed because the successful change cleared User_Phone.
		login("13300000002");
		change(start(Set_ChangePWD.class), "a&b+c#d %e", "secret2", "secret2");
		waitForDialog("修改成功，您需要重新登录进行验证……");
	}

	@Test
	public void pageWithoutResultIsShownAsBusy() throws Exception {
		login("13300000003");
		StandInServers.stop();
		HttpServer errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 1733), 0);
		errorPage.createContext("/", exchange -> {
			byte[] page = "<html></html>".getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		errorPage.start();
		try {
			change(start(Set_ChangePWD.class), "secret1", "secret2", "secret2");
			waitForDialog("系统忙……");
		} finally {
			errorPage.stop(0);
			StandInServers.start();
		}
	}

	@Test
	public void passwordInputRules() {
		Set_ChangePWD page = start(Set_ChangePWD.class);
		// Each row holds old, new, repeat and the expected message: an empty old password, a new
		// one equal to the old, a mismatched repeat, and a 3-character "abc" below the 6-character
		// minimum. All are refused on the page.
		String[][] cases = { { "", "secret2", "secret2", "请先输入……" }, { "secret1", "secret1", "secret1", "新密码和老密码不能相同！" },
				{ "secret1", "secret2", "secret3", "新密码两次输入不一样！" }, { "secret1", "abc", "abc", "密码至少6位长度！" } };
		for (String[] c : cases) {
			change(page, c[0], c[1], c[2]);
			assertEquals(c[3], dialogMessage());
		}
		click(page, "返回");
		assertTrue(page.isFinishing());
	}

	@Test
	public void callbackSettingsToggleResetAndChooseMode() {
		// The page starts with auto-answer off and mode "1", which it shows as 模式二.
		prefs().edit().putBoolean("call_hb_autoanswer", false).putString("call_autocallmode", "1").commit();
		Set_HuiBo page = start(Set_HuiBo.class);
		assertEquals(R.drawable.checkboxno, image(page, R.id.imageView_zdjt));
		assertEquals("模式二", text(page, R.id.textView_automode));
		// Each of these buttons flips its preference and swaps its checkbox image.
		click(page, "启用回拨");
		assertFalse(prefs().getBoolean("call_hb_canuse", true));
		assertEquals(R.drawable.checkboxno, image(page, R.id.imageView_hb_eab));
		click(page, "背景音乐");
		assertFalse(prefs().getBoolean("call_hb_bgmusic", true));
		click(page, "原声回铃");
		assertEquals(R.drawable.checkboxno, image(page, R.id.imageView_ychm));
		// Restoring defaults turns background music back on and shows auto-answer as checked.
		click(page, "恢复默认");
		assertTrue(prefs().getBoolean("call_hb_bgmusic", false));
		assertEquals(R.drawable.checkboxyes, image(page, R.id.imageView_zdjt));
		click(page, "接听模式");
		// Confirming the mode dialog without picking an item keeps 模式二; picking item 0 stores "0".
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("模式二", text(page, R.id.textView_automode));
		click(page, "接听模式");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", prefs().getString("call_autocallmode", ""));
		// With call_zb_canuse off, the callback toggle is refused with a toast and call_hb_canuse
		// stays false.
		prefs().edit().putBoolean("call_zb_canuse", false).commit();
		click(page, "启用回拨");
		assertEquals("直拨和回拨至少需要启用一个", toast());
		assertFalse(prefs().getBoolean("call_hb_canuse", true));
		click(page, "返回");
		assertTrue(page.isFinishing());
	}
}
