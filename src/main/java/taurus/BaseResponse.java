package taurus;

import java.io.Serializable;

/**
 * A server reply that carries no data: whether it succeeded, and the error code and message when
 * it did not.
 */
public class BaseResponse implements Serializable {
    public boolean success;
    public String errorCode;
    public String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }
}
