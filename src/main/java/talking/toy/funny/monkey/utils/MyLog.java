/*
 * Thin wrappers over android.util.Log that log every message under the single tag, prefixed with
 * the caller's tag and a colon. For example, "SFXManager" and "cannot load x" are logged as
 * "SFXManager: cannot load x".
 */
package talking.toy.funny.monkey.utils;

import android.util.Log;

import talking.toy.funny.monkey.Constants;

/**
 * Logging under Constants.LOGTAG; the first argument names the place, the second is the message.
 */
public class MyLog {
	public static void d(String tag, String msg) {
		Log.d(Constants.LOGTAG, tag + ": " + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(Constants.LOGTAG, tag + ": " + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(Constants.LOGTAG, tag + ": " + msg);
	}
}
