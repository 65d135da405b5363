/*
 * Thin wrappers that send media logs to TaurusLogger under the "TaurusAndroidMedia" category, with
 * a fixed level for each method.
 */
package taurus;

public class MediaLog {
	public static void info(String tag, String content) {
		TaurusLogger.verbose("TaurusAndroidMedia", tag, content);
	}

	public static void warn(String tag, String content) {
		TaurusLogger.info("TaurusAndroidMedia", tag, content);
	}

	public static void error(String tag, String content, Throwable throwable) {
		TaurusLogger.errorWithThrowable("TaurusAndroidMedia", tag, content, throwable);
	}
}
