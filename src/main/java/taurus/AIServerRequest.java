/*
 * Describes one call to the AI agent server: the path, the HTTP method, an optional body and the
 * Class used to parse the response data. Only the nested builder can create one. The builder takes
 * the path and the response type up front, and the method defaults to GET and the body to null.
 */
package taurus;

/**
 * 后台请求通用类
 */
public class AIServerRequest<T> {


    /**
     * AIAgentGateway passes this into its fastjson TypeReference, so the response data is parsed
     * as this class.
     */
    private Class<T> responseType;   // 此次请求后可能返回的类型

    private HttpRequestBody body = null;

    private String path = "";   // 请求 PATH

    private String method = "GET";   // 请求方法类别

    private AIServerRequest() {
    }

    public HttpRequestBody getBody() {
        return body;
    }
    public String getPath() {
        return path;
    }
    public String getMethod() {
        return method;
    }

    public Class<T> getResponseType() {
        return responseType;
    }

    public static class AIServerRequestBuilder<T> {
        private final AIServerRequest<T> request;

        public AIServerRequestBuilder(String path, Class<T> responseType) {
            request = new AIServerRequest<T>();
            request.path = path;
            request.responseType = responseType;
        }

        public AIServerRequestBuilder<T> setBody(HttpRequestBody body) {
            request.body = body;
            return this;
        }

        public AIServerRequestBuilder<T> setMethod(String method) {
            request.method = method;
            return this;
        }

        public AIServerRequest<T> build() {
            // Returns the same instance the builder holds, so setters called afterwards still
            // change a request that was already built.
            return request;
        }
    }
}
