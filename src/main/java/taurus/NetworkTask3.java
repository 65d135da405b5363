/*
 * Main-process network step at priority 0, ordered behind security and ahead of account in the
 * launch plan. It starts the network activator and then the network diagnostic activator, each
 * with no parameters.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.foundation.network.NetworkActivator;
import com.alibaba.taurus.traceroute.NetworkDiagnoticActivator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetworkTask3 extends AlphaTask {

	public NetworkTask3() {
		super("Network", true, 0);
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		new NetworkActivator().start(null);
		new NetworkDiagnoticActivator().start(null);
		if (!TextUtils.isEmpty("")) {
			TaurusSdk.getService(NetworkRequester.class).addInterceptor(new Transformer() {
				@Override
				public HttpRequest2 transform(HttpRequest2 httpRequest2) {
					try {
						List<HttpHeader> headers = httpRequest2.getHeaders();
						List<HttpHeader> needAddHeaders = new ArrayList<>();
						if (headers != null) {
							Iterator<HttpHeader> iterator = headers.iterator();
							while (iterator.hasNext()) {
								HttpHeader httpHeader = iterator.next();
								if ("bundle_id".equals(httpHeader.getKey())) {
									iterator.remove();
									needAddHeaders.add(new HttpHeaderImpl("bundle_id", ""));
								} else if ("BUNDLEID".equals(httpHeader.getKey())) {
									iterator.remove();
									needAddHeaders.add(new HttpHeaderImpl("BUNDLEID", ""));
								}
							}
							headers.addAll(needAddHeaders);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return httpRequest2;
				}
			});
			TaurusSdk.getService(NetworkService.class).registerListener(new RequestResolver() {
				@Override
				public ResultWrapper2 resolve(RequestResolver.ResolveParams resolveParams) {
					RequestContext2 requestContext = resolveParams.getRequest();
					try {
						if (requestContext instanceof RequestInfo) {
							RequestInfo requestInfo = (RequestInfo) requestContext;
							Map<String, Object> params = requestInfo.getParams();
							if (params.containsKey("bundle_id")) {
								requestInfo.putParam("bundle_id", "");
							} else if (params.containsKey("bundleId")) {
								requestInfo.putParam("bundleId", "");
							}
						}
						requestContext.getParent();
					} catch (Exception e) {
						e.printStackTrace();
					}

					return resolveParams.prepare(resolveParams.getRequest());
				}
			});
		}
	}
}
