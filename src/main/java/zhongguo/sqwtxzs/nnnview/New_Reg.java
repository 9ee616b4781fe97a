/*
 * Registers a phone account with a remote HTTP service using a form holding a phone number and
 * password. Each action (requesting an SMS code, checking it, or registering) shows a shared modal
 * progress dialog and starts a 90-second countdown timer that can dismiss it. It then issues a GET
 * on a worker thread through TryGetUrl. The worker posts the reply string to a Handler built on
 * the UI thread, which dismisses the dialog, cancels the timer where it does so, and shows the
 * outcome. A successful registration stores the credentials in the app's private SharedPreferences
 * and opens the home screen.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zhongguo.sqwtxzs.R;

public class New_Reg extends Activity  {

	/**
	 * Static and shared by every flow and both timer classes; each new request overwrites it, so
	 * handlers and timers act on whichever dialog was shown last.
	 */
	static ProgressDialog m_Dialog;// 进度条
	MyCount mc;// 超时检测
	MyCount2 mc2;// 超时检测
	/**
	 * Base text for the progress dialog; the timers' onTick appends a seconds count to it, so it
	 * is set before each timer starts.
	 */
	String ProgressMsg = "";// 注册信息提示
	int counter = 0;
	int smsState = 0;// 当前短信状态
	int RegSMS = -99;// 注册短信

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before GetMyPhoneNumber, which looks up the phone field in this layout.
		setContentView(R.layout.laynewreg);
		// 获取手机号码
		this.GetMyPhoneNumber();
	}

	// 获取短信验证码
	public void Go_SMS(View v) {
		EditText InputPhone = findViewById(R.id.editText1_ID);
		// Only the trimmed value is checked, so a blank or whitespace-only number never reaches
		// the network.
		if (InputPhone.getText().toString().trim().equals("")) {
			this.Show_Dialog("", "请输入当前手机的手机号码");
		} else {
			// 获取短信验证码
			Button smsButton = findViewById(R.id.button_getsms);
			// The button stays disabled until MyCount2's ticks, its onFinish, or a failure branch
			// in GetVcode's handler changes it again.
			smsButton.setEnabled(false);// 变灰
			smsState = 0;
			this.GetVcode(InputPhone.getText().toString().trim());
		}
	}

	// 注册
	public void do_Reg(View v) {
		EditText InputPhone = findViewById(R.id.editText1_ID);
		EditText InputPWD = findViewById(R.id.editText1_PWD);
		if (InputPhone.getText().toString().trim().equals("")) {
			this.Show_Dialog("", "请输入当前手机的手机号码");
		} else if (InputPWD.getText().toString().trim().equals("")) {
			this.Show_Dialog("", "请填写密码");
		} else {
			// Flag "1" selects reg1.jsp in TryReg, while any other value selects reg2.jsp. The
			// untrimmed field text is sent, although only the trimmed text was checked.
			TryReg(InputPhone.getText().toString(), InputPWD.getText()
					.toString(), "1");
		}
	}
	// 注册2
	public void do_Reg2(View v) {
		EditText InputPhone = findViewById(R.id.editText1_ID);
		EditText InputPWD = findViewById(R.id.editText1_PWD);
		if (InputPhone.getText().toString().trim().equals("")) {
			this.Show_Dialog("", "请输入当前手机的手机号码");
		} else if (InputPWD.getText().toString().trim().equals("")) {
			this.Show_Dialog("", "请填写密码");
		} else {
			// Same checks as do_Reg, but flag "2" routes the request to reg2.jsp.
			TryReg(InputPhone.getText().toString(), InputPWD.getText()
					.toString(), "2");
		}
	}

	// URL参数编码
	private static String urlEncode(String value) {
		try {
			// Encodes each value before it goes into a URL template, so characters such as & or
			// spaces cannot break the query; for example, "a&b c" becomes "a%26b+c". UTF-8 is
			// always supported, so the fallback to the raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// 注册
	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void TryReg(final String UserPhone, final String PWD,
			final String rt) {
		ProgressMsg = "正在注册，请稍后……";
		// Non-cancelable modal dialog; it closes only when the handler or MyCount.onFinish
		// dismisses it.
		m_Dialog = ProgressDialog.show(this, "", ProgressMsg, true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
		m_Dialog.setCancelable(false);//不能回退
		// 启动超时监控，超时结束后销毁进度条
		this.mc = new MyCount(90000, 1000);
		this.mc.start();
		final StringBuffer path;
		if(rt.equals("1"))
		{
			// The host comes from preferences under Server_IP, with a default. The placeholders
			// are replaced inside the template literal before it is joined to the host.
			path = new StringBuffer(
				"http://" + Prs_Get_String("Server_IP", "203.0.113.10") + ":8099/chs/reg1.jsp?caller=[手机号码]&password=[用户密码]"
					.replace("[手机号码]", urlEncode(UserPhone)).replace("[用户密码]", urlEncode(PWD)));
		}else{
			path = new StringBuffer(
					"http://" + Prs_Get_String("Server_IP", "203.0.113.10") + ":8099/chs/reg2.jsp?caller=[手机号码]&password=[用户密码]"
						.replace("[手机号码]", urlEncode(UserPhone)).replace("[用户密码]", urlEncode(PWD)));
			
		}
		// Created here on the UI thread, so handleMessage runs there and can touch dialogs and
		// views, while the blocking request runs on the worker thread below.
		final Handler handler = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// 注册返回：x400 网络错误、x500 服务器错误、0|信息 成功，其他 失败
				New_Reg.m_Dialog.dismiss();// 结束进度
				// Stops the timer so no later onTick or onFinish touches the dialog after the
				// reply.
				mc.cancel();
				String GetString0 = bundle.getString("GetMsg").trim();
				if (GetString0.equals("x400")) {
					New_Reg.this
							.Show_Dialog("失败", "请检查手机网络状态、GPRS模式是否为NAT方式或稍后再试！");
				} else if (GetString0.equals("x500")) {
					New_Reg.this.Show_Dialog("失败", "服务器忙，请稍后再试……");
				}else{
					//分解局部
					String[] GetString1 = bundle.getString("GetMsg").trim().split("[|]");//0是状态，1是信息
					if (GetString1.length > 1) {// 请求服务器成功
						try
						{
							if (GetString1[0].equals("0")) {
								// 登录用这个账号
								New_Reg.this.Show_Dialog_Loged("注册成功", "点击确定登录！", UserPhone, PWD);
							} else {
								New_Reg.this.Show_Dialog("错误", GetString1[1]);
							}
						}catch(Exception e)
						{
							New_Reg.this.Show_Dialog("错误", "未知错误");
						}
					} else {
						New_Reg.this.Show_Dialog("错误", bundle.getString("GetMsg").trim());
					}

				}
			}
		};
		// If anything in run throws, no message is sent, and the dialog stays until the timer's
		// onFinish dismisses it.
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("GetMsg", TryGetUrl(path));
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	// 提示
	public void Show_Dialog(String tit, String txt) {
		// The click listener is empty; clicking the button still closes the dialog.
		Dialog dialog = new AlertDialog.Builder(New_Reg.this)
				.setIcon(R.drawable.ic_launcher_nightly).setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	// 提示false
	public void Show_Dialog_False(String tit, String txt) {
		// Like Show_Dialog, but confirming also finishes this activity.
		Dialog dialog = new AlertDialog.Builder(New_Reg.this)
				.setIcon(R.drawable.ic_launcher_nightly).setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						New_Reg.this.finish();// 关闭会话
					}
				}).create();
		dialog.show();
	}

	// 关闭
	public void Go_Home(View v) {
		this.finish();// 关闭会话
	}

	// 读取本机手机号码
	private void GetMyPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneId = tm.getLine1Number();
		// Prefixing "-" anchors the country-code patterns at the start. For example,
		// "+8613800138000" becomes "-+8613800138000", the "-+86" replacement strips the prefix,
		// and the last replace removes the marker, leaving "13800138000". The last replace also
		// removes any other dash in the number.
		phoneId = ("-" + phoneId).replace("-0086", "").replace("-86", "")
				.replace("-+0086", "").replace("-+86", "").replace("-", "");
		// 导入号码
		EditText InputPhone = findViewById(R.id.editText1_ID);
		InputPhone.setText(phoneId);
	}

	// 提示Login，已经登录
	@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
	public void Show_Dialog_Loged(String tit, String txt, final String uphone,
			final String UPWD) {
		Dialog dialog = new AlertDialog.Builder(New_Reg.this)
				.setIcon(R.drawable.ic_launcher_nightly).setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("进入", new DialogInterface.OnClickListener() {
					// Writes to the same preference file that Prs_Get_String reads. It records the
					// account, a zero balance, an empty end date, the new-user mark and fast-call
					// on. commit writes before the home screen starts.
					public void onClick(DialogInterface dialog, int which) {
						// 保存帐号和密码
						SharedPreferences MyPreferences = New_Reg.this
								.getSharedPreferences(New_Reg.this
										.getResources().getString(
												R.string.app_spname),
										MODE_PRIVATE);
						SharedPreferences.Editor editor = MyPreferences.edit();
						editor.putString("User_Phone", uphone);
						editor.putString("User_PWD", UPWD);
						editor.putString("User_Money", "0");//初始金额
						editor.putString("User_EndDate", "");
						editor.putString("User_NewReg", "1");//新用户
						editor.putString("call_fastcall", "1");//默认开启快拨码
						editor.commit();
						Intent intent_rec = new Intent();
						intent_rec.putExtra("notice_value", "");
						intent_rec.setClass(New_Reg.this,
								HomeTabHostAcitivity.class);
						New_Reg.this.startActivity(intent_rec);
						// Finishing removes the registration screen, so going back from the home
						// screen does not return here.
						New_Reg.this.finish();// 关闭会话

					}
				}).create();
		dialog.show();
	}
	//访问网络
	public static String TryGetUrl(StringBuffer path)
	{
		// Starts as x400, so any exception during the request, including having no network,
		// returns x400. A non-200 status returns x500, and a 200 returns the response body.
		String status="x400";
		try {
			// HttpGet连接对象
			HttpGet httpRequest = new HttpGet(path.toString());
			// 取得HttpClient对象
			HttpClient httpclient = new DefaultHttpClient();
			// 请求HttpClient，取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取得返回的字符串
				String result = EntityUtils.toString(httpResponse.getEntity());
				status=new String(result.getBytes("UTF-8"));
			}else
			{
				status="x500";
			}
		} catch (Exception e) {
		}
		return status;
	}
	// 超时处理
	class MyCount extends CountDownTimer
	{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Wrapped so that an exception from dismissing never escapes the timer callback.
			try {
				// 关闭进度条
				New_Reg.m_Dialog.dismiss();
			} catch (Exception e) {
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long l=(millisUntilFinished / 1000);
			// Shows elapsed rather than remaining time: with 85000 ms left, l is 85 and the dialog
			// reads 5 seconds.
			New_Reg.m_Dialog.setMessage(ProgressMsg+"（"+(90-l)+" 秒）");
		}
	}
	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void GetVcode(final String UserPhone) {
		// 控件提示
		ProgressMsg = "正在等待注册短信，请稍后……";
		m_Dialog = ProgressDialog.show(this, "", ProgressMsg, true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
		m_Dialog.setCancelable(false);//不能回退

		// 启动超时监控，超时结束后销毁进度条
		this.mc2 = new MyCount2(90000, 1000);//超时退出
		this.mc2.start();

		// 生成连接条
		final StringBuffer path = new StringBuffer(
				"http://api.sms-service.example/API/Ser/S_REG_SMS_getSMS.aspx?appid=[应用ID]&phone=[手机]"
				.replace("[手机]", urlEncode(UserPhone)).replace("[应用ID]", this.getResources().getString(R.string.app_appid)));
		final Handler handler = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// 返回：x400 网络错误、x500 服务器错误、1 成功，其他 失败
				New_Reg.m_Dialog.dismiss();
				// Unlike TryReg, this handler leaves mc2 running on a "1" reply, so the countdown
				// keeps updating the button until onFinish resets it. It cancels mc2 only on
				// failure, where it restores the button at once.
				String GetString0 = bundle.getString("GetMsg").trim();
				if (GetString0.equals("x400")) 
				{
					New_Reg.this.mc2.cancel();
					New_Reg.this
							.Show_Dialog("失败", "请检查手机网络状态、GPRS模式是否为NAT方式或稍后再试！");
					//还原
					Button smsButton = findViewById(R.id.button_getsms);
					smsButton.setText("短信获取");
					smsButton.setEnabled(true);
					
				} else if (GetString0.equals("x500")) {
					New_Reg.this.mc2.cancel();
					New_Reg.this.Show_Dialog("失败", "服务器忙，请稍后再试……");
					//还原
					Button smsButton = findViewById(R.id.button_getsms);
					smsButton.setText("短信获取");
					smsButton.setEnabled(true);
				} else {
					// 分解局部
					if (bundle.getString("GetMsg").trim().equals("1")) {// 请求服务器成功
						New_Reg.this.Show_Dialog("请求成功", "请注意接收短信！");
					} else {
						New_Reg.this.mc2.cancel();
						New_Reg.this.Show_Dialog("错误", "服务器忙，请稍后尝试注册…");
						//还原
						Button smsButton = findViewById(R.id.button_getsms);
						smsButton.setText("短信获取");
						smsButton.setEnabled(true);
					}
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("GetMsg", TryGetUrl(path));
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}.start();
	}
	// 超时处理，并显示短信按钮倒计时
	class MyCount2 extends CountDownTimer
	{
		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				// 关闭进度条
				New_Reg.m_Dialog.dismiss();
				//还原
				Button smsButton = findViewById(R.id.button_getsms);
				smsButton.setText("短信验证码");
				smsButton.setEnabled(true);
				// Resets smsState together with the button when the countdown ends.
				smsState = 0;
			} catch (Exception e) {
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long l=(millisUntilFinished / 1000);
			// Shows remaining time: with 42000 ms left, l is 42, and both the dialog and the
			// button show 42.
			New_Reg.m_Dialog.setMessage(ProgressMsg+"（"+(l)+" 秒）");
			Button smsButton = findViewById(R.id.button_getsms);
			smsButton.setText(""+l+"  秒");
			smsButton.setEnabled(true);

		}
	}
	// 验证注册码返回
	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void CheckVcode(final String UserPhone,final String UPWD, final String SMSVCODE) {
		// 控件提示
		ProgressMsg = "正在等待注册短信，请稍后……";
		m_Dialog = ProgressDialog.show(this, "", ProgressMsg, true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
		m_Dialog.setCancelable(false);//不能回退

		// 启动超时监控，超时结束后销毁进度条
		this.mc2 = new MyCount2(90000, 1000);//超时退出
		this.mc2.start();

		// 生成连接条
		final StringBuffer path = new StringBuffer(
				"http://api.sms-service.example/API/Ser/S_Reg_SMS_OK.aspx?appid=[应用ID]&phone=[手机]&smscode=[验证码]"
				.replace("[手机]", urlEncode(UserPhone)).replace("[验证码]", urlEncode(SMSVCODE))
				.replace("[应用ID]", this.getResources().getString(R.string.app_appid)));
		final Handler handler = new Handler() {
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// 返回：x400 网络错误、x500 服务器错误、1 成功，其他 失败
				New_Reg.m_Dialog.dismiss();
				// On a "1" reply the handler calls TryReg with flag "0", which is not "1" and so
				// selects reg2.jsp. That call opens a new dialog and MyCount while mc2 is left
				// running.
				String GetString0 = bundle.getString("GetMsg").trim();
				if (GetString0.equals("x400")) 
				{
					New_Reg.this.mc2.cancel();
					New_Reg.this
							.Show_Dialog("失败", "请检查手机网络状态、GPRS模式是否为NAT方式或稍后再试！");
					
				} else if (GetString0.equals("x500")) {
					New_Reg.this.mc2.cancel();
					New_Reg.this.Show_Dialog("失败", "服务器忙，请稍后再试……");
				} else {
					// 分解局部
					if (bundle.getString("GetMsg").trim().equals("1")) {// 请求服务器成功
						//注册
						New_Reg.this.TryReg(UserPhone, UPWD,"0");
					} else {
						New_Reg.this.Show_Dialog("错误", "验证码错误！");
					}
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("GetMsg", TryGetUrl(path));
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}.start();
	}
	
	// 读取用户信息
	public String Prs_Get_String(String Pname, String Pdefvlaue) {
		// Both preference helpers use the file named by app_spname in private mode, the same store
		// that Show_Dialog_Loged writes.
		SharedPreferences settings = getSharedPreferences(getResources()
				.getString(R.string.app_spname), MODE_PRIVATE);
		return settings.getString(Pname, Pdefvlaue);
	}

	// 保存用户信息
	public void Prs_Set_String(String Pname, String Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences(getResources()
				.getString(R.string.app_spname), MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(Pname, Pvlaue);
		// commit writes synchronously and returns only after the write completes.
		editor.commit();
	}
}
