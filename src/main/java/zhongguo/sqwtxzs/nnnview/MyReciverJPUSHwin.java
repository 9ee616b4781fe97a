/*
 * Turns a JPush notification into a dialog, using the alert text and the "k" field of the JSON
 * extras. A "k" starting with "0" shows the text as a plain message. Otherwise "k" is split on
 * "|": "1|url" offers to open the URL, and "2|code|url" compares code with the installed
 * versionCode to offer a download. Every dialog button and the first back press finish the
 * activity. Any parse failure inside onCreate finishes the activity at once.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

import zhongguo.sqwtxzs.R;

/**
 * JPUSH消息显示
 *
 */
public class MyReciverJPUSHwin extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pushwin);
        Intent intent = getIntent();
   
        try {
        	// Throws into the catch below when the extras are missing or are not a JSON object.
        	JSONObject extrasJson = new JSONObject( intent.getStringExtra( JPushInterface.EXTRA_EXTRA ) );
        	String getMsg=intent.getStringExtra( JPushInterface.EXTRA_ALERT );
            String getValue = extrasJson.optString( "k" );
            
            // optString gives "" for a missing key, and substring(0, 1) then throws, so the catch
            // finishes the activity.
            if(getValue.substring(0, 1).equals("0"))
            {
	           	ShowDialogMSG("通知",getMsg);
            }
            else
            {
            	String[] CanShu = getValue.split("[|]");
            	// A first field other than "1" or "2" shows no dialog, and the activity stays open
            	// with its layout.
            	if(CanShu[0].equals("1"))
            	{
            		ShowDialogWEB("通知", CanShu[1],getMsg);
               	}
            	else if(CanShu[0].equals("2"))
            	{
                	int NowVERSION=0;
                	// Without package info the installed version counts as 0, so any positive code
                	// offers an update.
                	PackageInfo pinfo=getCurrentPackageInfos(this);
                	if( pinfo!=null  )
                	{NowVERSION=pinfo.versionCode;};
            			
                	// For "2|15|url" with installed versionCode 12, 15 > 12 shows the dialog
                	// titled "新的版本v15". Missing fields or a non-numeric code throw and land in the
                	// catch.
                	int lastvcode=Integer.parseInt(CanShu[1]);
            		if(lastvcode>NowVERSION )
            		{
            			ShowDialogUPDATE("新的版本v" + CanShu[1], CanShu[2],getMsg);
            		}
            		else
            		{
            			ShowDialogMSG("无需更新","已是最新版，无需再次更新！");
            		}
            	}
            }
           
        } catch ( Exception e ) {
        	finish();
        }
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
    
    private void ShowDialogMSG(String str_title,String str_msg)
	{
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setOnKeyListener(new DialogInterface.OnKeyListener() 
    	{     
	        public boolean onKey(DialogInterface dialog,
	            int keyCode, KeyEvent event) {     
	        // Back key closes the activity
	          if (keyCode == KeyEvent.KEYCODE_BACK     
	          && event.getRepeatCount() == 0) 
	          { finish();}
	        // Returning false leaves the key event to the dialog's normal handling after finish()
	        // has been requested.
	        return false;     
	        }     
	    });
	    builder.setMessage(str_msg)
	           .setIcon(R.drawable.ic_launcher_nightly)
	           .setCancelable(true)
	           .setTitle(str_title)
	           .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
    
           public void onClick(DialogInterface dialog, int id)
           {
        	   finish();
           }});
    AlertDialog alert = builder.create();
    alert.show();	
	}
    
    private void ShowDialogUPDATE(String str_title,final String downurl,String str_msg)
	{
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setOnKeyListener(new DialogInterface.OnKeyListener() 
	    {     
	        public boolean onKey(DialogInterface dialog,
	            int keyCode, KeyEvent event) {     
	        // Back key closes the activity
	          if (keyCode == KeyEvent.KEYCODE_BACK     
	          && event.getRepeatCount() == 0) 
	          { finish();}
	        return false;     
	        }     
	    });
	    builder.setMessage(str_msg)
	           .setCancelable(true)
	           .setTitle(str_title)
	           .setIcon(R.drawable.ic_launcher_nightly)
	           .setPositiveButton("立即下载", new DialogInterface.OnClickListener() 
	    {
		    public void onClick(DialogInterface dialog, int id)
		    {
		    	// The URL is handed to whichever app handles ACTION_VIEW for it, and the activity
		    	// closes right after.
		    	Uri uri = Uri.parse(downurl);
		    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
		    	startActivity(it);
		    	finish();
		    }
	    })
    	.setNegativeButton("取消", new DialogInterface.OnClickListener() 
    	{
	       public void onClick(DialogInterface dialog, int id)
	       { dialog.cancel();
	         finish();
	       }
    	});
	    
    	AlertDialog alert = builder.create();
    	alert.show();	
	}
    
    private void ShowDialogWEB(String str_title,final String downurl,String str_msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() 
		{     
		public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) 
		{     
		// Back key closes the activity
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		 { finish();}
			    return false;     
		}     
		});
			    
		 builder.setMessage(str_msg)
		   .setCancelable(true)
		   .setTitle(str_title)
		   .setIcon(R.drawable.ic_launcher_nightly)
		   .setPositiveButton("立即查看", new DialogInterface.OnClickListener() 
		   {
		 
		     public void onClick(DialogInterface dialog, int id)
		     {    	try{
		    	 	Uri uri = Uri.parse(downurl);
		    	 	Intent it = new Intent(Intent.ACTION_VIEW, uri);
		    	 	startActivity(it);
		     		}
		     	catch (Exception e)
		     	{
		     		Show_Toast("网址无效");
		     	}
		     	finish();
		     }
		   })
		   .setNegativeButton("取消", new DialogInterface.OnClickListener() 
		   {
		 
		      public void onClick(DialogInterface dialog, int id) 
		      {
		           dialog.cancel();
		           finish();
		           
		      }
		    });
		    
		    AlertDialog alert = builder.create();
		    alert.show();		
	}   
   
}
