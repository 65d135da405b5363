/*
 * Error result made of a code and a readable message; toString prints the code first.
 */
package taurus;

public final class ErrorModel {

    /**
     * 错误信息
     */
    public String message;

    /**
     * 错误码
     */
    public String code;

    @Override
    public String toString() {
        return "ErrorModel{"
                + "code=" + code + ","
                + "message=" + message + "}";
    }
}
