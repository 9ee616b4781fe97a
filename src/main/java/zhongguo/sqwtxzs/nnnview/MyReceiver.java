/*
 * Intercepts the outgoing-call broadcast and decides whether the dial goes through unchanged. If
 * no User_Phone is stored, or call_rec is not "开启", the number is passed on as the result.
 * Otherwise the call is replaced by the CallChoise screen, which receives the number. The Prs_
 * helpers all read and write the same SharedPreferences file, named by the app_spname string
 * resource.
 */
package zhongguo.sqwtxzs.nnnview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import zhongguo.sqwtxzs.R;

/**
 * 手机拨号广播
 */
public class MyReceiver extends BroadcastReceiver {
      @Override 
      public void onReceive(Context context, Intent intent)
      {
         if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
         { 
        	Intent selectCallType;  
            String phone = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
      
    		// call_rec defaults to "开启", so a missing key counts as switched on. Only an explicit
    		// different value, or an empty phone, lets the call through.
    		if (Prs_Get_String("User_Phone", "",context).equals("") || !Prs_Get_String("call_rec", "开启",context).equals("开启"))
    		{
    			setResultData(phone);
    		}
    		else
    		{
          	 selectCallType  = new Intent(context,CallChoise.class); 
           	 // NEW_TASK is required because the activity is started from a receiver context, not
           	 // from an Activity.
           	 selectCallType.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           	 // The dialled number is sent as both the name and the phone extra.
           	 selectCallType.putExtra("CallToName", phone);
           	 selectCallType.putExtra("CallToPhone", phone);
        	 
           	 context.startActivity(selectCallType);
        	 // Clearing the ordered broadcast's result data cancels the original outgoing call, so
        	 // only the CallChoise screen continues.
        	 setResultData(null);
    		}


         }
      }
      
	public void Show_Toast(String text,Context context)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}    
    
	public void Prs_Set_String(String Pname,String Pvlaue,Context context)
	{
	     SharedPreferences  MyPreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_spname), Context.MODE_PRIVATE);
	     SharedPreferences.Editor editor = MyPreferences.edit();
	     editor.putString(Pname, Pvlaue);
	     // commit() writes synchronously, so a read straight afterwards sees the new value.
	     editor.commit();
	}	
	
	public void Prs_Set_Bollean(String Pname,Boolean Pvlaue,Context context)
	{
	     SharedPreferences  MyPreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_spname), Context.MODE_PRIVATE);
	     SharedPreferences.Editor editor = MyPreferences.edit();
	     editor.putBoolean(Pname, Pvlaue);
	     editor.commit();
	}
	
	public boolean Prs_Get_Bollean(String Pname,Boolean Pdefvlaue,Context context)
	{
	     SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.app_spname), Context.MODE_PRIVATE);
	     return settings.getBoolean(Pname, Pdefvlaue);
	}
	
	public String Prs_Get_String(String Pname,String Pdefvlaue,Context context)
	{
	     SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.app_spname), Context.MODE_PRIVATE);
	     return settings.getString(Pname, Pdefvlaue);
	}  
}
