package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;

import standin.StandInServers;
import zhongguo.sqwtxzs.R;

/** Registration. */
public class RegisterTest extends AppTest {
	@Test
	public void registerThenEnterSavesTheAccountAndOpensTabs() {
		// The SIM's line number +8613900000001 is filled into the phone field as 13900000001,
		// without the +86.
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+8613900000001");
		New_Reg reg = start(New_Reg.class);
		assertEquals("13900000001", text(reg, R.id.editText1_ID));
		type(reg, R.id.editText1_PWD, "secret1");
		click(reg, "注册（通道一）");
		waitForDialog("点击确定登录！");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("13900000001", prefs().getString("User_Phone", ""));
		assertEquals("secret1", prefs().getString("User_PWD", ""));
		// Confirming the success dialog stores the phone and password and opens the tab host.
		assertEquals(HomeTabHostAcitivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void secondChannelShowsTheServersRefusalOfAKnownNumber() {
		New_Reg reg = start(New_Reg.class);
		type(reg, R.id.editText1_ID, "13900000002");
		type(reg, R.id.editText1_PWD, "secret1");
		click(reg, "注册（通道二）");
		// The first channel-two registration succeeds; repeating it with the same number shows the
		// server's own refusal, 该号码已注册.
		waitForDialog("点击确定登录！");
		click(reg, "注册（通道二）");
		waitForDialog("该号码已注册");
	}

	@Test
	public void progressCountsUpFromZeroSeconds() {
		New_Reg reg = start(New_Reg.class);
		type(reg, R.id.editText1_ID, "13900000003");
		type(reg, R.id.editText1_PWD, "secret1");
		// do_Reg is called directly with a null view. After one idle the static progress dialog
		// New_Reg.m_Dialog shows 0 seconds.
		reg.do_Reg(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在注册，请稍后……（0 秒）", "" + shadowOf(New_Reg.m_Dialog).getMessage());
	}

	@Test
	public void emptyFieldsAreRefusedWithoutAsking() {
		New_Reg reg = start(New_Reg.class);
		type(reg, R.id.editText1_ID, "");
		click(reg, "注册（通道一）");
		// An empty phone is refused by both the register and the SMS buttons before anything is
		// sent, and a missing password is refused next.
		assertEquals("请输入当前手机的手机号码", dialogMessage());
		click(reg, "短信获取");
		assertEquals("请输入当前手机的手机号码", dialogMessage());
		type(reg, R.id.editText1_ID, "13900000004");
		click(reg, "注册（通道一）");
		assertEquals("请填写密码", dialogMessage());
	}

	@Test
	public void smsCodeIsAskedForThatPhone() {
		New_Reg reg = start(New_Reg.class);
		type(reg, R.id.editText1_ID, "13900000005");
		click(reg, "短信获取");
		waitForDialog("请注意接收短信！");
		assertTrue(StandInServers.smsCodes.get("13900000005").matches("\\d{6}"));
	}
}
