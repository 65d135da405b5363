/*
 * Typed result envelope with success and error details; setMessage is its only mutator.
 */
package taurus;

import java.util.Map;

public interface ResultWrapper2<T> {
    Map<String, String> getResultHeaders();
    String getErrorMessage();
    String getRequestId();
    String getErrorCode();
    boolean isSuccess();
    void setMessage(String msg);
    String getRequestUrl();
    T getResult();
}
