/*
 * Declares an activity with no members, so it runs only the base Activity behaviour.
 */
package zhongguo.sqwtxzs.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Set_QianDao extends Activity {
}
