/*
 * Shows the account and settings screen. It renders values stored in one SharedPreferences file
 * (named by R.string.app_spname) and refreshes the balance and end date from a server. Every
 * toggle handler flips a stored value and then calls LoadSet to redraw, so the stored preferences
 * are the only state the views reflect. The balance refresh and the update check follow the same
 * pattern: a worker thread fetches a URL with TryGetUrl, posts the text in a Message, and a
 * main-thread Handler parses it and updates preferences or shows a toast.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zhongguo.sqwtxzs.R;

@SuppressLint({ "ResourceAsColor", "SimpleDateFormat", "HandlerLeak" }) 
public class HomeSetHomeActivity extends Activity {
	// Shared by UserRef_Get, its Handler and MyCount; each refresh replaces it with a new progress
	// dialog.
	static ProgressDialog m_Dialog;
	int  login_accid=0;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set2);
		
		// The refresh runs in the background, so LoadSet first draws the cached values; the reply
		// handler calls LoadSet again once new values are stored.
		UserRef_Get();
		
		LoadSet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch LoadSet runs in both onCreate and onResume; here it also picks up
		// changes made on other screens before returning.
		LoadSet();
	}

	// 跳转登记页面
	public void Go_AccountINF(View v) {
		Intent i = new Intent(this, New_Reg.class);
		startActivity(i);
	}

	// 跳转充值
	public void Go_AccountSET(View v) {
		Intent i = new Intent(this, MyViewPay.class);
		startActivity(i);
	}
	// 工具箱
	public void Go_Tool(View v) {
		Intent i = new Intent(this, HomeSetToolBoxActivity.class);
		startActivity(i);
	}
	// 预付费
	public void Go_Pay(View v) {
		Show_Dialog("温馨提示","待开放，敬请关注！");
	}
	// 联系客服
	public void Go_KF(View v) {
		Intent i = new Intent(this, HomeSetKFActivity.class);
		startActivity(i);
	}
	//会拨通道
	public void Go_SIPchangeZT(View v) {
		Intent i = new Intent(this, Set_HuiBo.class);
		startActivity(i);
	}
	
	// 呼叫提示
	public void Change_HB_XSBJ(View v) {
		// A missing key reads as true, the same default LoadSet uses, so the first tap stores
		// false and the checkbox icon stays in step with the stored value.
		if (Prs_Get_Bollean("call_hb_touchuan", true)) {
			Prs_Set_Bollean("call_hb_touchuan", false);
		} else {
			Prs_Set_Bollean("call_hb_touchuan", true);
		}
		LoadSet();
	}
	// 快速拨打
	public void Change_AutoAnswer(View v) {
		Show_SelectDialog_FASTCALL();
	}
	// 背景音监控
	public void Change_BgMusic(View v) {
		if (Prs_Get_Bollean("call_hb_bgmusic", true)) {
			Prs_Set_Bollean("call_hb_bgmusic", false);
		} else {
			Prs_Set_Bollean("call_hb_bgmusic", true);
		}
		LoadSet();
	}
	// 原声回铃
	public void Change_HB_YCHM(View v) {
		// Stored as the strings 开启 or 关闭 rather than a boolean; any value other than 开启 reads as
		// off, and the next tap writes 开启.
		if (Prs_Get_String("call_rec","开启").equals("开启")) {
			Prs_Set_String("call_rec","关闭");
		} else {
			Prs_Set_String("call_rec","开启");
		}
		LoadSet();
	}
	
	// 加载数据
	public void LoadSet() {
		// 添加版本
		PackageInfo pinfo = getCurrentPackageInfos(HomeSetHomeActivity.this);
		// pinfo is null only when the package lookup fails; the version label then keeps its
		// layout text.
		if (pinfo != null) {
			TextView Text_nowversion = findViewById(R.id.TextView_nowversion);
			Text_nowversion.setText("v " + pinfo.versionName);

		}
		// An empty User_Phone is treated as not logged in; the exit dialog is shown and no other
		// view is updated.
		if(Prs_Get_String("User_Phone", "").equals("")){
			Show_Dialog_EXIT("提示","配置异常，请重新登录……");
		}else{
			// 更新用户
			TextView t_uphone = findViewById(R.id.textView_uphone);
			t_uphone.setText(Prs_Get_String("User_Phone", ""));
			// 更新金额
			TextView t_uyue = findViewById(R.id.textView_yue);
			t_uyue.setText("￥ "+Prs_Get_String("User_Money", ""));
			// 更新到期
			TextView t_uendtime = findViewById(R.id.textView_enddate);
			t_uendtime.setText(Prs_Get_String("User_EndDate", ""));
			/*加载设置*/
			// 背景音
			ImageView imageV_callbg = findViewById(R.id.imageView_callbg);
			// 原声回铃
			ImageView imageV_callychm = findViewById(R.id.imageView_ychm);
			// 响声报警
			ImageView imageView_xsbj = findViewById(R.id.imageView_xsbj);
			
			if (!Prs_Get_Bollean("call_hb_bgmusic", true)) {
				imageV_callbg.setImageResource(R.drawable.checkboxno);
			}else{
				imageV_callbg.setImageResource(R.drawable.checkboxyes);
			}
			if(!Prs_Get_Bollean("call_hb_touchuan", true)){
				imageView_xsbj.setImageResource(R.drawable.checkboxno);
			}else{
				imageView_xsbj.setImageResource(R.drawable.checkboxyes);
			}
			if (Prs_Get_String("call_rec", "开启").equals("开启")) {
				imageV_callychm.setImageResource(R.drawable.checkboxyes);
			} else {
				imageV_callychm.setImageResource(R.drawable.checkboxno);
			}
			
			TextView textView_automode = findViewById(R.id.textView_automode);
			
			//快速拨打
			if(Prs_Get_String("call_autocallmode", "0").equals("0")){
				textView_automode.setText("模式一");
			}else if(Prs_Get_String("call_autocallmode", "0").equals("1")){
				textView_automode.setText("模式二");
			}else if(Prs_Get_String("call_autocallmode", "0").equals("2")){
				textView_automode.setText("模式三");
			}else if(Prs_Get_String("call_autocallmode", "0").equals("3")){
				textView_automode.setText("手动");
			}
		}
	}
	// 选择弹窗 快速拨打
		public void Show_SelectDialog_FASTCALL() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择：");
			// The stored index preselects the list item and seeds the listener. Pressing OK
			// without tapping an item writes the same index back, e.g. stored "2" stays "2".
			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener(Integer.parseInt(Prs_Get_String("call_autocallmode","0")));
			builder.setSingleChoiceItems(R.array.hobby_autocall, choiceListener.getWhich(),choiceListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Dismissing the dialog without pressing OK stores nothing.
					int choiceWhich = choiceListener.getWhich();
					Prs_Set_String("call_autocallmode",""+choiceWhich);
					LoadSet();
				}
			};
			builder.setPositiveButton("确定", btnListener);
			builder.create().show();
		}
	// 刷新余额
	public void ShuaXin(View v){
		UserRef_Get();
	}
	private void UserRef_Get() {
		// Shown before any network work starts. If no reply ever arrives, it is closed by MyCount
		// after 30 s.
		m_Dialog = ProgressDialog.show(HomeSetHomeActivity.this, "","正在刷新，请稍后……", true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
		// 启动计时
		MyCount mc = new MyCount(30000, 1000);
		mc.start();
		String Uphone=Prs_Get_String("User_Phone", "");
		Prs_Get_String("User_PWD", "");
		Prs_Get_String("User_HJ", "");
		// With no phone, no request is sent, but the progress dialog and timer are already
		// running, so the dialog stays until the timer finishes.
		if(Uphone.equals("")){
			//返回登陆
			Show_Dialog_EXIT("提示","配置异常，请重新登录……");
		}else{
			// 刷新
			StringBuffer path=new StringBuffer("http://" + Prs_Get_String("Server_IP", "203.0.113.10") + ":8080/api/queryaccount.php?regnum=[用户手机号码]".replace("[用户手机号码]", Uphone));
			// Created on the main thread, so handleMessage runs there and may touch views; the
			// worker thread only posts the fetched text.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg); // 转移数据
					Bundle b = msg.getData();
					m_Dialog.dismiss();   //取消等待
					mc.cancel();
					String GetString = b.getString("GetMsg").trim(); // 获取数据
					// 对GetString进行拆分
					String[] GetList = GetString.replace("<Ret>", "↑").replace("</Ret>", "↑").split("↑");
					
					if(GetList.length>1){
						if(GetList[1].equals("0")){
							
							String newStr = GetString;								   
								// The same split trick is used for Val and valid. If Val is
								// present but valid is missing, the balance is stored before index
								// 1 of newStrD2 throws, and the end date is left as it was.
								newStr = newStr.replace("<Val>", "↑").replace("</Val>", "↑");
							String[] newStr2 = newStr.split("↑");
							
							String newStrD = GetString;								   
								newStrD = newStrD.replace("<valid>", "↑").replace("</valid>", "↑");
							String[] newStrD2 = newStrD.split("↑");
							try {
								Prs_Set_String("User_Money", newStr2[1]);
								Prs_Set_String("User_EndDate", newStrD2[1]);
								LoadSet();
								Show_Toast("刷新成功,账户余额："+ newStr2[1]+" ！");
							} catch (Exception e) {
								Show_Toast("提示, 刷新失败，可能该运营商不支持！");
							}
						}else{
							Show_Toast("失败,密码错误或请稍后再试…");
						}
					}else{
						Show_Toast("失败,密码错误或请稍后再试……");
					}
					
				}
			}; // 创建Handler
			// 开启线程访问网络，本线程用于连接服务器的验证
			new Thread() {
				public void run() {
					try {
						Message msg = new Message(); // 创建消息对象
						Bundle b = new Bundle(); // 创建Bundle对象
						b.putString("GetMsg",TryGetUrl(path)); // 将path返回的数据放入Bundle
						msg.setData(b);
						handler.sendMessage(msg); // 发送Message
					} catch (Exception e) {
					}
				}
			}.start(); // 执行线程
		}
	}
	// 新建倒计时对象
		class MyCount extends CountDownTimer {
			/**
			 * Drives the progress dialog text once per second and closes the dialog when time runs
			 * out.
			 */
			public MyCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
			@Override
			public void onFinish() {
				// 计时完毕时触发
				try {
					// Wrapped in try because the reply handler may already have dismissed the
					// dialog.
					m_Dialog.dismiss();
				} catch (Exception e) {
				}
			}
			@Override
			public void onTick(long millisUntilFinished) {
				// 计时过程显示
				long a = millisUntilFinished / 1000;
				m_Dialog.setMessage("正在刷新，请稍后…（" + (30 - a) + " 秒）");
			}
		}
	// 分享有礼
	public void DO_Friends(View v) {
		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://www.share.example");
		intent.setClass(this, WebCenter.class);
		startActivity(intent);
	}
	// 娱乐生活
	public void Go_WT_YL(View v) {
		Intent i = new Intent(this, HomeSet2yuleActivity.class);
		startActivity(i);
	}
	// 理财中心
	public void Go_WT_LC(View v) {
		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "https://www.alipay.com/");
		intent.setClass(this, WebCenter.class);
		startActivity(intent);
	}
	// 商会生活
	public void Go_WT_SH(View v) {
		Intent i = new Intent(this, HomeSet2lifeActivity.class);
		startActivity(i);
	}

	// 检测更新
	public void Do_Update(View v) {
		CheckNewVersion();
	}
	// 关于
	public void Do_AboutZBT(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.about.example"));
		startActivity(intent);
		}
	// 返回登陆
	public void exit_zhuxiao(View v) {
		Intent i = new Intent(this, New_Login.class);
		startActivity(i);
	}
	// 跳转会拨
	public void Go_SET_HUIBO(View v) {
		Intent i = new Intent(this, Set_HuiBo.class);
		startActivity(i);
	}
	// 检查更新
	private void CheckNewVersion() {
		// "0" is sent as the version when package info is unavailable.
		String NowVERSION = "0";
		PackageInfo pinfo = getCurrentPackageInfos(HomeSetHomeActivity.this);
		if (pinfo != null) {
			NowVERSION = "" + pinfo.versionCode;
		}
		// The app id from resources and the current versionCode fill the two query placeholders.
		StringBuffer path = new StringBuffer(
				"http://update.example/API/Ser/S_Update.aspx?appid=[APPID]&ver=[版本]".replace("[APPID]", getResources().getString(R.string.app_appid)).replace("[版本]", NowVERSION));
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The regex "[|]" splits on a literal pipe. Field 1 equal to "1" means an update,
				// with the version, text and URL in fields 2 to 4; otherwise field 2 is shown as a
				// message. A reply like "x|1|2.0" reads index 3 and throws, which is caught and
				// ends in the failure toast.
				String[] Get_Value = msg.getData().getString("GetMsg").trim().split("[|]");
				try {
					if(Get_Value.length>2){
					if (Get_Value[1].equals("1")) {
						Show_UpdateDialog(Get_Value[2], Get_Value[3],Get_Value[4]);
					} else {
						Show_Toast(Get_Value[2]);
					}
					}else{
						Show_Toast("检查更新失败，请稍后再试……");
					}
				} catch (Exception e) {
					Show_Toast("检查更新失败，请稍后再试……");
				}
			}
		}; // 创建Handler
		new Thread() {
			public void run() {
				try {
					Message msg = new Message(); // 创建消息对象
					Bundle b = new Bundle(); // 创建Bundle对象
					b.putString("GetMsg", TryGetUrl(path)); // 将path返回的数据放入Bundle
					msg.setData(b);
					handler.sendMessage(msg); // 发送Message
				} catch (Exception e) {
				}
			}
		}.start(); // 执行线程
	}
	
	/**
	 * 网络访问 GET方法，失败返回 "0"
	 * @param path
	 * @return
	 */
	public static String TryGetUrl(StringBuffer path) {
		// "0" is returned for non-200 status and for any exception, so callers cannot tell a body
		// of "0" from a failure.
		String s = "0";
		try {
			HttpGet httpGet = new HttpGet(path.toString());
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());  
				s=new String(result.getBytes("UTF-8"));
			} else {
				s = "0";
			}
		} catch (Exception e) {
		}
		return s;
	}

	// 获取版本号
	public final static PackageInfo getCurrentPackageInfos(Context ctx) {
		PackageInfo pinfo = null;
		try {
			// Flags 0 request only basic package info such as versionName and versionCode.
			pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pinfo;
	}
	/**
	 *    Toast
	 * @param str
	 */
	public void Show_Toast(String str) {
		Toast.makeText(HomeSetHomeActivity.this, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 弹出 确定框
	 */
	public void Show_Dialog(String tit, String txt) {
		Dialog dialog = new AlertDialog.Builder(HomeSetHomeActivity.this)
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
		Dialog dialog = new AlertDialog.Builder(HomeSetHomeActivity.this)
				.setIcon(R.drawable.ic_launcher_nightly)
				.setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								//强制登出
								Intent intent = new Intent();
								// The dialog does not finish this activity; pressing OK only sends
								// the TabDo broadcast with DoType sip_offline_zhuxiao.
								intent.setAction("TabDo");
								intent.putExtra("DoType", "sip_offline_zhuxiao");
								sendBroadcast(intent);
							}
						}).create();
		dialog.show();
	}
	/**
	 *    弹出 更新
	 * @param NEW_VERSION 新版本号
	 * @param NEW_TXT 新版本信息
	 * @param DownURL 新版本下载地址
	 */
	private void Show_UpdateDialog(String NEW_VERSION, String NEW_TXT,
			final String DownURL) {
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeSetHomeActivity.this);
		builder.setMessage("发现新版本："+NEW_VERSION+"\n"+NEW_TXT)
				.setIcon(R.drawable.ic_launcher_nightly)
				.setTitle("更新")
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// 下载更新
								Uri uri = Uri.parse(DownURL);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel(); // 取消对话框
					}
				});
		AlertDialog alert = builder.create();
		alert.show(); // 显示对话框
	}
	/**
	 * 写入配置
	 */
	public void Prs_Set_String(String Pname,String Pvlaue){
		// All Prs_* helpers open the same private file named by R.string.app_spname. commit writes
		// synchronously, so the LoadSet that follows reads the new value.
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
	 // Remembers the index of the last item tapped in the single-choice list, starting from the
	 // stored mode, so the OK button can read the current selection.
	 private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
			private int which;

			ChoiceOnClickListener(int which) {
				this.which = which;
			}

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				this.which = which;
			}

			public int getWhich() {
				return which;
			}
		}
}
