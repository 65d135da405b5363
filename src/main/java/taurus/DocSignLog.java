/*
 * Sends signing-module messages to TaurusLogger at warning level, under a fixed module tag.
 */
package taurus;

public class DocSignLog {
    public static void log(String tag, String msg) {
        TaurusLogger.warn("TaurusDocSign", tag, msg);
    }
}
