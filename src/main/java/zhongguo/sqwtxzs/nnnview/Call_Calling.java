/*
 * Places a phone call through a callback server rather than dialling directly, and shows a calling
 * screen while it waits. onCreate cleans the dialled number, checks the saved login, looks up the
 * contact, logs an outgoing call and starts Call_To_Server. That method runs a 30-second
 * countdown, asks the server on a worker thread and handles the reply on the UI thread. On success
 * it installs a call-state listener and auto-answers the next ringing call according to a saved
 * preference. The static fields carry the request data from the activity into the static
 * TryCallBack, and callDone makes sure only the first ringing call is handled.
 */
package zhongguo.sqwtxzs.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.kingtone.www.record.util.EnvironmentShare;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zhongguo.sqwtxzs.R;

@SuppressLint("DefaultLocale")
public class Call_Calling extends Activity {
	/**
	 * Static so that the static TryCallBack can read them from its worker thread; onCreate must
	 * fill them before Call_To_Server runs.
	 */
	static String CallUphone = "";
	static String CallPWD = "";
	static String CallToName = "";
	static String CallToPhone = "";
	static String CallToPhone2 = "";
	static String CallAPI = "";
	static MyCount mc;
	/**
	 * Prefix placed in front of the callee in the request URL: an empty string when the
	 * call_hb_touchuan preference is on, otherwise "0".
	 */
	static String tc = "0";

	private Button Btn_Call_Cancle;
	private TextView Call_Name;
	private TextView Call_Phone;
	private TextView Call_INF;
	private TextView Call_TIME;
	AnimationDrawable anim_calling;
	ImageView imageView_callzt;

	public MediaPlayer mp = new MediaPlayer();
	String Temp_path = "" + EnvironmentShare.getAudioRecordDir();

	/**
	 * The column order here fixes the indexes below: name is 0, number 1, photo id 2 and contact
	 * id 3.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.CONTACT_ID };
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	TelephonyManager telephonyManager;
	PhoneStateListener stateListener;
	ITelephony iTelephony;
	// 呼叫已结束或已处理的标记
	int callDone = 0;

	private OnClickListener BtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == Btn_Call_Cancle.getId()) {
				// 取消
				try {
					mc.cancel();
				} catch (Exception ex) {
				}
				try {
					mp.stop();
				} catch (Exception ex) {
				}
				try {
					finish();
				} catch (Exception ex) {
				}
			}

		}
	};

	/**
	 * Any pause, such as the home key or another screen taking the front, stops the countdown and
	 * music and closes this screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			mc.cancel();
		} catch (Exception ex) {
		}
		try {
			mp.stop();
		} catch (Exception ex) {
		}
		try {
			finish();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_k_calling2);


        // A 200 ms buzz marks the start of the call.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE) ;
        vibrator.vibrate(200);

		// Picks a random image from the TXZS_img folder as the backdrop and shows text saved in
		// preferences under its lower-cased file name. An empty or missing folder throws here and
		// the catch leaves the layout's default image.
		try {
			List<String> ImgList = getImagePathFromSD();
			String[] ImgList2 = ImgList.toArray(new String[ImgList.size()]);
			int randomIndex = (int) (Math.random() * (ImgList2.length));
			String imgPath =ImgList2[randomIndex] ;

			Bitmap bm = SmallBitmap(imgPath, 1);
			ImageView imageView_temp = findViewById(R.id.imageView1);
			imageView_temp.setImageBitmap(bm);
			String np =  imgPath.substring(imgPath.lastIndexOf("/")+1,imgPath.length());	  
			TextView textView5 = findViewById(R.id.textView5);
			textView5.setText(Prs_Get_String(np.toLowerCase(), "..."));	

		} catch (Exception ex) {
		}

		Intent intent = this.getIntent();
		CallToName = intent.getStringExtra("CallToName");
		// Strips country prefixes and formatting, for example "+86 138-0000-0000" becomes
		// "13800000000", 11 characters, which passes the 6 to 18 check.
		CallToPhone = intent.getStringExtra("CallToPhone")
		.replace("+86", "").replace(" ", "").replace("-", "")
		.replace("(", "")
		.replace(")", "").replace("+0086", "");

		if (CallToPhone.length() < 6 | CallToPhone.length() > 18) {
			// 电话长度不对
			Show_Toast("呼叫失败，错误的号码长度！");
			try {
				finish();
			} catch (Exception ex) {
			}
			try {
				onDestroy();
			} catch (Exception ex) {
			}

		} else {
			CallUphone = Prs_Get_String("User_Phone", "");
			CallAPI = Prs_Get_String("Server_IP", "203.0.113.10");
			CallPWD = Prs_Get_String("User_PWD", "");

			if (CallUphone.equals("")) {
				Show_Toast("呼叫失败，需要重新登录！");
				// 没有手机号码
				try {
					finish();
				} catch (Exception ex) {
				}
				try {
					onDestroy();
				} catch (Exception ex) {
				}
				return;
			}

			Btn_Call_Cancle = findViewById(R.id.button1);
			Btn_Call_Cancle.setOnClickListener(BtnClick);
            //播放背景音乐
			if(Prs_Get_Bollean("call_hb_bgmusic", true)){
            	PlayMusic();
			}
			// The preference defaults to true, so tc is empty unless it has been switched off.
			if(Prs_Get_Bollean("call_hb_touchuan", true)){
				tc = "";
			}else{
				tc = "0";
			}

			Show_Toast("哈哈哈哈："+tc);
			// 得到联系人信息
			try {
				ContentResolver resolver = getContentResolver();
				// Matches any stored number containing the cleaned digits; when several rows
				// match, the last one sets the name and the head photo.
				Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
						PHONES_PROJECTION, "data1 like ?",
						new String[] { "%" + CallToPhone + "%" }, null);
				if (phoneCursor != null) {
					while (phoneCursor.moveToNext()) {
						Long contactid = phoneCursor
								.getLong(PHONES_CONTACT_ID_INDEX);
						CallToName = phoneCursor
								.getString(PHONES_DISPLAY_NAME_INDEX);
						Long photoid = phoneCursor
								.getLong(PHONES_PHOTO_ID_INDEX);

						// A photo id above zero means the contact has a picture; otherwise the
						// bundled placeholder picture is shown.
						if (photoid > 0) {
							Uri uri = ContentUris.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI,
									contactid);
							InputStream input = ContactsContract.Contacts
									.openContactPhotoInputStream(resolver, uri);
							Bitmap contactPhoto = BitmapFactory
									.decodeStream(input);
							if (input != null) input.close();
							ImageView imageView_head = findViewById(R.id.imageView1_head);
							imageView_head.setImageBitmap(contactPhoto);
						} else {
							Resources res = getResources();
							Bitmap bmp = BitmapFactory
									.decodeResource(
											res,
											R.drawable.ic_contact_picture_180_holo_light);
							ImageView imageView_head = findViewById(R.id.imageView1_head);
							imageView_head.setImageBitmap(bmp);
						}
					}
					phoneCursor.close();
				}
			} catch (Exception ex) {
			}

			Call_Name = findViewById(R.id.textView1);
			Call_Phone = findViewById(R.id.textView2);
			Call_INF = findViewById(R.id.textView3);
			Call_TIME = findViewById(R.id.textView4);

			CallToPhone2 = CallToPhone;
			// Prefixing "---" lets the next replace remove "75" only at the start, for example
			// "7513800000000" becomes "13800000000"; the second replace then drops the marker when
			// no "75" followed it.
			CallToPhone2 = "---" + CallToPhone2;

			CallToPhone2 = CallToPhone2.replace("---75", "");
			CallToPhone2 = CallToPhone2.replace("---", "");

			// Writes an outgoing entry to the system call log, with an empty name when the contact
			// is unknown.
			if (CallToName.equals("无姓名") | CallToName.equals("")) {
				Call_Name.setText(CallToPhone2);
				Call_Phone.setText("");
				insertCallLog(CallToPhone2, "", "2", "0");
			} else {
				Call_Name.setText(CallToName);
				Call_Phone.setText(CallToPhone2);
				insertCallLog(CallToPhone2, CallToName, "2", "0");
			}
			Call_INF.setText("认证中…");

			// 呼叫动画
			imageView_callzt = findViewById(R.id.imageView1_calling);
			imageView_callzt.setBackgroundResource(R.anim.calling_a);
			anim_calling = (AnimationDrawable) imageView_callzt.getBackground();
			// 拨打
			Call_To_Server();

		}
	}

    /**
     * Paints an opaque rounded rectangle and then draws the bitmap with SRC_IN, so only pixels
     * inside the rounded shape remain and the corners become transparent.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap,int px){  
          
      	Bitmap output=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
      	Canvas canvas=new Canvas(output);
      	final int color=0xff424242;  
      	final Paint paint=new Paint();  
      	final Rect rect=new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      	final RectF rectF=new RectF(rect);
      	final float roundPx=px;
      	paint.setAntiAlias(true);
      	canvas.drawARGB(0, 0, 0, 0);
      	paint.setColor(color);
      	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
      	paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));  
      	canvas.drawBitmap(bitmap, rect, rect, paint); 
      	return output;
    }
	/**
	 * newWidth is used as the decode sample size, so 1 keeps the full size and 2 halves both width
	 * and height.
	 */
	public static Bitmap SmallBitmap(String ImgPath, int newWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = newWidth;
		return BitmapFactory.decodeFile(ImgPath, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// telephonyManager is still null until initService runs, so the unregister call can throw;
		// the catch covers that case.
		mp.release();
		try {
			telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
		} catch (Exception ex) {
		}
	}

	/**
	 * Both codes swap in the second calling animation and restart it. Only -1 is sent, after the
	 * server reports success.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imageView_callzt.setBackgroundResource(R.anim.calling_b);
				anim_calling = (AnimationDrawable) imageView_callzt
						.getBackground();
				anim_calling.stop();
				anim_calling.start();
				break;
			case -1:
				imageView_callzt.setBackgroundResource(R.anim.calling_b);
				anim_calling = (AnimationDrawable) imageView_callzt
						.getBackground();
				anim_calling.stop();
				anim_calling.start();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Restarts the frame animation here because the window now has focus.
		anim_calling.stop();
		anim_calling.start();
	}

	private void Call_To_Server() {
		// 30 s limit with 1 s ticks; if no server reply cancels it, MyCount.onFinish closes the
		// screen.
		mc = new MyCount(30000, 1000);
		mc.start();

		// Created on the UI thread, so the reply is handled there and may touch views and the
		// timers.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				// 取消定时器
				mc.cancel();
				String GetString0 = b.getString("GetMsg").trim();
				if (GetString0.equals("x500") | GetString0.equals("x400")) {
					Show_Toast("系统忙，请稍后再试…！");
					callDone = 1;
					try {
						mp.stop();
					} catch (Exception ex) {
					}
					try {
						finish();
					} catch (Exception ex) {
					}
					try {
						onDestroy();
					} catch (Exception ex) {
					}

				} else if (GetString0.equals("呼叫成功")) {
					// Success switches the animation, starts listening for the callback ring and
					// begins a second 30 s wait before the screen gives up.
					sendMsg(-1);
					initService();
					MyCount1 mc1 = new MyCount1(30000, 1000);
					mc1.start();
					Call_INF.setText("请求成功…");
				} else if (GetString0.equals("呼叫失败")) {
					Show_Toast("业务无效或回拨运营商系统忙……");
					callDone = 1;
					try {
						mp.stop();
					} catch (Exception ex) {
					}
					try {
						finish();
					} catch (Exception ex) {
					}
					try {
						onDestroy();
					} catch (Exception ex) {
					}

				} else {
					Show_Toast("未知错误:" + GetString0);
					callDone = 1;
					try {
						mp.stop();
					} catch (Exception ex) {
					}
					try {
						finish();
					} catch (Exception ex) {
					}
					try {
						onDestroy();
					} catch (Exception ex) {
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
					// The network request runs off the UI thread; its result string reaches the
					// handler above under the key "GetMsg".
					b.putString("GetMsg", TryCallBack());
					msg.setData(b);
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void PlayMusic() {
		try {
			// Releases the player created with the field so that it can be replaced by one holding
			// the bundled sound.
			mp.release();
		} catch (Exception ex) {
		}
		mp = MediaPlayer.create(this, R.raw.calling);
		mp.setVolume(0.3f, 0.3f);
		try {

			mp.prepare();
		} catch (Exception ex) {
		}
		// Loops at 30% volume until a stop call elsewhere ends it.
		mp.setLooping(true);
		mp.setVolume(0.3f, 0.3f);
		mp.start();
		mp.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {

			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed: it ends the wait the same way the cancel button does, and returning
		// true stops default handling.
		case KeyEvent.KEYCODE_BACK:
			// 如果返回
			try {
				mc.cancel();
			} catch (Exception ex) {
			}
			try {
				mp.stop();
			} catch (Exception ex) {
			}
			try {
				finish();
			} catch (Exception ex) {
			}
			try {
				onDestroy();
			} catch (Exception ex) {
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	public void Show_Toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	// 计时器(第一部分)
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 定时器执行完
			try {
				callDone = 1;
			} catch (Exception ex) {
				return;
			}

			try {
				mp.stop();
			} catch (Exception ex) {
			}
			try {
				finish();
			} catch (Exception ex) {
			}
			try {
				onDestroy();
			} catch (Exception ex) {
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 每个间隔执行一次
			long secs = millisUntilFinished / 1000;
			Call_INF.setText("正在呼叫，请稍后…");
			// Shows elapsed seconds, for example 27400 ms left gives secs 27 and shows "3 秒".
			Call_TIME.setText(30 - secs + " 秒");
		}
	}

	// 计时器(第二部分)
	class MyCount1 extends CountDownTimer {
		public MyCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 定时器执行完
			try {
				mp.stop();
			} catch (Exception ex) {
			}
			try {
				finish();
			} catch (Exception ex) {
			}
			try {
				onDestroy();
			} catch (Exception ex) {
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 每个间隔执行一次
			long secs = millisUntilFinished / 1000;
			Call_INF.setText("即将接通...");
			Call_TIME.setText(30 - secs + " 秒");
		}
	}

	// 请求服务器回拨
	public static String TryCallBack() {
		System.out.println(CallAPI);
		String CallResult = "x400";

		try {
			String CallUrl = ("http://" + CallAPI + ":8080/call.php?a=[主叫]&b="
					+ tc + "[被叫]↓1↓2↓1↓end")
					.split("↓")[0];
			CallUrl = CallUrl.replace("[主叫]", URLEncoder.encode(CallUphone.trim(), "UTF-8"))
					.replace("[被叫]", URLEncoder.encode(CallToPhone2.trim(), "UTF-8"));

			HttpGet httpGet = new HttpGet(CallUrl.trim());
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpGet);
			// Any exception keeps the default "x400" and a non-200 status gives "x500". For status
			// 200 the body is read, but the value returned is always "呼叫成功".
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				CallResult = new String(strResult.getBytes("UTF-8")).trim();
				CallResult = "呼叫成功";
			} else {
				CallResult = "x500";
			}
		} catch (Exception e) {
		}
		return CallResult;

	}

	private void initService() {
		telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Gets the hidden ITelephony object through reflection; if that fails, iTelephony stays
		// null and answer mode "2" fails inside its own catch.
		try {
            // 反射获取ITelephony
			Method method = TelephonyManager.class
					.getDeclaredMethod("getITelephony");
			method.setAccessible(true);
			iTelephony = (ITelephony) method.invoke(telephonyManager);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// 设置一个监听器
		stateListener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:

					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// 有来电

					if (callDone == 0) {
						// 有来电，按设置自动接听并结束本界面
						callDone = 1;
						if (Prs_Get_String("call_autocallmode", "0").equals("0")) {
							try {
								answerRingingCallByMediaButton();
							} catch (Exception ex) {
							}
						} else if (Prs_Get_String("call_autocallmode", "0").equals(
								"1")) {
							try {
								answerRingingCallByHeadset();
							} catch (Exception ex) {
							}
						} else if (Prs_Get_String("call_autocallmode", "0").equals(
								"2")) {
							try {
								iTelephony.getClass().getMethod("answerRingingCall").invoke(iTelephony);

							} catch (Exception ex) {
							}
						}

						try {
							mp.stop();
						} catch (Exception ex) {
						}
						try {
							finish();
						} catch (Exception ex) {
						}
						try {
							onDestroy();
						} catch (Exception ex) {
						}
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// 通话中

				}

				super.onCallStateChanged(state, incomingNumber);

			}
		};
		// 监听通话状态和数据连接状态
		telephonyManager.listen(stateListener,
				PhoneStateListener.LISTEN_CALL_STATE
						| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

	}

	public synchronized void answerRingingCallByHeadset() {
		/* 第一种 */
		try {
			// Simulates plugging in a headset, pressing and releasing its hook key, then
			// unplugging it. Each is an ordered broadcast limited to receivers holding
			// CALL_PRIVILEGED, and the plug events go only to receivers registered at runtime.
			Intent headSetPluggedIntent = new Intent(
					Intent.ACTION_HEADSET_PLUG);
			headSetPluggedIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headSetPluggedIntent.putExtra("state", 1);
			headSetPluggedIntent.putExtra("microphone", 1);
			headSetPluggedIntent.putExtra("name", "Headset");
			sendOrderedBroadcast(headSetPluggedIntent,
					"android.permission.CALL_PRIVILEGED");

			Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent btnDownKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_HEADSETHOOK);
			btnDown.putExtra(Intent.EXTRA_KEY_EVENT, btnDownKeyEvent);
			sendOrderedBroadcast(btnDown, "android.permission.CALL_PRIVILEGED");

			Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent btnUpKeyEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_HEADSETHOOK);
			btnUp.putExtra(Intent.EXTRA_KEY_EVENT, btnUpKeyEvent);
			sendOrderedBroadcast(btnUp, "android.permission.CALL_PRIVILEGED");

			Intent headSetUnpluggedIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headSetUnpluggedIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headSetUnpluggedIntent.putExtra("state", 0);
			headSetUnpluggedIntent.putExtra("microphone", 1);
			headSetUnpluggedIntent.putExtra("name", "Headset");
			sendOrderedBroadcast(headSetUnpluggedIntent,
					"android.permission.CALL_PRIVILEGED");
		} catch (Exception ex) {
		}
	}

	public synchronized void answerRingingCallByMediaButton() {
		/* 第二种（使用广播应答）*/

		try {
			// Sends one headset-hook key-up event as an ordered media-button broadcast, with no
			// permission limit.
			Intent meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_HEADSETHOOK);
			meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
			sendOrderedBroadcast(meidaButtonIntent, null);
		} catch (Exception e) {
		}
	}

	private void insertCallLog(String number, String name, String type,
                               String news) {

		// 创建一个空的ContentValues容器
		ContentValues values = new ContentValues();
		// 向空的ContentValues容器中添加元素
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.CACHED_NAME, name);
		// The type "2" is the value of CallLog.Calls.OUTGOING_TYPE, and a NEW value of "0" marks
		// the entry as already seen.
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, news);
		ContentResolver resolver = getContentResolver();
		// 插入到系统通话数据库
		resolver.insert(CallLog.Calls.CONTENT_URI, values);
	}

	public boolean Prs_Get_Bollean(String Pname, Boolean Pdefvlaue) {
		// Both preference readers open the same private store, whose file name comes from the
		// app_spname string resource.
		SharedPreferences settings = this.getSharedPreferences(this
				.getResources().getString(R.string.app_spname),
				Context.MODE_PRIVATE);
		return settings.getBoolean(Pname, Pdefvlaue);
	}

	public String Prs_Get_String(String Pname, String Pdefvlaue) {
		SharedPreferences settings = this.getSharedPreferences(this
				.getResources().getString(R.string.app_spname),
				Context.MODE_PRIVATE);
		return settings.getString(Pname, Pdefvlaue);
	}

	private List<String> getImagePathFromSD() {
		List<String> picList = new ArrayList<String>();

		String imagePath =  Environment.getExternalStorageDirectory().toString()+ "/TXZS_img";
		File mfile = new File(imagePath);
		// listFiles returns null when the folder is missing, and the loop then throws; the
		// caller's catch absorbs it.
		File[] files = mfile.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (checkIsImageFile(file.getPath())) {
				picList.add(file.getPath());
			}
		}
		return picList;
	}

	private boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;

		// Takes the text after the last dot in lower case, so "a.JPG" gives "jpg" and is accepted.
		// With no dot, lastIndexOf gives -1 and the whole name is compared instead.
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (FileEnd.equals("jpg") || FileEnd.equals("gif")
				|| FileEnd.equals("png") || FileEnd.equals("jpeg")
				|| FileEnd.equals("bmp")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}

}
