package zhongguo.sqwtxzs.nnnview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import zhongguo.sqwtxzs.R;

/** The ad images, fetched by Track and shown while calling. */
public class TrackTest extends AppTest {
	File images = new File(Environment.getExternalStorageDirectory(), "TXZS_img");

	void runTrack() {
		Robolectric.buildService(Track.class).create().startCommand(0, 1);
	}

	String[] saved() {
		// list() returns names in no fixed order, so they are sorted before comparing.
		String[] names = images.list();
		Arrays.sort(names);
		return names;
	}

	/**
	 * One start fetches at most two images: the first run saves ad1 and ad2, and the second adds
	 * ad3. Captions are stored in prefs under each listed file name. The stale old.png is deleted
	 * and its caption set to an empty string rather than removed, because the default x is not
	 * returned.
	 */
	@Test
	public void adsAreFetchedTwoAStartStaleOnesDeletedAndShownWhileCalling() throws Exception {
		images.mkdirs();
		File stale = new File(images, "old.png");
		assertTrue(stale.createNewFile());
		runTrack();
		waitFor(() -> saved().length == 2 && !stale.exists());
		// The pause gives any further download time to land, so the check below would see a third
		// file if the first run fetched more than two.
		Thread.sleep(300);
		assertEquals(Arrays.asList("ad1.png", "ad2.png"), Arrays.asList(saved()));
		assertEquals("广告ad2", prefs().getString("ad2.png", ""));
		assertEquals("广告ad3", prefs().getString("ad3.png", ""));
		assertEquals("", prefs().getString("old.png", "x"));
		runTrack();
		waitFor(() -> saved().length == 3);
		assertEquals(Arrays.asList("ad1.png", "ad2.png", "ad3.png"), Arrays.asList(saved()));
		assertTrue(new File(images, "ad1.png").length() > 0);

		// Robolectric's media player needs media info for each data source. Giving every source an
		// empty one lets the calling page's player be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		login("13200000001");
		Call_Calling calling = start(Call_Calling.class, new Intent().putExtra("CallToName", "").putExtra("CallToPhone", "123456"));
		// Which ad is shown varies, so any of the three captions is accepted.
		assertTrue(text(calling, R.id.textView5).matches("广告ad[123]"));
		assertNotNull(((ImageView) calling.findViewById(R.id.imageView1)).getDrawable());
	}
}
