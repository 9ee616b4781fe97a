/*
 * Asks what to do with an intercepted outgoing call in a dialog titled with its number. The
 * positive button starts Call_Calling with the same CallToName and CallToPhone extras, and the
 * negative button starts nothing. Both buttons finish this activity, and because the dialog cannot
 * be cancelled, one of them is always the way out.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import zhongguo.sqwtxzs.R;

/**
 * 拦截的外拨电话：选择回拨或取消
 */
public class CallChoise extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the click listener can still read this launching intent's extras when the
		// button is pressed.
		final Intent intent = getIntent();
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher_nightly)
				.setTitle(intent.getStringExtra("CallToPhone"))
				.setPositiveButton("回拨", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(CallChoise.this, Call_Calling.class);
						i.putExtra("CallToName", intent.getStringExtra("CallToName"));
						i.putExtra("CallToPhone", intent.getStringExtra("CallToPhone"));
						startActivity(i);
						// Finishing after the start keeps this chooser from staying under the call
						// screen.
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setCancelable(false)
				.create().show();
	}
}
