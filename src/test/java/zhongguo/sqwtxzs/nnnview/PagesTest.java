/*
 * Tests the tab host and its TabDo broadcasts, the news page and the plain web page, the push
 * message window, and the plain pages. Each test drives real activities under Robolectric and
 * reads back what they loaded, showed or started.
 */
package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import zhongguo.sqwtxzs.R;

/** The tab host, the web pages, the push window and the plain pages. */
public class PagesTest extends AppTest {
	@Test
	public void tabHostShowsNewsAndSettingsAndFollowsTabDo() {
		// The controller is kept so the tab host can be destroyed later and the test can check
		// that its receiver is gone.
		ActivityController<HomeTabHostAcitivity> controller = Robolectric.buildActivity(HomeTabHostAcitivity.class).setup();
		TabHost tabs = controller.get().getTabHost();
		String[][] expected = { { "web", "资讯", HomeWebActivity.class.getName() },
				{ "set", "设置", HomeSetHomeActivity.class.getName() } };
		for (String[] tab : expected) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tab[0]);
			assertEquals(tab[1], shadowOf(spec).getIndicatorLabel());
			assertEquals(tab[2], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		app.sendBroadcast(new Intent("TabDo").putExtra("DoType", "callsip").putExtra("CallToName", "李四")
				.putExtra("CallToPhone", "13800138000"));
		// A condition that is always true idles the looper once to deliver the sent broadcast.
		waitFor(() -> true);
		Intent call = nextStarted();
		assertEquals(Call_Calling.class.getName(), call.getComponent().getClassName());
		assertEquals("李四", call.getStringExtra("CallToName"));
		assertEquals("13800138000", call.getStringExtra("CallToPhone"));
		app.sendBroadcast(new Intent("TabDo").putExtra("DoType", "sip_offline_zhuxiao"));
		waitFor(() -> true);
		assertEquals(New_Login.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
		// After destroy the receiver is unregistered, so the next logout broadcast must start
		// nothing.
		controller.pause().stop().destroy();
		app.sendBroadcast(new Intent("TabDo").putExtra("DoType", "sip_offline_zhuxiao"));
		waitFor(() -> true);
		assertNull(nextStarted());
	}

	@Test
	public void newsPageLoadsTheUsersNewsWithHomeRefreshAndTitle() {
		// The logged-in phone appears as uid in the news page's home URL.
		login("13400000001");
		HomeWebActivity news = start(HomeWebActivity.class);
		WebView web = news.findViewById(R.id.webView1);
		ShadowWebView shadow = shadowOf(web);
		String home = shadow.getLastLoadedUrl();
		assertTrue(home, home.startsWith("http://app.example/API/Ser/Mweb/Style1/Single_News.aspx?uid=13400000001&appid="
				+ app.getString(R.string.app_appid) + "&os=Android_"));
		assertTrue(home, home.endsWith("_99_v10&ver=10"));
		// A link followed through the WebViewClient is loaded in the same WebView. The home button
		// then returns to the home URL, and the refresh button ImageBtn_SX loads 2.aspx again even
		// though home is now showing.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/2.aspx");
		assertEquals("http://app.example/2.aspx", shadow.getLastLoadedUrl());
		news.findViewById(R.id.ImageBtn_Home).performClick();
		assertEquals(home, shadow.getLastLoadedUrl());
		news.findViewById(R.id.ImageBtn_SX).performClick();
		assertEquals("http://app.example/2.aspx", shadow.getLastLoadedUrl());
		// A page title reported through the chrome client is copied into the top bar.
		shadow.getWebChromeClient().onReceivedTitle(web, "今日资讯");
		assertEquals("今日资讯", text(news, R.id.topbar_title));
	}

	@Test
	public void webPageShowsItsUrl() {
		WebCenter page = start(WebCenter.class, new Intent().putExtra("OpenUrl", "http://www.share.example/"));
		assertEquals("http://www.share.example/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Builds the intent the push window receives: the alert text, plus an optional extra JSON of
	 * the form {"k":"..."} when k is not null.
	 */
	MyReciverJPUSHwin push(String k, String alert) {
		Intent intent = new Intent().putExtra(JPushInterface.EXTRA_ALERT, alert);
		if (k != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":\"" + k + "\"}");
		}
		return start(MyReciverJPUSHwin.class, intent);
	}

	@Test
	public void pushMessagesShowTheirKindOfDialog() {
		// k "0" is a plain notice whose OK button finishes the window. "1|url" opens the url, and
		// "2|version|url" offers an update.
		MyReciverJPUSHwin message = push("0", "系统维护通知");
		assertEquals("系统维护通知", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(message.isFinishing());
		push("1|http://www.news.example/1", "新闻");
		assertEquals("新闻", dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://www.news.example/1", nextStarted().getDataString());
		// Version 11 gives the title 新的版本v11 and opens the url, while version 10 is answered with
		// 已是最新版.
		push("2|11|http://update.example/app.apk", "请更新");
		assertEquals("新的版本v11", "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://update.example/app.apk", nextStarted().getDataString());
		push("2|10|http://update.example/app.apk", "请更新");
		assertEquals("已是最新版，无需再次更新！", dialogMessage());
		// Without k the window finishes straight away.
		assertTrue(push(null, "无内容").isFinishing());
	}

	@Test
	public void plainPagesOpen() {
		HomeSetToolBoxActivity tools = start(HomeSetToolBoxActivity.class);
		click(tools, "修改密码");
		assertEquals(Set_ChangePWD.class.getName(), nextStarted().getComponent().getClassName());
		click(tools, "推广注册");
		assertEquals(Set_TuiGuangZhuCe.class.getName(), nextStarted().getComponent().getClassName());
		Set_TuiGuangZhuCe share = start(Set_TuiGuangZhuCe.class);
		click(share, "返回");
		assertTrue(share.isFinishing());
		// These screens have no behaviour of their own; starting them checks only that their
		// layouts inflate without error.
		start(MyViewBluid.class);
		start(HomeSet2yuleActivity.class);
		start(HomeSet2lifeActivity.class);
	}
}
