/*
 * Writes debug-level Android log messages, tagged "GLog" unless a tag is given.
 */
package com.brineria.gameworks_payment_java.utility;

import android.util.Log;

public class GLog {
	private static final String TAG = "GLog";

	public static void Log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void Log(String msg) {
		Log(TAG, msg);
	}
}
