/*
 * Checked exception carrying an int code and a description; the argument constructors also pass
 * the description to Exception as its message.
 */
package app.sdk.core.error;

public class ResultException extends Exception {
    private int code;
    private String description;

    /**
     * Leaves code at 0 and description null.
     */
    public ResultException() {

    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }


    public ResultException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public ResultException(int code, String description, Throwable t) {
        super(description, t);
        this.code = code;
        this.description = description;
    }

}
