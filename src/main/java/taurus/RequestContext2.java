/*
 * Per-request state holding URL, params, headers and filters, turning responses or errors into
 * ResultWrapper2, and linking to a parent context and its RequestConfig2.
 */
package taurus;

import java.util.List;
import java.util.Map;

public interface RequestContext2 {
    void setBaseUrl(String url);
    Map<String, String> getQueryParams();
    List<String> getFilters();
    Map<String, Object> getParams();
    Map<String, Object> getHeaders();
    String getUrl();

    ResultWrapper2 handleResponse(ResponseData2 response);
    long getCacheTime();
    ResultWrapper2 handleError(RequestTask2 task, Exception e);
    void setListener(TokenProvider provider);
    String getMethodName();
    RequestContext2 getParent();
    String getTag();
    long getTimeout();
    RequestConfig2 getRequestInfo();
}
