/*
 * Static telemetry helpers that send network outcomes through TraceFacade, shortening each URL to
 * its path when it has one. reportResult splits gateway results three ways: null envelope, gateway
 * failure, or success. Success is sent as a timed debug event on a single-thread executor.
 * reportHttpError reports non-200 status codes, and reportLogout records forced-logout events. A
 * fixed list of error codes is kept out of the status reports.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.foundation.network.api.AecpGatewayResponse;
import com.alibaba.dinggov.util.ThreadPool;

import java.util.HashMap;
import java.util.Map;

public class NetworkEventReporter {
    private static final String tag = AecpGatewayInterceptor.class.getName();

    public static void reportResult(final int httpCode, String httpMsg, final String url,
                                    final AecpGatewayResponse aecpResponse,
                                    final long costTime, String requestId, final String eventSubType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String u = url;
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            u = path;
        }

        if (aecpResponse == null) {
            String errorCode;
            // A 0 or 200 status with no envelope means the body did not parse; it is reported as
            // "99" with a fixed message. Other status codes are reported as themselves.
            if (httpCode == 0 || httpCode == 200) {
                errorCode = "99";
                httpMsg = "aecpResponse is null";
            } else {
                errorCode = String.valueOf(httpCode);
            }

            Map<String, String> params = new HashMap<>();
            params.put("requestId", requestId);

            TraceFacade.reportStatusWithArgs("network", u, errorCode,
                    httpMsg, params);

        } else if (!aecpResponse.success) {

            Map<String, String> params = new HashMap<>();
            params.put("code", aecpResponse.Code);
            params.put("requestId", requestId);
            // String.valueOf turns a null errorCode into "null", so the null check in
            // isIgnorableErrorCode is not reached from here and the event is reported.
            if (!isIgnorableErrorCode(String.valueOf(aecpResponse.errorCode))) {
                TraceFacade.reportStatusWithArgs("network", u, aecpResponse.errorCode,
                        aecpResponse.errorMsg, params);
            }
        } else {
            final String reportUrl = u;
            // The success event is built off the calling thread. A negative costTime still sends
            // the event, but with an empty argument map.
            ThreadPool.getInstance().getSingleExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> arg = new HashMap<>();
                    // 上报事件，用以统计服务器查询耗时
                    if (costTime >= 0) {
                        arg.put("successRuntime", "" + costTime);
                        arg.put("eventSubType", eventSubType);
                    }
                    TraceFacade.trackDebugEvent("network", reportUrl, arg);
                }
            });
        }
    }

    public static void reportHttpError(String url, ResponseData2 response) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        String u = url;
        String path = uri.getPath();
        if (!TextUtils.isEmpty(path)) {
            u = path;
        }

        // Status 200 is never reported. Other codes are always logged but reported only when not
        // ignorable. onSuccess calls this for negative codes, so -200 is logged but not reported.
        if(!(response.getStatusCode() == 200))
        {
            // 接口返回值特殊，统计不需要
            if (!isIgnorableErrorCode(String.valueOf(response.getStatusCode()))) {
                TraceFacade.reportStatusWithArgs("network", u, String.valueOf(response.getStatusCode()),
                        response.getMessage(), null);
            }
            TaurusLogger.error("Network", tag, "errorCode:" + response.getStatusCode() + ", errorMsg:" + response.getMessage());
        }

    }

    /**
     * 上报因错误码导致的登出事件
     *
     * @param errorCode          errorCode
     * @param errorMsg           errorMsg
     * @param requestTokenFromUrl requestTokenFromUrl
     */
    public static void reportLogout(String errorCode, String errorMsg, String requestTokenFromUrl) {
        // Nothing is sent unless both code and message are non-empty. The token pair is attached
        // only when both the local and the request token are non-empty.
        if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMsg)) {
            Map<String, String> params = new HashMap<>();
            SignItem service = TaurusSdk.getService(SignItem.class);
            if ((null != service) &&!TextUtils.isEmpty(service.getLabel()) && !TextUtils.isEmpty(requestTokenFromUrl)) {
                params.put("requestToken", requestTokenFromUrl);
                params.put("localToken", service.getLabel());
            }
            TraceFacade.reportStatusWithArgs("network", "network_error_code_logout_event", errorCode,
                    errorMsg, params);
        }
    }

    /**
     * A null code is treated as ignorable, the same as the listed codes.
     */
    private static boolean isIgnorableErrorCode(String errorCode) {
        if (null == errorCode) {
            return true;
        }

        switch (errorCode) {
            case "1206":
            case "1207":
            case "210011":
            case "240123":
            case "210023":
            case "210100":
            case "210025":
            case "20011":
            case "-200":
                return true;
            default:
                return false;
        }
    }


}
