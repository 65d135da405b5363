/*
 * Routes media log calls to TaurusLogger under the "TaurusAndroidMedia" category. log() with
 * isError true instead writes to logcat, and only when TaurusManager.isDebug() is true.
 */
package taurus;

import android.util.Log;

public class MediaDebugLog {

	public static void debug(String tag, String message) {
		log(tag, message, false);
	}

	public static void log(String tag, String message, boolean isError) {
		if (isError) {
			if (TaurusManager.isDebug()) {
				Log.d(tag, message);
			}
		} else {
			TaurusLogger.debug("TaurusAndroidMedia", tag, message);
		}
	}

	public static void logError(String tag, String message) {
		TaurusLogger.error("TaurusAndroidMedia", tag, message);
	}

	public static void logException(String tag, String message, Throwable throwable) {
		TaurusLogger.errorWithThrowable("TaurusAndroidMedia", tag, message, throwable);
	}

}
