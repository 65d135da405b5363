/*
 * Listener that gets an integer code and a string, with one method for each argument order.
 */
package taurus;

public interface CodeMessageListener {

    void onCodeMessage(int errorCode, String param);

    void onMessageCode(String errorMessage, int errorCode);

}
