package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;
import zhongguo.sqwtxzs.R;

/** What the app's tests share: the stand-in servers, the app's preferences, and waiting for its threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	Application app;

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServers.start();
	}

	@Before
	public void pointAtStandIn() {
		app = RuntimeEnvironment.getApplication();
		prefs().edit().putString("Server_IP", "127.0.0.1").commit();
	}

	SharedPreferences prefs() {
		// Same preferences file as the app, named by its app_spname string; mode 0 is private.
		return app.getSharedPreferences(app.getString(R.string.app_spname), 0);
	}

	void login(String phone) {
		// Only writes preferences, setting User_Phone and DefSet to true, and never contacts a
		// server. Tests that need the account to exist on the server call register instead.
		prefs().edit().putString("User_Phone", phone).putBoolean("DefSet", true).commit();
	}

	/** Registers the phone at the registration server through New_Reg, then logs it in. */
	void register(String phone) {
		New_Reg reg = start(New_Reg.class);
		type(reg, R.id.editText1_ID, phone);
		type(reg, R.id.editText1_PWD, "secret1");
		click(reg, "注册（通道一）");
		waitForDialog("点击确定登录！");
		login(phone);
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass is applied to the caller's intent, so callers only supply extras. setup drives
		// the activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
	}

	<T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) {
		// The deadline uses the wall clock because the app's threads run in real time while the
		// paused main looper only moves when it is idled.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling delivers the results that background threads have posted to the main thread,
			// such as the handler messages that update the screen.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails the test after ten seconds instead of letting it hang forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Clicks the button that shows this word, as a person would. */
	static void click(Activity activity, String word) {
		// Searches only the activity's own window, so buttons inside dialogs are not found here;
		// use press for those.
		Button button = find(activity.getWindow().getDecorView(), word);
		assertTrue("no button " + word, button != null);
		button.performClick();
		// Idling after the click runs what the click posted, such as a dialog or toast, before the
		// caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Button find(View view, String word) {
		// A depth-first search that matches the exact label and returns the first match in child
		// order.
		if (view instanceof Button && ((Button) view).getText().toString().equals(word)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), word);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int image(Activity activity, int id) {
		// Returns the resource id the drawable was created from, so tests can compare it with ids
		// such as R.drawable.checkboxno.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits until the newest dialog shows this message. */
	static void waitForDialog(String message) {
		// Also waits for the right message, not just any dialog, since an earlier dialog may still
		// be the newest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(dialogMessage()));
	}

	/** Presses a button of the newest dialog. */
	static void press(int which) {
		// which is one of the AlertDialog.BUTTON_* constants. Idling afterwards runs the button's
		// effects before the caller checks them.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage() {
		// Joining with "" turns the message into a String, and a missing message becomes "null".
		return "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	Intent nextStarted() {
		// Each call consumes one recorded start, so two calls return two different starts and null
		// once none are left.
		return shadowOf(app).getNextStartedActivity();
	}
}
