/*
 * Singleton around the Security Guard components: the constructor sets up the FC (risk-control)
 * component and the unified security component, getHeaders asks the security component for signing
 * factors and combines them with cookies, a resend flag and the FC plugin version into a header
 * map, and processFC hands blocked-call error data to the FC component. Each failure in the
 * components is traced and turned into null, missing headers or false, so callers get no
 * exception.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;

import java.util.HashMap;

/**
 * <pre>
 *      desc   : X5安全组件管理, 提供安全请求头及风控处理
 * </pre>
 */
public class BxManager {

    /**
     * Either field stays null if construction threw before or while assigning it; every method
     * checks for null before use.
     */
    private IUnifiedSecurityComponent securityComponent;
    private IFCComponent fcComponent;

    /**
     * fcComponent is set up before securityComponent, so a failure in the FC setup also leaves
     * securityComponent null.
     */
    private BxManager() {
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContext2.getInstance().getApplication());
            fcComponent = securityGuardManager.getInterface(IFCComponent.class);
            // The double-brace map is an anonymous HashMap subclass filled in its initializer.
            fcComponent.setUp(AppContext2.getInstance().getApplication(), new HashMap<String, Object>() {{
                    put("key_login_module", true);
                }
            });

            securityComponent = securityGuardManager.getInterface(IUnifiedSecurityComponent.class);
            securityComponent.init(new HashMap<String, Object>() {{
                put("authCode", "");
            }});
        } catch (SecException e) {
            // SecException is traced by error code and any other Throwable by message; the
            // instance is still created.
            TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] init fail: " + e.getErrorCode());
        } catch (Throwable e) {
            TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] init fail: " + e.getMessage());
        }
    }

    /**
     * Created on first call through the holder class, which the class loader initializes once.
     */
    public static BxManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private static final BxManager INSTANCE = new BxManager();

        private InstanceHolder() {
        }
    }

    /**
     * 获取接口请求头
     *
     * @param api        当前的API
     * @param data       当前的数据, 在XX时候等同于"bx-hasaki"
     * @param useWua     是否需要wua
     * @param bxResend   标记请求为重试
     * @return 请求头
     */
    public HashMap<String, String> getHeaders(String api, String data, boolean useWua, String bxResend) {
        // Null when securityComponent is null or the lookup failed; the headers then carry no
        // signing values.
        HashMap<String, String> securityFactors = getSecurityFactors(api, data, useWua);

        BxHeaders.HeadersBuilder builder = new BxHeaders.HeadersBuilder();
        if (securityFactors != null) {
            // Maps security factor keys to header fields: x-sign, x-mini-wua, x-umt, x-sgext, and
            // wua only when useWua is true.
            builder.setSign(securityFactors.get("x-sign"))
                    .setMiniWua(securityFactors.get("x-mini-wua"))
                    .setUmidToken(securityFactors.get("x-umt"))
                    .setSgext(securityFactors.get("x-sgext"))
                    .setWua(useWua ? securityFactors.get("wua") : null);
        }
        // 设置Cookie
        builder.setCookies(BxCookieHelper.getX5Cookies(BxEnvironment.getHost()));
        // 设置是否重试的标识
        builder.setBxResend(bxResend);
        // 设置bx插件版本
        try {
            // Plugin version is added only when the FC component exists; a failure leaves
            // x5-bx-version out.
            if (fcComponent != null) {
                builder.setBxVersion(fcComponent.getFCPluginVersion());
            }
        } catch (SecException e) {
            TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] getHeaders fail: " + e.getErrorCode());
        } catch (Throwable e) {
            TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] getHeaders fail:" + e.getMessage());
        }
        // The builder is built and converted twice, once for the trace and once for the returned
        // map; both maps have the same content.
        TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] lwpHeader: " + builder.build().toHeaderMap().keySet().toString());
        return builder.build().toHeaderMap();
    }

    /**
     * 是否有合法的headers
     * @param api
     * @param data
     * @param useWua
     * @param bxResend
     * @return 不需要wua或已取得wua时为true
     */
    public boolean hasValidHeaders(String api, String data, boolean useWua, String bxResend) {
        // When no wua is needed the check succeeds without computing headers; otherwise the full
        // headers are computed just to test x5-wua.
        if(useWua) { // 需要wua时才进行判断
            HashMap<String, String> headers = getHeaders(api, data, useWua, bxResend);
            return BxHeaders.hasWua(headers);
        }
        return true;
    }

    /**
     * 获取安全因子
     *
     * @param api    当前的API
     * @param data   当前的数据, 在hasaki时候等同于"bx-hasaki"
     * @param useWua 是否需要wua
     * @return 安全因子, 失败时为null
     */
    private HashMap<String, String> getSecurityFactors(String api, String data, boolean useWua) {
        // Without the security component no request is built.
        if (securityComponent == null) {
            return null;
        }

        HashMap<String, String> factors = null;
        // The app key is the default ttid, env is the numeric code from BxEnvironment, and
        // extendParas is always an empty map.
        BxSecurityRequest securityRequests = new BxSecurityRequest.SecurityRequestBuilder()
                .setApi(api)
                .setData(data)
                .setEnv(BxEnvironment.getEnvironment())
                .setAppKey(TtidUtil.getDefaultTtid(AppContext2.getInstance().getApplication()))
                .setExtendParas(new HashMap<String, String>())
                .setUseWua(useWua)
                .build();

        try {
            // Exceptions leave factors null, which getHeaders treats as no factors.
            factors = securityComponent.getSecurityFactors(securityRequests.toMap());
        } catch (SecException e) {
            TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] getSecurityFactors fail: " + e.getErrorCode());
        } catch (Throwable e) {
            TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] getSecurityFactors fail: " + e.getMessage());
        }

        // Traces only the key names, or an empty string when there are no factors.
        TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] securityHeader: " + (factors != null ? factors.keySet().toString() : ""));
        return factors;
    }

    /**
     * 判断错误是否需要走风控二跳
     *
     * @param errorData 错误信息
     * @param callback  二跳回调
     */
    public boolean processFC(String errorData, IFCActionCallback callback) {
        try {
            // Processing starts only when the FC component decides the error data needs it; the
            // first argument is passed as 1 to that check.
            if (fcComponent != null && fcComponent.needFCProcessOrNotV2(1, errorData)) {
                fcComponent.processFCContentV2(errorData, callback);
                return true;
            }
        } catch (SecException e) {
            TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] handleBxInterceptError fail: " + e.getErrorCode());
        } catch (Throwable e) {
            TraceUtil.recordTrace("baxia", "BxManager", "[BXManager] handleBxInterceptError fail: " + e.getMessage());
        }

        return false;
    }

    /**
     * 接口是否被X5拦截
     */
    public boolean isX5Blocked(String errorCode) {
        // Exact, null-safe comparison with the gateway's blocked code.
        return TextUtils.equals("GATEWAY_BLOCKED_BY_X5", errorCode);
    }
}
