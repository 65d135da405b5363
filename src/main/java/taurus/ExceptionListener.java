/*
 * Callback reporting an error as a code string and a message string.
 */
package taurus;

public interface ExceptionListener {
    void onException(String errCode, String errMsg);
}
