/*
 * Recharge screen whose phone field is prefilled from stored preferences. Do_Pay requires an
 * 11-character phone and a non-empty card id and password, then calls TryPay. TryPay shows a
 * progress dialog, starts a 30-second countdown and sends a GET request to the configured server
 * on a background thread. The reply is posted to a Handler, which closes the dialog, stops the
 * timer and shows a result dialog. m_Dialog is shared between TryPay, the Handler and MyCount.
 */
package zhongguo.sqwtxzs.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zhongguo.sqwtxzs.R;

/**
 * 资金充值查看
 *
 */
@SuppressLint("DefaultLocale")
public class MyViewPay extends Activity {
    static ProgressDialog m_Dialog;
    private long mExitTime;
    String ProgressMsg = "";

	@SuppressLint({ "WorldReadableFiles",  "WorldWriteableFiles" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        setContentView(R.layout.old_mylayout_pay);
        GetMyPhoneNumber();
        
    }
    
 // 获取用户手机号码
    private void GetMyPhoneNumber()
    {   	
    	EditText  InputPhone=findViewById(R.id.editText1_ID);
    	// An empty string is shown when no User_Phone has been saved.
    	InputPhone.setText(Prs_Get_String("User_Phone",""));
    }

    public String Prs_Get_String(String Pname,String Pdefvlaue)
    {
         SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE);
         return settings.getString(Pname, Pdefvlaue);
    }
    
  //确认充值
    public void Do_Pay(View v)
    {
    	EditText  Edit_Uphone=findViewById(R.id.editText1_ID);
    	EditText  Edit_CID=findViewById(R.id.editText2_ID);
    	EditText  Edit_CPWD=findViewById(R.id.editText3_ID);
    	// The three checks use non-short-circuit "|", so all are evaluated. Lengths are taken
    	// after trimming, so "138 0013 8000" (13 characters with its inner spaces) is rejected.
    	if(		  Edit_Uphone.getText().toString().trim().length()!=11
    			| Edit_CID.getText().toString().trim().equals("")
    			| Edit_CPWD.getText().toString().trim().equals(""))
    	{
    		Show_Dialog("提示","请认真输入！");
    	}
    	else
    	{
    		TryPay(Edit_Uphone.getText().toString().trim(),Edit_CID.getText().toString().trim(),Edit_CPWD.getText().toString().trim());
    	}
    }
    
    //访问淘宝店铺
    public void Do_TaoBao(View v)
    {
    	Intent intent = new Intent();
    	// The target page is passed to WebCenter under the "OpenUrl" extra.
    	intent.putExtra("OpenUrl", "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=67983688");
    	intent.setClass(this, WebCenter.class);
    	startActivity(intent);
    }
    
    public void Go_Back(View v)
    {
    	finish();
    } 
    
    private void TryPay(String Uphone,String cardid,String cardpwd)
    {
    	//开启进度对话框
    		m_Dialog = ProgressDialog.show(this,"","正在充值，请稍后……", true);
    		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
    				// Ticks once per second for 30 seconds. When it ends, only the progress dialog
    				// is dismissed; the request keeps running, and its reply is still shown when
    				// it arrives.
    				MyCount mc = new MyCount(30000, 1000);
    				mc.start();
    	// Each value is Uri.encode'd, so characters such as "&" in a card password cannot break
    	// the query. The host comes from Server_IP, falling back to the default address.
    	StringBuffer path = new StringBuffer("http://" + Prs_Get_String("Server_IP", "203.0.113.10") + ":8080/call.php?action=pay&caller=[手机号码]&cardid=[卡号]&cardpwd=[密码]"
				.replace("[手机号码]", Uri.encode(Uphone))
    			.replace("[卡号]", Uri.encode(cardid))
    			.replace("[密码]", Uri.encode(cardpwd)));
    			
    			// Created on the UI thread that calls TryPay, so handleMessage runs there and can
    			// safely touch the dialogs.
    			Handler handler = new Handler() {
    			    @SuppressLint("DefaultLocale")
					public void handleMessage(Message msg) {
    			        super.handleMessage(msg);
    			        Bundle data = msg.getData();
    			        
    			        m_Dialog.dismiss();
    			        mc.cancel();
    					// "-99" means the request failed, a reply starting with "e" or "E" means
    					// the recharge was refused, and anything else counts as success. An empty
    					// reply makes substring throw and is reported as a server error.
    					String msgText = data.getString("GetMsg").trim();
    					try {
    						if (msgText.equals("-99"))
    						{
    							Show_Dialog("失败","服务器异常！");
    						}
    						else if (msgText.substring(0, 1).trim().toLowerCase().equals("e")) 
    					    {
    							Show_Dialog("失败", "充值失败，请检查输入始发正确！");
    					    }
    					    else 
    					    {
    						   Show_Dialog("", "充值成功，请在账号设置中刷新余额！");
    					    }
    					} catch (Exception e) 
    					{
    						Show_Dialog("失败","服务器异常！");
    					}
    			    }
    			};

    			// The request runs off the main thread because Android forbids network calls on
    			// the UI thread. TryGetUrl swallows its own errors, so a message is always posted.
    			new Thread() {
    			    public void run() {
    			        try {
    			            Message msg = new Message();
    			            Bundle data = new Bundle();
    			            data.putString("GetMsg", TryGetUrl(path));
    			            msg.setData(data);
    			            handler.sendMessage(msg);
    			        } catch (Exception e) {
    			    }
    			    }
    			}.start();
    }

  public static final PackageInfo getCurrentPackageInfos(Context ctx) {
      PackageInfo pinfo = null;
      try {
      pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
  	} catch (PackageManager.NameNotFoundException e) {}
      return pinfo;
  }

  public void Show_Toast(String text)
  {
  	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
  }
 
 
  public void Show_Dialog(String tit,String txt)
	{
	    	Dialog dialog = new AlertDialog.Builder(this)
	    		.setIcon(android.R.drawable.btn_star_big_on)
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
    
  @SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
  public void Show_Dialog_OK(String tit,String txt)
	{
	    	Dialog dialog = new AlertDialog.Builder(this)
	    		.setIcon(R.drawable.ic_launcher_nightly)
	    		.setTitle(tit)
	    		.setMessage(txt)
	    		.setPositiveButton("进入",
	    		new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog,int which)
	    		{	
	    			
	    			finish();
	    		}})
	    		.create();
	    		dialog.show();
	}    
    
    /**
     * Returns the response body for status 200 and "-99" for any other status or exception.
     */
    public static String TryGetUrl(StringBuffer path) {
        String value = "-99";
        try {
            HttpGet httpGet = new HttpGet(path.toString());
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) 
            {
                String result = EntityUtils.toString(httpResponse.getEntity());
                // The body is re-encoded as UTF-8 and decoded with the platform default charset,
                // which on Android is UTF-8, so the text comes back unchanged.
                value = new String(result.getBytes("UTF-8"));// 返回页面

            } else {
                value = "-99";
            }
        } catch (Exception e) {
        }

        return value;

    }

    class MyCount extends CountDownTimer 
    {
		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() 
		{
			try {
				// Any failure while dismissing, for example when the dialog was never shown, is
				// ignored.
				m_Dialog.dismiss();
			} catch (Exception e) {
			}

		}

		@Override
		public void onTick(long millisUntilFinished)
		{ 
	         // Whole seconds remaining; with 27400 ms left this gives 27, and the message shows 30
	         // - 27 = 3 seconds elapsed.
	         final long seconds = millisUntilFinished/1000;   
	         m_Dialog.setMessage("正在操作，请稍后…"+"（" +(30-seconds)+" 秒）");
		}

	}
}
