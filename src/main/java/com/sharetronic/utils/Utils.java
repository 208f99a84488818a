/*
 * Sends a debug-level message to the Android log under the given tag.
 */
package com.sharetronic.utils;

import android.util.Log;

public class Utils {
	public static void debugLog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
