/*
 * Rewrites an HttpRequest2 into the request to send; NetworkRequester accepts these as
 * interceptors.
 */
package taurus;

/**
 * io架构，变换的接口
 *
 */
public interface Transformer {
    public HttpRequest2 transform(HttpRequest2 httpRequest);
}
