/*
 * Shows the toolbox layout, whose buttons call Go_ChangePWD and Go_TuiGuang to open the password
 * page and the referral page. This screen stays open underneath them.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import zhongguo.sqwtxzs.R;

/**
 * 工具箱
 */
public class HomeSetToolBoxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set_toolbox);
	}

	// 修改密码
	public void Go_ChangePWD(View v) {
		// Clicking the 修改密码 button reaches this method with no listener set in code, so its public
		// void (View) signature has to stay as it is.
		startActivity(new Intent(this, Set_ChangePWD.class));
	}

	// 推广注册
	public void Go_TuiGuang(View v) {
		startActivity(new Intent(this, Set_TuiGuangZhuCe.class));
	}
}
