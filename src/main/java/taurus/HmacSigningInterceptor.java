/*
 * Marks requests that carry a bundleId query parameter as integration requests and attaches an
 * HmacSigner for that bundle as their listener; every request, tagged or not, then continues
 * through params.prepare.
 */
package taurus;

/**
 * hmac 签名请求的拦截器
 */
public class HmacSigningInterceptor implements RequestResolver {

    @Override
    public ResultWrapper2 resolve(ResolveParams params) {
        boolean isAuthRequest = params.getRequest().getQueryParams().containsKey("bundleId");
        if (isAuthRequest) {

            String bundleId = params.getRequest().getQueryParams().get("bundleId");

            //查询参数添加 integration 标记
            params.getRequest().getQueryParams().put("X-integration-m-request-tag", "integration");

            //设置请求监听器
            params.getRequest().setListener(new HmacSigner(bundleId));

            params.getRequest().getParent();
        }
        return params.prepare(params.getRequest());
    }
}
