/*
 * Read-only request description covering transport, addressing, expected response type, retry
 * permission and cache time.
 */
package taurus;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.lang.reflect.Type;

public interface RequestConfig2 {
    boolean isAsync();
    ParamType getParamType();
    String getTag();
    Type getResponseType();
    String getHost();
    RequestMethod getRequestMethod();
    String getPath();
    boolean isRetryable();
    long getCacheTime();
}
