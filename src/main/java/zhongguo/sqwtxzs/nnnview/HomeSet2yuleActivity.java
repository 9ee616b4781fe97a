/*
 * Shows the fixed home_set_s2_wtyl layout and has no logic of its own.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Activity;
import android.os.Bundle;

import zhongguo.sqwtxzs.R;

/**
 * 娱乐生活
 */
public class HomeSet2yuleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set_s2_wtyl);
	}
}
