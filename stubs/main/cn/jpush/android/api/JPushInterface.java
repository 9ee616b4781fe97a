// Stand-in for the push SDK's JPushInterface (the push service cannot be had here): it keeps what the app
// hands it, and names the extras with which the push service opens the app's message window.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_EXTRA = "push.extra";
	public static final String EXTRA_ALERT = "push.alert";

	public static boolean debugMode;
	public static Context context;
	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * This stub only stores the alias and tags, whereas the real SDK sends them to the push
	 * server.
	 */
	public static void setAliasAndTags(Context ctx, String newAlias, Set<String> newTags) {
		alias = newAlias;
		tags = newTags;
	}
}
