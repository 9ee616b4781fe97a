/*
 * Shows one news page in a WebView, with a title bar and two buttons. onCreate builds the page URL
 * from the stored phone number, the app id resource and the package version. It keeps that URL
 * both as the fixed home address (Now_Url_def) and as the current address (Now_Url). Links clicked
 * inside the page are loaded in the same view and become the new current address. The home button
 * returns to the fixed address, the refresh button reloads the current one, and the chrome client
 * copies each page's title into the top bar.
 */
package zhongguo.sqwtxzs.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import zhongguo.sqwtxzs.R;

/**
 * 打开自定义WEB页面
 *
 */
public class HomeWebActivity extends Activity {
    private WebView mWebView;
    private long mExitTime;
    ImageButton ibt_home,ibt_sx;
    static ProgressDialog m_Dialog;
    String Now_Url,Now_Url_def;
    TextView titles;

    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_home_web);
        mWebView = findViewById(R.id.webView1);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持JS
        webSettings.setAllowFileAccess(true); 

        SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE);
		
    	// Defaults to "unknow" when no package info is found; otherwise, for device "generic" and
    	// versionCode 12, it becomes "Android_generic_99_v12".
    	String OSINF="unknow";
		PackageInfo pinfo=getCurrentPackageInfos(this);
		if( pinfo!=null  )
    	{OSINF="Android_" + Build.DEVICE + "_99"+ "_v" + pinfo.versionCode;};
    	
    	// Each bracketed placeholder is replaced by plain string substitution, so a missing
    	// User_Phone leaves uid empty.
    	StringBuffer path = new StringBuffer("http://app.example/API/Ser/Mweb/Style1/Single_News.aspx?uid=[手机号码]&appid=[应用ID]&os=[系统信息]&ver=[版本信息]"
    			.replace("[手机号码]",settings.getString("User_Phone", "").trim())
    			.replace("[应用ID]",getResources().getString(R.string.app_appid))
    			.replace("[系统信息]",OSINF)
    			.replace("[版本信息]",String.valueOf(pinfo.versionCode)));
    	// Both fields start with the same address; only Now_Url moves on as the user follows
    	// links.
    	Now_Url=path + "";
    	Now_Url_def=path + "";
    	
        titles = findViewById(R.id.topbar_title);	       
        titles.setText("资讯中心");	
    	
        ibt_home=findViewById(R.id.ImageBtn_Home);
        ibt_sx=findViewById(R.id.ImageBtn_SX);
        ibt_home.setOnClickListener(BtnClick);
        ibt_sx.setOnClickListener(BtnClick);
    	
    	mWebView.setWebChromeClient(new chromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
        	// The dialog is created and shown as soon as this client is constructed, so it appears
        	// during onCreate. The same instance is reused for every page load.
        	Dialog progressDialog = ProgressDialog.show(HomeWebActivity.this, null, "正在加载数据，请稍后……");
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Returning true on every path means the WebView never loads a link by itself.
            	// URLs beginning with "t" (for example "tel:123") are swallowed, and nothing
            	// loads. Any other URL is loaded here and recorded as the current page.
            	if(!url.substring(0, 1).equals("t"))
            	{
            		Now_Url = url;
            		view.loadUrl(url);
            	}
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Re-shown on every page start and made cancelable, so the user can dismiss it
                // while a slow page loads.
                progressDialog.show();
                progressDialog.setCancelable(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.cancel();
            }
        });
        // Caching is switched off before the first load; the button handler repeats this before
        // each reload.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(Now_Url);
    }

    /**
     * Returns null instead of throwing when the package manager does not know this package name.
     */
    public static final PackageInfo getCurrentPackageInfos(Context ctx) {
		PackageInfo pinfo = null;
		try {
		pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
    	} 
		catch (PackageManager.NameNotFoundException e) {}
		return pinfo;
	}
    
	@SuppressLint("DefaultLocale")
	private View.OnClickListener BtnClick = new View.OnClickListener()
	{
		public void onClick(View v) 
		{	
			// The two buttons share one listener and are told apart by view id; a click from any
			// other view does nothing.
			if (v.getId() == ibt_home.getId()  ){   
        		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        		mWebView.loadUrl(Now_Url_def);
            }else if (v.getId() == ibt_sx.getId()  ){    
            	mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        		mWebView.loadUrl(Now_Url);	
            }
		}
	};

    public void Show_Toast(String text)
    {
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    /**
	 * 简单显示对话框
	 * @param tit  标题
	 * @param txt  内容
	 */
	public void Show_Dialog(String tit,String txt)
	{
    	Dialog dialog = new AlertDialog.Builder(this)
    		.setIcon(R.drawable.ic_launcher_nightly)
    		.setTitle(tit)
    		.setMessage(txt)
    		.setPositiveButton("确定",
    		new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog,int which)
    		{
    		}})
    		.create();
    		dialog.show();
	}	
    
    class chromeClient extends WebChromeClient{
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            		// Looks the title view up again by id instead of using the titles field; both
            		// point at topbar_title.
            		TextView titles = HomeWebActivity.this.findViewById(R.id.topbar_title);         	
                    titles.setText(title);
                    super.onReceivedTitle(view, title);
            }
    }
   
}
