/*
 * Runs the recharge screen: the user enters a phone number, a card ID and a card password, and
 * these are sent to the server as one HTTP GET. The reply is turned into a result dialog. onCreate
 * fills the phone field from the SIM's line number. Do_Pay checks the three fields and hands them
 * to TryPay. TryPay builds the URL from the stored Server_IP, shows a progress dialog that MyCount
 * updates, and calls TryGetUrl on a worker thread. A Handler on the UI thread then reads the
 * reply. The static m_Dialog is shared by TryPay, that Handler and MyCount.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zhongguo.sqwtxzs.R;

@SuppressLint("DefaultLocale")
public class MyViewPay2  extends Activity  {
	private long mExitTime; 
	/**
	 * Shared by TryPay, its Handler and MyCount; each TryPay call replaces it with a new dialog.
	 */
	static ProgressDialog m_Dialog;
	String ProgressMsg="";	
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      setContentView(R.layout.old_mylayout_pay2); 
      GetMyPhoneNumber();
	}
	
	
	/**
	 * Strips a leading country code from the SIM line number. Prepending "-" makes each replace
	 * match only at the start, so an "86" inside the number stays. Example: "+8613912345678"
	 * becomes "-+8613912345678", the "-+86" rule removes its prefix, and "13912345678" remains.
	 * Any leftover "-" is removed last.
	 */
	private void GetMyPhoneNumber()
	  {  String str=""; 
	     TelephonyManager tm=(TelephonyManager)this.getSystemService(android.content.Context.TELEPHONY_SERVICE);
	     String phoneId =tm.getLine1Number();
	     phoneId="-"+phoneId;
	      str=phoneId.replace("-0086","");
	     str=str.replace("-86","");
	     str=str.replace("-+0086","");
	     str=str.replace("-+86","");
	     str=str.replace("-","");
	     EditText InputPhone=findViewById(R.id.editText1_ID);
	     InputPhone.setText(str);
	  }
	
	
	public void Do_Pay(View v) {
		EditText Edit_Uphone=findViewById(R.id.editText1_ID);	
		EditText Edit_CID=findViewById(R.id.editText2_ID);	
		EditText Edit_CPWD=findViewById(R.id.editText3_ID);
		// Every field is trimmed before it is checked. The phone must be exactly 11 characters;
		// the card ID and password must not be empty. The same trimmed values are passed to
		// TryPay.
		if ( (Edit_Uphone.getText().toString().trim().length()!=11) | (Edit_CID.getText().toString().trim().equals("")) | (Edit_CPWD.getText().toString().trim().equals("")) ){
			Show_Dialog("提示","请认真输入！");
		}else{
			TryPay(Edit_Uphone.getText().toString().trim(),Edit_CID.getText().toString().trim(),Edit_CPWD.getText().toString().trim());
		}
	}
	

	/**
	 * Reads from the preferences file named by R.string.app_spname, the same file that New_Login
	 * and New_Open write.
	 */
	public String Prs_Get_String(String Pname,String Pdefvlaue){
		 SharedPreferences settings=this.getSharedPreferences(this.getResources().getString(R.string.app_spname), MODE_PRIVATE);
         return settings.getString(Pname, Pdefvlaue);
	}

	
    /**
     * Opens WebCenter and passes the shop page address in the "OpenUrl" extra.
     */
    public void Do_TaoBao(View v){  	
       Intent intent = new Intent(); 
       intent.putExtra("OpenUrl", "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=67983688");
       intent.setClass(this, WebCenter.class);
       startActivity(intent);
    }  
	
	 public void Go_Home(View v)
     {
         finish();
     }
	
     
     private void TryPay(String Uphone,String cardid, String cardpwd){
    	   // Indeterminate progress dialog; the Handler or MyCount dismisses it, whichever runs
    	   // first.
    	   m_Dialog=ProgressDialog.show(this,"","正在充值，请稍后……",true);
    	   m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
    	   // 30 seconds in total with a tick every second; each tick rewrites the dialog message
    	   // with the elapsed seconds.
    	   MyCount mc=new MyCount(30000, 1000);
    	   mc.start(); 
    	   // The fallback host is used only when Server_IP has never been stored. Every field is
    	   // URL-encoded before it replaces its placeholder, so characters such as "&" or spaces
    	   // cannot split the query string.
    	   String url="http://" + Prs_Get_String("Server_IP", "203.0.113.10") + ":8080/call.php?action=pay&caller=[手机号码]&cardid=[卡号]&cardpwd=[密码]";   
    	   String url1=url.replace("[手机号码]", encodeParam(Uphone));
    	   url1=url1.replace("[卡号]", encodeParam(cardid));
    	   url1=url1.replace("[密码]", encodeParam(cardpwd));
    	   // Kept final so the anonymous Thread below can capture it.
    	   final StringBuffer path= new StringBuffer(url1);
    	   // Created on the UI thread, so handleMessage runs there. It can touch the dialogs even
    	   // though the request ran on the worker thread.
    	   final Handler handler=new Handler(){
  	              public void handleMessage(Message msg){	//处理消息  
  	            	  super.handleMessage(msg);
  	            	  Bundle b=msg.getData();
  	            	  // Stops the progress dialog and the countdown before the result dialog is
  	            	  // shown, so the timer cannot change a dismissed dialog.
  	            	  m_Dialog.dismiss();
  	            	  mc.cancel();
  	            	  String s0;
  	            	  // "-99" is what TryGetUrl returns on every failure. A reply whose first
  	            	  // character is "e" or "E" means the recharge failed, and any other reply
  	            	  // means success. An empty reply makes substring(0,1) throw, and the catch
  	            	  // shows the server-error dialog.
  	            	  s0=b.getString("GetMsg").trim();	      	            	    
  	            	  try {
                          if (s0.equals("-99")){
                              Show_Dialog("失败", "服务器异常！");
                          }else if (s0.substring(0,1).trim().toLowerCase().equals("e")){
                           	  Show_Dialog("失败", "充值失败，请检查输入始发正确！");
                          }else{
                        	  Show_Dialog("", "充值成功，请在账号设置中刷新余额！");  
                          }
  	            	  }catch(Exception e){
  	            		  Show_Dialog("失败", "服务器异常！");  
  	            	  }
  	              }  
  	        };  	
  	    	// The request runs off the main thread because Android does not allow network I/O on
  	    	// the UI thread. The result returns through handler.sendMessage.
  	    	new Thread(){  
  		          public void run(){  
  			          try{  
  			       	  Message msg=new Message();  
  			          Bundle b =new Bundle(); 
  			          b.putString("GetMsg", TryGetUrl(path));            
  			          msg.setData(b);
  			          handler.sendMessage(msg);    
  			       }catch(Exception e){} 
  	         }  
  	      }.start();  
     }
   
     
     /**
      * Java guarantees UTF-8 support, so the fallback to the raw value is not expected in
      * practice.
      */
     private static String encodeParam(String value){
    	 try {
    		 return URLEncoder.encode(value, "UTF-8");
    	 } catch (UnsupportedEncodingException e) {
    		 return value;
    	 }
     }
     
     /**
      * Returns null when the package manager cannot find this app's own package name.
      */
     public static final PackageInfo getCurrentPackageInfos(Context ctx){
 		PackageInfo PInfo;
 		PInfo=null;
 		try {
 		   PInfo=ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),0);
 		} catch (PackageManager.NameNotFoundException e1) {}
 		return PInfo;
 	}
	
     
     public void Show_Toast (String str)
	  {
	      Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	  }
     
     /**
      * Plain message dialog; its button only closes the dialog.
      */
     public  void Show_Dialog(String tit,String txt){
             Dialog dialog = new AlertDialog.Builder(this)
             .setIcon(android.R.drawable.btn_star_big_on)
             .setTitle(tit)
             .setMessage(txt)
             .setPositiveButton("确定", new DialogInterface.OnClickListener() {          	 
           	@Override
             public void onClick(DialogInterface dialog, int which) {
           	} })           	
             .create(); 
             dialog.show();    
       }

     
   	 @SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
   	public void Show_Dialog_OK(String tit,String txt){
             Dialog dialog = new AlertDialog.Builder(this)
             .setIcon(R.drawable.ic_launcher_nightly)
             .setTitle(tit)
             .setMessage(txt)
             .setPositiveButton("进入", new DialogInterface.OnClickListener() {          	 
           	  @Override
              public void onClick(DialogInterface dialog, int which) {
           	       finish();        	      
             } })          	
             .create(); 
             dialog.show();  
       }
     
   	 
   	 /**
   	  * Returns the response body only for HTTP 200. A non-200 status gives "-99", and so does an
   	  * exception while building the request. An exception inside execute leaves str at its
   	  * starting "-99", so every failure path returns the same value.
   	  */
   	 public static String TryGetUrl(StringBuffer path){   
        	 String str="-99";        	
             try {
     	         HttpGet httpGet=new HttpGet(path.toString());
     	         try {
     	        	 HttpResponse httpResponse=new DefaultHttpClient().execute(httpGet);
     	             if (httpResponse.getStatusLine().getStatusCode()==200) {  
     	            	 String strResult1= EntityUtils.toString(httpResponse.getEntity());
     	            	 strResult1 = new String(strResult1.getBytes("UTF-8"));     	            	 
     	                 str= strResult1;    	                
     	             } else {
     	            	  str="-99"; 	 
     	             }
     	       } catch (Exception e) {}
             }catch (Exception e1){ 
                str="-99";              
             }    
            return str ;
       }
     
   	 /**
   	  * Drives the progress dialog's seconds counter and closes the dialog if no reply has arrived
   	  * when the 30 seconds run out.
   	  */
   	 class MyCount extends CountDownTimer {
          
          public MyCount(long millisInFuture, long countDownInterval) {   
         	   super(millisInFuture, countDownInterval);   
              }
   
          @Override
           public void onFinish() {
          	 // Guarded because the Handler may already have dismissed the dialog, or the activity
          	 // may be gone.
          	 try{
                  m_Dialog.dismiss();
          	 }catch(Exception e){	}
            }
           @Override  
           public void onTick(long millisUntilFinished) {  
        	  long a;
        	  // Turns the remaining time into elapsed seconds. Example: with 27400 ms left, a = 27
        	  // and the message shows 3 seconds.
        	  a=millisUntilFinished / 1000;
              m_Dialog.setMessage("正在操作，请稍后…（"+ (30-a) +" 秒）");
           }  
      }  
      
}
