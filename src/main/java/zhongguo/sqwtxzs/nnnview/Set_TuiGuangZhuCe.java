/*
 * Activity that shows the share-code layout; its single View handler only closes the screen.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import zhongguo.sqwtxzs.R;

public class Set_TuiGuangZhuCe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set_sharecode);
	}

	public void exit_zhuxiao(View v) {
		this.finish();
	}
}
