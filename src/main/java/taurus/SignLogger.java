/*
 * Logging interface that takes a module and key with each message. It has trace, debug, info, warn
 * and error levels, plus an error trace carrying a Throwable.
 */
package taurus;

public interface SignLogger {
	void trace(String module, String key, String msg);

	void traceError(String module, String key, String reason, Throwable throwable);

	void debug(String module, String key, String msg);

	void info(String module, String key, String msg);

	void warn(String module, String key, String msg);

	void error(String module, String key, String reason);
}
