/*
 * An error whose code and message are the server-error texts from string resources. run() and
 * handleCallback use it as their fallback error.
 */
package taurus;

/**
 * <pre>
 *     Description: 服务器错误
 * </pre>
 */
public class ServerErrorResponse extends ApiError {
    public ServerErrorResponse() {
        this.errorCode = TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_code_error_server);
        this.errorMsg = TaurusManager.getApplication().getString(ResourceIds3.StringResIds.response_tip_error_server);
    }
}
