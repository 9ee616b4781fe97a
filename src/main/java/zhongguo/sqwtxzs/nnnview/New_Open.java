/*
 * Runs the launch screen. ReSetDef writes the default preference values once, on first run.
 * onCreate then starts JPush and the Track service. After 1.5 seconds it opens New_Login if no
 * User_Phone is stored, or HomeTabHostAcitivity if one is, and finishes itself either way. All
 * state passes through the app_spname shared preferences that the other activities use.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import zhongguo.sqwtxzs.R;

public class New_Open extends Activity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){	  
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.layopenwin);
	   // Runs before User_Phone is read, so a first launch always sees an empty phone and goes to
	   // the login screen.
	   ReSetDef();
	   JPushInterface.setDebugMode(false); 	
       JPushInterface.init(this); 
       
       // The Track service is started on every launch, not only on the first one.
       Intent intent1 = new Intent(this, Track.class);
       this.startService(intent1);
      
       
       // An empty or blank stored phone counts as not logged in.
       String UPhone=Prs_Get_String("User_Phone", "");
       if (UPhone.trim().equals("")){
    	   new Handler().postDelayed(new Runnable() {  
    	       public void run() {  
    		     Intent i =new Intent(New_Open.this,New_Login.class);
    		     startActivity(i);
    		     finish(); 
    	       }  
            }, 1500); 
       }else{
    	   new Handler().postDelayed(new Runnable() {  
    	       public void run() {  
    		     Intent i =new Intent(New_Open.this,HomeTabHostAcitivity.class);
    		     startActivity(i);
    		     finish(); 
    	       }  
            }, 1500); 
       }
	}
	
	/**
	 * Writes the defaults only while DefSet is false. DefSet is written last, so if this is
	 * interrupted partway, the next launch writes the whole set again.
	 */
	public void ReSetDef(){
		if (!Prs_Get_Bollean("DefSet",false)){
			Prs_Set_String("User_Phone","");
			Prs_Set_String("User_HJ","");
			Prs_Set_String("User_EndDate","");
			Prs_Set_String("User_Money","");
		    Prs_Set_String("accinf", "");
		    Prs_Set_String("call_fastcall", "1");
		    Prs_Set_String("User_QDtime", "");
		    Prs_Set_Bollean("Used_SHARE",false);
		    Prs_Set_Bollean("call_zb_canuse",true);
		    Prs_Set_Bollean("call_zb_touchuan",true);
		    Prs_Set_Bollean("call_hb_canuse",true);
		    Prs_Set_Bollean("call_hb_autoanswer",true);
		    Prs_Set_Bollean("call_hb_bgmusic",true);
		    Prs_Set_Bollean("call_hb_touchuan",true);
		    Prs_Set_Bollean("CalloutYes",true);
		    Prs_Set_Bollean("DefSet",true);
		}
	}
	
	
	/**
	 * Same move to the login screen as onCreate, but after 3000 ms instead of 1500.
	 */
	public void GoLogin(){
		  new Handler().postDelayed(new Runnable() {  
		       public void run() {  
		       Intent i =new Intent(New_Open.this,New_Login.class);
		       startActivity(i);
		       finish(); 
		       }  
	        }, 3000);  
	}
	
	public void GoLoged(){
		   Intent i =new Intent(this,HomeTabHostAcitivity.class);
	       startActivity(i);
	       finish(); 
	}	
	
	public void Show_Toast (String str)
	  {
	      Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	  }
    
    
    /**
     * Each setter commits synchronously, so a value is on disk before the next activity starts.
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

    
    public boolean Prs_Get_Bollean(String Pname,Boolean Pdefvlaue){
 		 SharedPreferences settings=this.getSharedPreferences(this.getResources().getString(R.string.app_spname), MODE_PRIVATE);
 		 return settings.getBoolean(Pname, Pdefvlaue);
 	}
	
  	 public String Prs_Get_String(String Pname,String Pdefvlaue){
		 SharedPreferences settings=this.getSharedPreferences(this.getResources().getString(R.string.app_spname), MODE_PRIVATE);
		 return settings.getString(Pname, Pdefvlaue);
	 }
	
}
