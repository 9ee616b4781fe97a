/*
 * Changes the signed-in user's password. Go_Change validates the three fields, then NowChangePWD
 * shows a progress dialog, starts a 30-second countdown and sends the request on a worker thread.
 * The reply reaches a Handler on the main thread, which closes the dialog, stops the countdown and
 * turns the reply into a message. The static m_Dialog and ProgressMsg are shared by NowChangePWD,
 * MyCount and that handler. On success, Show_Dialog_Logout sends a TabDo broadcast, clears the
 * stored credentials and closes the screen.
 */
package zhongguo.sqwtxzs.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Set_ChangePWD extends Activity {
	/**
	 * Static so the timer and the reply handler both reach the dialog; NowChangePWD replaces it on
	 * each request.
	 */
	static ProgressDialog m_Dialog;
	String ProgressMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set_changepwd);

	}

	public void Go_Back(View v) {
		this.finish();
	}

	public void Go_Change(View v) {
		EditText editText1 = findViewById(R.id.editText1);
		EditText editText2 = findViewById(R.id.editText2);
		EditText editText3 = findViewById(R.id.editText3);

		String oldPwd = editText1.getText().toString().trim();
		String newPwd = editText2.getText().toString().trim();
		String confirmPwd = editText3.getText().toString().trim();
		// Only the first failing check is shown, in this order; old "abc123" with new "abc123"
		// passes the empty test and stops at the second.
		if ((oldPwd.length() <= 0) | (newPwd.length() <= 0)
				| (confirmPwd.length() <= 0)) {
			Show_Dialog("错误", "请先输入……");
		} else if (oldPwd.equals(newPwd)) {
			Show_Dialog("错误", "新密码和老密码不能相同！");
		} else if (!newPwd.equals(confirmPwd)) {
			Show_Dialog("错误", "新密码两次输入不一样！");
		} else if (newPwd.length() < 6) {
			Show_Dialog("错误", "密码至少6位长度！");
		} else {
			String Uphone = Prs_Get_String("User_Phone", "");
			NowChangePWD(Uphone, oldPwd, newPwd);
		}
	}

	public String Prs_Get_String(String Pname, String Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences(
				getResources().getString(R.string.app_spname),
				Context.MODE_PRIVATE);
		return settings.getString(Pname, Pdefvlaue);
	}

	public void Show_Dialog(String tit, String txt) {
		AlertDialog adg = new AlertDialog.Builder(Set_ChangePWD.this)
				.setIcon(R.drawable.ic_launcher_nightly).setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		adg.show();
	}

	public void Show_Toast(String str) {
		Toast.makeText(Set_ChangePWD.this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Gives the body on HTTP 200, "x500" on any other status and "x400" when anything throws,
	 * because the catch keeps the initial value.
	 */
	public static String TryGetUrl(StringBuffer path) {
		String s = "x400";
		try {
			HttpGet httpGet = new HttpGet(path.toString());

			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				String result = EntityUtils.toString(httpResponse.getEntity());
				s = new String(result.getBytes("UTF-8"));
			} else {
				s = "x500";
			}

		} catch (Exception e) {
		}
		return s;

	}

	// 倒计时计时器内部类===================================================
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 构造
		}

		/**
		 * Fires if 30 s pass with no reply and closes the dialog; the catch absorbs a failing
		 * dismiss.
		 */
		@Override
		public void onFinish() {
			// 计时完毕
			try {
				m_Dialog.dismiss();
			} catch (Exception ex) {
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程【记得取消计时】
			long juli = 30 - (millisUntilFinished / 1000);
			// juli counts elapsed seconds: with 27500 ms left, 30 - 27 gives 3, which is shown
			// after the message.
			m_Dialog.setMessage(ProgressMsg + "（" + juli + " 秒）");
		}
	}

	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void NowChangePWD(String UserPhone, String Upwd, String UnewPWD) {
		String url = "http://" + Prs_Get_String("Server_IP", "203.0.113.10") + ":1733/api/editpassword.php?";
		url = url + "regnum=[手机]&oldpwd=[原密码]&newpwd=[新密码]";

		ProgressMsg = "正在修改，请稍后……";
		m_Dialog = ProgressDialog.show(Set_ChangePWD.this, "", ProgressMsg,
				true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);

		// 弹窗开启计时============================================================================================
		final MyCount mc = new MyCount(30000, 1000);
		// Ticks every 1000 ms for 30000 ms; the reply handler cancels it when the answer arrives.
		mc.start();
		// Fills the placeholders; only the passwords pass through Uri.encode, so their reserved
		// characters survive in the query.
		final StringBuffer path = new StringBuffer(url
				.replace("[手机]", UserPhone)

				.replace("[原密码]", Uri.encode(Upwd))
				.replace("[新密码]", Uri.encode(UnewPWD)));

		// Created on the main thread, so handleMessage runs there and may show dialogs.
		final Handler handler = new Handler() {
			@SuppressLint("DefaultLocale")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				m_Dialog.dismiss();
				mc.cancel();

				String GetString0 = b.getString("GetMsg").trim();
				if (GetString0.equals("x400")) {
					Show_Dialog("失败", "网络异常…");
				} else if (GetString0.equals("x500")) {
					Show_Dialog("失败", "服务器忙，请稍后再试……");
				} else {
					// <Ret>1</Ret>
					GetString0 = GetString0.replace("<Ret>", "↑")
							.replace("</Ret>", "↑");
					// Both tags become ↑, so "<Ret>0</Ret>" splits into "" and "0" and element 1
					// is the code; a body without the tag leaves one element and falls to the busy
					// message.
					String[] STR = GetString0.split("↑");
					GetString0 = STR.length > 1 ? STR[1] : "";

					// 0 forces a fresh login; 1 and 2 both read as a wrong password.
					if (GetString0.equals("0")) {
						Show_Dialog_Logout("提示", "修改成功，您需要重新登录进行验证……");
					} else if (GetString0.equals("2") | GetString0.equals("1")) {
						Show_Dialog("失败", "密码错误");
					} else {
						Show_Dialog("失败", "系统忙……");
					}

				}

			}

		};

		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("GetMsg", TryGetUrl(path));
					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Its OK button sends a TabDo broadcast with DoType sip_offline_zhuxiao, blanks User_Phone,
	 * User_PWD and User_HJ, then finishes the screen.
	 */
	public void Show_Dialog_Logout(String tit, String txt) {
		AlertDialog adg = new AlertDialog.Builder(Set_ChangePWD.this)
				.setIcon(R.drawable.ic_launcher_nightly).setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 通知注销并清除登录信息

						Intent it = new Intent();
						it.setAction("TabDo");
						it.putExtra("DoType", "sip_offline_zhuxiao");
						Set_ChangePWD.this.sendBroadcast(it);

						SharedPreferences MyPreferences = Set_ChangePWD.this
								.getSharedPreferences(
										Set_ChangePWD.this.getResources()
												.getString(R.string.app_spname),
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = MyPreferences.edit();
						editor.putString("User_Phone", "");
						editor.putString("User_PWD", "");
						editor.putString("User_HJ", "");
						editor.commit(); // 提交保存数据

						Set_ChangePWD.this.finish();
					}
				}).create();
		adg.show();
	}
}
