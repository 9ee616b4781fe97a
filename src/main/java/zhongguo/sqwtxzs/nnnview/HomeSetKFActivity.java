/*
 * Shows the customer-service screen, whose buttons call back into this activity. Calling support
 * is done by sending a TabDo broadcast with DoType callsip plus a display name and number, leaving
 * the call itself to whichever receiver handles that action. The dialog and preference helpers
 * match HomeSetHomeActivity and read and write the same preferences file.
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
import android.view.View;
import android.widget.Toast;

import zhongguo.sqwtxzs.R;

@SuppressLint({ "ResourceAsColor", "SimpleDateFormat", "HandlerLeak" }) 
public class HomeSetKFActivity extends Activity {
	static ProgressDialog m_Dialog;
	int  login_accid=0;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set_kf);
	}
	// 在线咨询
	public void Do_onLineZX(View v){
		
	}
	// 呼叫客服
	public void Do_CallKF(View v){
		// The call is requested through a broadcast, not started here; the receiver reads the
		// CallToName, CallToPhone and DoType extras.
		Intent intent = new Intent();
		intent.setAction("TabDo");
		intent.putExtra("CallToName", "客服中心");
		intent.putExtra("CallToPhone", "4000000000");
		intent.putExtra("DoType", "callsip");
		sendBroadcast(intent);
	}
	// 返回主页
	public void exit_exit(View v) {
		// Only finishes this activity, returning to whatever screen started it.
		finish();
	}
	
	/**
	 *    Toast
	 * @param str
	 */
	public void Show_Toast(String str) {
		Toast.makeText(HomeSetKFActivity.this, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 弹出 确定框
	 */
	public void Show_Dialog(String tit, String txt) {
		Dialog dialog = new AlertDialog.Builder(HomeSetKFActivity.this)
				.setIcon(R.drawable.ic_launcher_nightly)
				.setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		dialog.show();
	}
	/**
	 * 弹出 确定框(带强制退出)
	 */
	public void Show_Dialog_EXIT(String tit, String txt) {
		// The logout broadcast is sent only when OK is pressed; this screen stays open.
		Dialog dialog = new AlertDialog.Builder(HomeSetKFActivity.this)
				.setIcon(R.drawable.ic_launcher_nightly)
				.setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								//强制登出
								Intent intent = new Intent();
								intent.setAction("TabDo");
								intent.putExtra("DoType", "sip_offline_zhuxiao");
								sendBroadcast(intent);
							}
						}).create();
		dialog.show();
	}
	/**
	 * 写入配置
	 */
	public void Prs_Set_String(String Pname,String Pvlaue){
		// Uses the file name from R.string.app_spname, so values written here are the ones
		// HomeSetHomeActivity reads.
		SharedPreferences MyPreferences = getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE); // 创建对象
		SharedPreferences.Editor editor = MyPreferences.edit(); // 创建Editor
		editor.putString(Pname,Pvlaue); // 设置值	
		editor.commit(); // 提交数据
	}
	/**
	 * 写入配置
	 */
	public void Prs_Set_Bollean(String Pname,Boolean Pvlaue){
		SharedPreferences MyPreferences = getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE); // 创建对象
		SharedPreferences.Editor editor = MyPreferences.edit(); // 创建Editor
		editor.putBoolean(Pname,Pvlaue); // 设置值	
		editor.commit(); // 提交数据
	}
	/**
	 * 读取配置 Bollean
	 */
	public boolean Prs_Get_Bollean(String Pname,Boolean Pdefvlaue){
		SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE);
		return settings.getBoolean(Pname, Pdefvlaue);
	}
	/**
	 * 读取配置 String
	 */
	public String Prs_Get_String(String Pname,String Pdefvlaue){
		SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.app_spname), MODE_PRIVATE);
		return settings.getString(Pname, Pdefvlaue);
	}
}
