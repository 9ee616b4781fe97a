/*
 * Hosts two tabs, the news web page and the settings home, and listens for the "TabDo" broadcast
 * while alive. Other screens use that broadcast to ask for a callback call ("callsip") or a logout
 * ("sip_offline_zhuxiao"). The receiver is registered in onCreate and unregistered in onDestroy,
 * so a TabDo sent after destruction starts nothing.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 主页：资讯、设置两个标签，并接收 TabDo 广播
 */
@SuppressWarnings("deprecation")
public class HomeTabHostAcitivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("web").setIndicator("资讯")
				.setContent(new Intent(this, HomeWebActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("set").setIndicator("设置")
				.setContent(new Intent(this, HomeSetHomeActivity.class)));
		// TabDoReceiver is a field initialiser, so it already exists when onCreate runs even
		// though it is declared further down.
		registerReceiver(TabDoReceiver, new IntentFilter("TabDo"));
	}

	@Override
	protected void onDestroy() {
		// This must pair with the registration in onCreate. Without it a destroyed tab host would
		// keep reacting to TabDo and the receiver would leak.
		unregisterReceiver(TabDoReceiver);
		super.onDestroy();
	}

	// 处理 TabDo 广播：callsip 回拨呼叫，sip_offline_zhuxiao 注销返回登录
	private BroadcastReceiver TabDoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other DoType, or none at all, falls through both branches and is ignored.
			String DoType = intent.getStringExtra("DoType");
			if ("callsip".equals(DoType)) {
				Intent i = new Intent(HomeTabHostAcitivity.this, Call_Calling.class);
				i.putExtra("CallToName", intent.getStringExtra("CallToName"));
				i.putExtra("CallToPhone", intent.getStringExtra("CallToPhone"));
				startActivity(i);
			} else if ("sip_offline_zhuxiao".equals(DoType)) {
				startActivity(new Intent(HomeTabHostAcitivity.this, New_Login.class));
				// Finishing leaves the login page as the only screen after a logout instead of
				// keeping the tabs under it.
				finish();
			}
		}
	};
}
