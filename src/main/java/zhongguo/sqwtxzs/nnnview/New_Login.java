/*
 * Runs the login screen. onCreate clears the cached balance, end date and account info and sets
 * the push alias to "notlogin". If RemaberPWD is set, it refills the phone field and then wipes
 * the saved phone and password. do_login accepts any 11-character entry, writes the user keys to
 * shared preferences and opens HomeTabHostAcitivity without asking the server. NowLogin checks the
 * number on the server instead: it shows a progress dialog timed by MyCount, calls TryGetUrl on a
 * worker thread, reads the reply in a UI-thread Handler, and on success lets Show_Dialog_Loged
 * write the same keys. The static m_Dialog and ProgressMsg are shared by NowLogin, its Handler and
 * MyCount.
 */
package zhongguo.sqwtxzs.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zhongguo.sqwtxzs.R;

public class New_Login extends Activity {
	/**
	 * Set by NowLogin and read by MyCount.onTick as the prefix of the countdown message.
	 */
	String ProgressMsg="";	
	AlertDialog dlg;
	static ProgressDialog m_Dialog;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){	  
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.laynewlogin);	   
	   // Clears the cached account state every time the login screen opens, so no value from an
	   // earlier session reaches the next one.
	   try{
           Prs_Set_String("User_EndDate", "");  
           Prs_Set_String("User_Money","");
       	   Prs_Set_String("accinf", "");
	   }catch(Exception e){	}
       JPushInterface.setAliasAndTags(this,"notlogin",null);	
       EditText Uid=findViewById(R.id.editText1_ID);
       // RemaberPWD defaults to false, so the field is filled only when the flag was stored as
       // true. The saved phone and password are cleared right after they are read.
       if (Prs_Get_Bollean("RemaberPWD",false)){
    	   Uid.setText(Prs_Get_String("User_Phone", ""));
    	   Prs_Set_String("User_Phone", "");
    	   Prs_Set_String("User_PWD","");    	   
       }
	}

	
	/**
	 * Opens the recharge screen, MyViewPay2.
	 */
	public void Do_Reg001(View v){
		 Intent i =new Intent(this,MyViewPay2.class);
         startActivity(i);
	}
	
	
	/**
	 * Only the length is checked, so any 11 characters pass. User_Phone and User_HJ both get the
	 * entered number, the balance resets to "0" and the end date to empty. commit() writes
	 * synchronously before the home screen starts, so that screen reads the new values. finish()
	 * takes the login screen off the back stack.
	 */
	public void do_login(View v)
     {
        EditText Uid=findViewById(R.id.editText1_ID); 
        if (Uid.getText().toString().length()==11) 
        {
        	SharedPreferences MyPreferences =getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE);  
            SharedPreferences.Editor editor = MyPreferences.edit();
            editor.putString("User_Phone", Uid.getText().toString());
            editor.putString("User_HJ", Uid.getText().toString());
            editor.putString("User_Money", "0");
            editor.putString("User_EndDate","");
            editor.putString("call_fastcall", "1");
            editor.commit();                      
            Intent intent_rec=new Intent();
            intent_rec.putExtra("notice_value", "");
            intent_rec.setClass(this, HomeTabHostAcitivity.class);
            startActivity(intent_rec);
            finish();       
        }else 
         { 
        	Show_Dialog("错误","请输入手机号码");
         }  
     }
	

	 /**
	  * Opens WebCenter with a fixed shop address in the "OpenUrl" extra.
	  */
	 public void Do_ShengTY(View v)
     {  	
        Intent intent = new Intent(); 
        intent.putExtra("OpenUrl", "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=67983688&sid=9545e69a17c004f9");
        intent.setClass(this, WebCenter.class);
        startActivity(intent);
     }
	
     
     public  void Show_Dialog(String tit,String txt){
             Dialog dialog = new AlertDialog.Builder(this)
             .setIcon(R.drawable.ic_launcher_nightly)
             .setTitle(tit)
             .setMessage(txt)
             .setPositiveButton("确定", new DialogInterface.OnClickListener() {          	 
           	@Override
             public void onClick(DialogInterface dialog, int which) {
           	} })           	
             .create(); 
             dialog.show();    
       }
     
   	 
   	 /**
   	  * Same request logic as in MyViewPay2, with different result codes. "x400" comes back when
   	  * building the request or execute throws, and "x500" for any non-200 status. NowLogin's
   	  * Handler turns these into the credentials message and the server-busy message.
   	  */
   	 public static String TryGetUrl(StringBuffer path){   
        	 String str="x400";        	
             try {
     	         HttpGet httpGet=new HttpGet(path.toString());
     	         try {
     	        	 HttpResponse httpResponse=new DefaultHttpClient().execute(httpGet);
     	             if (httpResponse.getStatusLine().getStatusCode()==200) {  
     	            	 String strResult1= EntityUtils.toString(httpResponse.getEntity());
     	            	 strResult1 = new String(strResult1.getBytes("UTF-8"));     	            	 
     	                 str= strResult1;    	                
     	             } else {
     	            	  str="x500"; 	 
     	             }
     	       } catch (Exception e) {}
             }catch (Exception e1){ 
                str="x400";              
             }    
            return str ;
       }

   	 private static String encodeParam(String value){
   		 try {
   			 return URLEncoder.encode(value, "UTF-8");
   		 } catch (UnsupportedEncodingException e) {
   			 return value;
   		 }
   	 }

   	 @SuppressLint("HandlerLeak")
	private void NowLogin(String UserPhone,String Upwd){
    	this.ProgressMsg="正在登录，请稍后……";
		m_Dialog=ProgressDialog.show(this,"",this.ProgressMsg,true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
		m_Dialog.show();
		// A 30-second countdown ticking every second; it also dismisses the dialog if the reply
		// never arrives.
		final MyCount mc=new MyCount(30000, 1000);
		mc.start(); 
  	    String str="http://" + Prs_Get_String("Server_IP", "203.0.113.10") + ":8080/call.php?a=[用户手机号码]";	
	    str=str.replace("[用户手机号码]", encodeParam(UserPhone));
	    final StringBuffer path= new StringBuffer(str);	    
          
          // Runs on the UI thread. It dismisses the progress dialog and cancels the countdown
          // before choosing a result dialog from the reply text.
          final Handler handler=new Handler(){
              @SuppressLint("DefaultLocale")
    	      public void handleMessage(Message msg){	//处理消息  
    	          super.handleMessage(msg);
            	  Bundle b=msg.getData();
            	  m_Dialog.dismiss();
            	  mc.cancel();
            	  String GetString0=b.getString("GetMsg").trim();           	            
                  if (GetString0.equals("x400")){  
                      Show_Dialog("失败","请检查手机号和密码是否正确！");  	 
                  }else if (GetString0.equals("x500")){ 
                	  Show_Dialog("失败","服务器忙，请稍后再试……");  	  
                  }else{           	            	 
                  String Get_Value= b.getString("GetMsg").trim();
                  // Any other reply is read by its first character: an uppercase "E" or a "0"
                  // means the account is not activated, and anything else counts as a successful
                  // login.
                  if (Get_Value.substring(0,1).equals("E")  | Get_Value.substring(0,1).equals("0") ){
                	  Show_Dialog("错误","业务未开通，请先充值开户");
                  }else{
                   	Show_Dialog_Loged("","恭喜：登录成功，点击确定进入…",UserPhone);
                  }
                }
              
    	      }  
          }; 	
    	 
    	  // Runs the request off the main thread and sends the body or error code back to the
    	  // Handler in a Bundle under "GetMsg".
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
	  * Updates the progress message once per second with the elapsed seconds and dismisses the
	  * dialog when the 30 seconds end.
	  */
	 class MyCount extends CountDownTimer {		 
         public MyCount(long millisInFuture, long countDownInterval) {  
        	 super(millisInFuture, countDownInterval);  
         }
         @Override
         public void onFinish() {
        	try{
                m_Dialog.dismiss();
             }catch(Exception e){	}	
          }
         @Override
         public void onTick(long millisUntilFinished) {
        	 long a;
       	     a=millisUntilFinished / 1000;
        	 // Example: with 25000 ms left, a = 25, so the message shows ProgressMsg followed by 5
        	 // seconds.
        	 m_Dialog.setMessage(ProgressMsg + "（" + (30-a) + " 秒）");
        }  
     }  
	 
     
     public void Show_Toast (String str)
	  {
	      Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	  }
     
   	 /**
   	  * Writes the same user keys that do_login writes, but only after the user taps the button. It
   	  * then opens the home screen and finishes the login screen.
   	  */
   	 public void Show_Dialog_Loged(String tit,String txt,final String uphone){
             Dialog dialog = new AlertDialog.Builder(this)
             .setIcon(R.drawable.ic_launcher_nightly)
             .setTitle(tit)
             .setMessage(txt)
             .setPositiveButton("进入", new DialogInterface.OnClickListener() {          	 
           	  @Override
              public void onClick(DialogInterface dialog, int which) {  
           		   SharedPreferences MyPreferences =getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE);  
                   SharedPreferences.Editor editor = MyPreferences.edit();
                   editor.putString("User_Phone", uphone);
                   editor.putString("User_HJ", uphone);
                   editor.putString("User_Money", "0");
                   editor.putString("User_EndDate","");
                   editor.putString("call_fastcall", "1");
                   editor.commit();                      
                   Intent intent_rec=new Intent();
                   intent_rec.putExtra("notice_value", "");
                   intent_rec.setClass(New_Login.this, HomeTabHostAcitivity.class);
                   startActivity(intent_rec);
                   finish();
             } })          	
             .create(); 
             dialog.show();  
       }
     
     
     /**
      * Each setter commits synchronously to the app_spname preferences file that the other
      * activities read.
      */
     public void Prs_Set_String(String Pname,String Pvlaue){
		 SharedPreferences MyPreferences =getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE);  
	     SharedPreferences.Editor editor = MyPreferences.edit();
	     editor.putString(Pname, Pvlaue);
	     editor.commit();		        
    }

     public void Prs_Set_Bollean(String Pname,Boolean Pvlaue){
  		 SharedPreferences MyPreferences =getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE);  
  	     SharedPreferences.Editor editor = MyPreferences.edit();
  	     editor.putBoolean(Pname, Pvlaue);
  	     editor.commit();		        
      }
 
     
     /**
      * Returns Pdefvlaue when the key has never been stored.
      */
     public boolean Prs_Get_Bollean(String Pname,Boolean Pdefvlaue){
  		 SharedPreferences settings=this.getSharedPreferences(this.getResources().getString(R.string.app_spname), MODE_PRIVATE);
  		 return settings.getBoolean(Pname, Pdefvlaue);
  	}
 	
   	 public String Prs_Get_String(String Pname,String Pdefvlaue){
		 SharedPreferences settings=this.getSharedPreferences(this.getResources().getString(R.string.app_spname), MODE_PRIVATE);
		 return settings.getString(Pname, Pdefvlaue);
	 } 	 
	 
}
