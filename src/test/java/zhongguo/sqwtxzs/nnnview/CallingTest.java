package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.StandInServers;
import zhongguo.sqwtxzs.R;

/** The callback call, customer service, the outgoing-call receiver and the call choice. */
public class CallingTest extends AppTest {
	@Before
	public void deviceKnowsTheRingSound() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		// callbacks is static and shared across tests, so it is cleared here to make get(0) refer
		// to this test's request.
		StandInServers.callbacks.clear();
	}

	Call_Calling call(String name, String phone) {
		return start(Call_Calling.class, new Intent().putExtra("CallToName", name).putExtra("CallToPhone", phone));
	}

	/**
	 * Logs in as 13500000001 and places the call. It waits until textView3 shows 即将接通..., which is
	 * the sign that the server accepted the callback.
	 */
	Call_Calling requested(String phone) {
		login("13500000001");
		Call_Calling calling = call("", phone);
		waitFor(() -> "即将接通...".equals(text(calling, R.id.textView3)));
		return calling;
	}

	@Test
	public void cleanedNumberIsCalledBackAndLogged() {
		// Worked example: "+86 138-0013 (8000)" loses its +86 and all punctuation and becomes
		// 13800138000. That number is sent to the server, shown in textView1 and written as the
		// call log NUMBER.
		Call_Calling calling = requested("+86 138-0013 (8000)");
		// Each recorded pair is the logged-in phone as caller, then the cleaned callee.
		assertArrayEquals(new String[] { "13500000001", "13800138000" }, StandInServers.callbacks.get(0));
		assertEquals("13800138000", text(calling, R.id.textView1));
		assertEquals("13800138000",
				shadowOf(calling.getContentResolver()).getInsertStatements().get(0).getContentValues().get(CallLog.Calls.NUMBER));
		click(calling, "取消");
		assertTrue(calling.isFinishing());
	}

	@Test
	public void withoutTheCallHintTheCalleeGetsTheZeroPrefix() {
		// With call_hb_touchuan off, the callee is sent with a leading 0, so 13800138000 goes out
		// as 013800138000.
		prefs().edit().putBoolean("call_hb_touchuan", false).commit();
		requested("13800138000");
		assertEquals("013800138000", StandInServers.callbacks.get(0)[1]);
	}

	@Test
	public void wrongLengthsAreRefused() {
		login("13500000001");
		// A 5-digit number and a 19-digit number are both refused by the same toast and finish the
		// screen, and neither reaches the server.
		for (String phone : new String[] { "12345", "1234567890123456789" }) {
			Call_Calling calling = call("", phone);
			assertEquals("呼叫失败，错误的号码长度！", toast());
			assertTrue(calling.isFinishing());
		}
		assertTrue(StandInServers.callbacks.isEmpty());
	}

	@Test
	public void loggedOutCallIsNeitherLoggedNorRequested() {
		// Without a User_Phone the call fails at once, and nothing is inserted into the call log.
		Call_Calling calling = call("", "13800138000");
		assertEquals("呼叫失败，需要重新登录！", toast());
		assertTrue(calling.isFinishing());
		assertTrue(shadowOf(calling.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	public void unreachableCallServerFailsTheCall() {
		login("13500000001");
		prefs().edit().putString("Server_IP", "127.0.0.2").commit();
		Call_Calling calling = call("", "13800138000");
		waitFor(() -> calling.isFinishing());
		assertEquals("系统忙，请稍后再试…！", toast());
	}

	/**
	 * Places a callback in the given call_autocallmode, then rings the phone from 95000. The
	 * screen must finish and stop listening to the phone state (LISTEN_NONE). The method returns
	 * the actions of the broadcasts the app sent to answer the call, in order.
	 */
	List<String> answerRinging(String mode) {
		prefs().edit().putString("call_autocallmode", mode).commit();
		Call_Calling calling = requested("13800138000");
		ShadowTelephonyManager phone = shadowOf(calling.getSystemService(TelephonyManager.class));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "95000");
		assertTrue(calling.isFinishing());
		assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
		List<String> sent = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			sent.add(intent.getAction());
		}
		return sent;
	}

	@Test
	public void ringingCallbackIsAnsweredPerModeAndTheScreenCloses() {
		// Mode "0" sends one media button. Mode "1" wraps two media buttons in a headset plug
		// before and after. Mode "3" sends nothing.
		assertEquals(List.of(Intent.ACTION_MEDIA_BUTTON), answerRinging("0"));
		// Cleared so that each mode's list holds only its own broadcasts.
		shadowOf(app).clearBroadcastIntents();
		assertEquals(List.of(Intent.ACTION_HEADSET_PLUG, Intent.ACTION_MEDIA_BUTTON, Intent.ACTION_MEDIA_BUTTON,
				Intent.ACTION_HEADSET_PLUG), answerRinging("1"));
		shadowOf(app).clearBroadcastIntents();
		assertEquals(List.of(), answerRinging("3"));
	}

	@Test
	public void customerServiceCallGoesThroughTheTabHost() {
		// The tab host is started first because the customer-service call travels as a TabDo
		// "callsip" broadcast, which only a live tab host turns into a Call_Calling start.
		start(HomeTabHostAcitivity.class);
		HomeSetKFActivity kf = start(HomeSetKFActivity.class);
		click(kf, "呼叫客服");
		Intent call = nextStarted();
		assertEquals(Call_Calling.class.getName(), call.getComponent().getClassName());
		assertEquals("4000000000", call.getStringExtra("CallToPhone"));
		assertEquals("客服中心", call.getStringExtra("CallToName"));
		click(kf, "返回");
		assertTrue(kf.isFinishing());
	}

	/**
	 * Sends an ordered NEW_OUTGOING_CALL whose initial result data is the number itself. The final
	 * receiver reads the result data after the app's receiver has run, so null means the app
	 * cancelled the call.
	 */
	String dial(String phone) {
		String[] result = new String[1];
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, phone),
				null, new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {
						result[0] = getResultData();
					}
				}, null, Activity.RESULT_OK, phone, null);
		// A condition that is always true just idles the main looper once, which delivers the
		// broadcast.
		waitFor(() -> true);
		return result[0];
	}

	@Test
	public void outgoingCallGoesOnUnlessLoggedInWithInterception() {
		// When nobody is logged in, the number goes through unchanged.
		assertEquals("10086", dial("10086"));
		login("13500000001");
		// Logged in but with call_rec set to 关闭, the call still goes through and no chooser is
		// started.
		prefs().edit().putString("call_rec", "关闭").commit();
		assertEquals("10086", dial("10086"));
		assertNull(nextStarted());
		prefs().edit().putString("call_rec", "开启").commit();
		// With call_rec set to 开启, the app clears the result to stop the call and opens CallChoise
		// with the number instead.
		assertNull(dial("10086"));
		Intent choice = nextStarted();
		assertEquals(CallChoise.class.getName(), choice.getComponent().getClassName());
		assertEquals("10086", choice.getStringExtra("CallToPhone"));
	}

	@Test
	public void callChoiceCallsBackOrCancels() {
		Intent intent = new Intent().putExtra("CallToName", "张三").putExtra("CallToPhone", "13800138000");
		CallChoise choice = start(CallChoise.class, intent);
		// The chooser dialog's title is the number being called.
		assertEquals("13800138000", "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent call = nextStarted();
		assertEquals(Call_Calling.class.getName(), call.getComponent().getClassName());
		assertEquals("张三", call.getStringExtra("CallToName"));
		assertEquals("13800138000", call.getStringExtra("CallToPhone"));
		assertTrue(choice.isFinishing());
		CallChoise cancelled = start(CallChoise.class, intent);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(nextStarted());
		assertTrue(cancelled.isFinishing());
		// Neither button requests a callback by itself. The positive button only starts
		// Call_Calling, which this test never builds.
		assertFalse(StandInServers.callbacks.size() > 0);
	}
}
