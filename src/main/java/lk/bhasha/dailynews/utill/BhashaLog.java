/*
 * Debug logging gate: messages reach Log.d only while AppConfig.showLog is true.
 */
package lk.bhasha.dailynews.utill;

import android.util.Log;

import lk.bhasha.dailynews.configs.AppConfig;

public class BhashaLog {
	public static void d(String tag, String message) {
		if (AppConfig.showLog) {
			Log.d(tag, message);
		}
	}
}
