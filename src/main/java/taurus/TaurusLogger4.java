/*
 * Pluggable log sink that receives a tag, a module and a message, with or without a Throwable.
 */
package taurus;

public interface TaurusLogger4 {
    void log(String tag, String module, String msg);

    void logWithThrowable(String tag, String module, String msg, Throwable e);
}
