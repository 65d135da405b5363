/*
 * Claims only POST requests whose parameters are of the file type, and marks them as an
 * octet-stream in the request's charset. It sets no method or body and leaves the params map
 * unread.
 */
package taurus;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.util.Map;

/**
 * 文件上传
 *
 */
public class FileCallBuilder implements ParamProcessor {

    @Override
    public boolean supports(RequestMethod requestMethod, ParamType paramType) {
        return requestMethod == RequestMethod.Post && paramType == ParamType.file;
    }

    @Override
    public void applyParams(HttpRequest2 request, Map<String, Object> params) {
        request.addHeader("Content-Type", "application/octet-stream; charset=" + request.getCharset());
    }

}
