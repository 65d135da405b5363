/*
 * A generic error whose message is the default error text from string resources.
 */
package taurus;

/**
 * <pre>
 *     Description: 默认错误
 * </pre>
 */
public class DefaultErrorResponse extends ApiError {
    public DefaultErrorResponse() {
        this.errorCode = TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_code_error_default);
        this.errorMsg = TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_error_default);
    }

    /**
     * The given number becomes the code as text; for example, -1 becomes "-1". The no-argument
     * constructor takes the default code from resources instead.
     */
    public DefaultErrorResponse(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
        this.errorMsg = TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_error_default);
    }

}
