/*
 * Appends a titled block to FileManager's text for a key; an empty key or title, or a null
 * message, returns false unwritten.
 */
package taurus;

import android.text.TextUtils;

public class LogAppender {

    private LogAppender() { }

    public static boolean appendEntry(String logKey, String title, String msg) {
        if (TextUtils.isEmpty(logKey) || TextUtils.isEmpty(title) || msg == null) {
            return false;
        }
        return FileManager.getInstance().appendText(logKey, "\n\n" + title + ":\n" + msg + "\n\n");
    }
}
