/*
 * Receives error reports, either as a single type string or as a code with a message.
 */
package taurus;

public interface ErrorSink {

    void reportError(String errorType);

    void reportCodeError(int param, String errorMessage);

}
