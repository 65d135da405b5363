/*
 * Turns a success response or a task failure into a ResultWrapper2.
 */
package taurus;

public interface RequestCallback2 {
    ResultWrapper2 onSuccess(ResponseData2 result, RequestConfig2 config);
    ResultWrapper2 onFailure(RequestTask2 task, Exception error);
}
