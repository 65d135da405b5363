/*
 * Implements VipService. fetchVipStatus posts a request to the employee tag endpoint and races it
 * against a one-second timeout. The other methods delegate to VipInfoManager, using
 * SessionManager's current realm and user. Timeout, error and success share a one-element flag:
 * whichever path first finds it unset sets it and reports, and later paths return without
 * reporting. A response counts as VIP when any tag's tagCode is a key in VipInfoManager's tag
 * levels. Empty, non-array or unparsable data yields NORMAL.
 */
package taurus;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.EnvConfig;
import com.alibaba.taurus.vip.model.VipStatus;

public class VipServiceImpl implements VipService {

    /**
     * Read once in the constructor through getBaseUrl(2), which requires TaurusSdk to provide a
     * ConfigService.
     */
    private final String baseUrl;

    public VipServiceImpl() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        EnvConfig envConfig = configService.getEnvConfig();
        baseUrl = envConfig.getBaseUrl(2);

    }

    @Override
    public void fetchVipStatus(String corpId, String userId,final SignCallback<VipStatus> callback) {
        // A single-element array lets the anonymous timeout and network callbacks share a mutable
        // flag.
        final boolean[] isCallback = {false};

        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest request = new NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/rpc/fusion/employee/getEmployeeTags")
                .addParam("tenantId", corpId)
                .addParam("employeeCode", userId)
                .addParam("tagType", "SYSTEM")
                .build();
        // new Handler() binds to the calling thread's Looper. fetchVipStatus therefore has to be
        // called on a thread that has one, and the timeout runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1000 ms with no reply, the caller gets ApiError "-100".
                if (!isCallback[0]){
                    isCallback[0] = true;
                    if (callback != null){
                        callback.onError(new ApiError("-100","vip request out time"));
                    }
                }
            }
        }, 1000L);
        // If no NetworkService is registered, no request is sent and only the timeout reports, one
        // second later.
        if (networkService != null) {
            networkService.executeAsyncWithCallback(request, Object.class, new SimpleNetworkCallback<Object>() {
                @Override
                public void onError(ApiError error) {
                    if (isCallback[0])return;
                    isCallback[0] = true;
                    // A null error still sets the flag but notifies nobody, so the caller gets no
                    // callback at all.
                    if (error != null) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    if (isCallback[0])return;
                    isCallback[0] = true;
                    try {
                        // 正常情况下数据模型是一个tag数组
                        if (data instanceof JSONArray && ((JSONArray)data).size() > 0) {
                            // 判断是否有VIP标签
                            boolean isVip = false;
                            // Entries that are not JSONObjects, or that have an empty tagCode, are
                            // skipped. The scan stops at the first code found in the tag levels.
                            // For example, [{tagCode:"A"},{tagCode:"B"}] is VIP only if "A" or "B"
                            // is a key there.
                            for (Object object : (JSONArray)data) {
                                if (object instanceof JSONObject) {
                                    if (TextUtils.isEmpty(((JSONObject) object).getString("tagCode")))continue;
                                    String tagCode = ((JSONObject) object).getString("tagCode");
                                    if (VipInfoManager.INSTANCE.getTagLevels().containsKey(tagCode)) {
                                        isVip = true;
                                        break;
                                    }
                                }
                            }

                            if (isVip) {
                                if (callback != null) {
                                    callback.onSuccess(VipStatus.VIP);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(VipStatus.NORMAL);
                                }
                            }
                        } else {
                            // Data that is not an array, or an empty array, counts as NORMAL
                            // rather than an error.
                            if (callback != null) {
                                callback.onSuccess(VipStatus.NORMAL);
                            }
                        }


                    } catch (Exception e) {
                        // Any exception while reading the tags also reports NORMAL, not an error.
                        if (callback != null) {
                            callback.onSuccess(VipStatus.NORMAL);
                        }
                    }

                }
            });
        }
    }

    @Override
    public VipStatus getVipStatus() {
        // With no logged-in user the status is UNKNOWN. Otherwise it is the cached status for the
        // realm and employee code, and UNKNOWN when nothing is cached.
        if (SessionManager.getInstance().getUserInfo() == null) {
            return VipStatus.UNKNOWN;
        }
        VipStatus vipStatus = VipInfoManager.INSTANCE.getVipStatus(SessionManager.getInstance().getRealmId(),SessionManager.getInstance().getUserInfo().employeeCode);
        if (vipStatus == null) {
            return VipStatus.UNKNOWN;
        }
        return vipStatus;
    }

    @Override
    public String getVipTagType() {
        // Falls back to "common" when there is no user or the cached tag is empty.
        if (SessionManager.getInstance().getUserInfo() == null) {
            return "common";
        }
        String vipType = VipInfoManager.INSTANCE.getVipTag(SessionManager.getInstance().getRealmId(),SessionManager.getInstance().getUserInfo().employeeCode);
        if (TextUtils.isEmpty(vipType)) {
            return "common";
        }
        return vipType;

    }

    @Override
    public void cacheVipTags(String corpId, String userId) {
        // Refreshing is left to VipInfoManager; fetchVipStatus reads its tag levels but never
        // updates this cache.
        VipInfoManager.INSTANCE.refreshVipInfo(corpId,userId);
    }

    @Override
    public void clearVipCache() {
        VipInfoManager.INSTANCE.clearUserTags();
    }
}
