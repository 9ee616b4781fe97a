/*
 * Shows the old_mylayout_bluid layout and nothing else. Show_Dialog shows a one-button alert with
 * a title and message.
 */
package zhongguo.sqwtxzs.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import zhongguo.sqwtxzs.R;

@SuppressLint("DefaultLocale")
public class MyViewBluid extends Activity 
{
	@SuppressLint({ "WorldReadableFiles",  "WorldWriteableFiles" })
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.old_mylayout_bluid);
    }	
	

   //显示对话框
    public void Show_Dialog(String tit,String txt)
    	{
        	// The "确定" listener is empty; pressing it only dismisses the dialog through
        	// AlertDialog's default button behaviour.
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
	

}
