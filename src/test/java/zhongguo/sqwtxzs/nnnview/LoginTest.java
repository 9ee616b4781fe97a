package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import zhongguo.sqwtxzs.R;

public class LoginTest extends AppTest {
	@Test
	public void elevenDigitsLogIn() {
		New_Login login = start(New_Login.class);
		type(login, R.id.editText1_ID, "13800138000");
		click(login, "登录");
		assertEquals("13800138000", prefs().getString("User_Phone", ""));
		assertEquals(HomeTabHostAcitivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
