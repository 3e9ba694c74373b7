// Stand-in for the ad SDK's logger: hands each line on to android.util.Log.
package com.adsdk.sdk;

public class Log {

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, msg);
	}
}
