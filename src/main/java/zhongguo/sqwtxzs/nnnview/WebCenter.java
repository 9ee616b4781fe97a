/*
 * Opens the page named by the OpenUrl extra in a WebView with JavaScript turned on.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zhongguo.sqwtxzs.R;

/**
 * 打开 OpenUrl 指定的网页
 */
public class WebCenter extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		WebView webview = findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView instead of
		// handing them to a browser.
		webview.setWebViewClient(new WebViewClient());
		// The recharge page's 购买充值卡 button sends its shop link here through OpenUrl.
		webview.loadUrl(getIntent().getStringExtra("OpenUrl"));
	}
}
