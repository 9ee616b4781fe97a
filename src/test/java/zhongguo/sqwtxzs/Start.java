/*
 * Walks the app from its launcher activity through each screen that it starts on its own. Each
 * screen is built in Robolectric, its window is drawn into a bitmap and saved as a PNG under
 * target/screens, and then the main looper is advanced 1.5 s so timers can fire. The walk ends
 * when a screen starts no further activity.
 */
package zhongguo.sqwtxzs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServers;

/**
 * Starts the app in its host from the launcher, as a person would: the splash screen, then the screen it
 * leads to after 1.5 s. Writes a PNG of each screen. Run only when named: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StandInServers.start();
		// Gives every media source an empty MediaInfo, so the shadow MediaPlayer accepts the app's
		// sounds instead of throwing on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getString(R.string.app_spname), 0).edit().putString("Server_IP", "127.0.0.1").commit();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			// The class comes from the intent's component, and asSubclass fails at once if it is
			// not an Activity. Passing the intent itself hands its extras to the screen.
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// Runs the work the screen has posted so it is drawn in its settled state.
			// createBitmap would throw if the decor view still had zero width or height.
			shadowOf(Looper.getMainLooper()).idle();
			View root = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Files are named by simple class name, so a screen reached twice overwrites its
			// earlier picture.
			File png = new File("target/screens", screen.getClass().getSimpleName() + ".png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(screen.getClass().getName() + ": " + png.getAbsolutePath());
			// Moves the paused looper clock 1500 ms forward, the time the splash screen waits
			// before leading on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			// getNextStartedActivity consumes the recorded start and returns null when there is
			// none, which ends the loop.
			intent = shadowOf(app).getNextStartedActivity();
		}
	}
}
