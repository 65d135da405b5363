/*
 * Wraps two remote calls for the contact selector. One fetches the current user's contact domains
 * through the staff service; the other fetches the panel types for a scene and stage through the
 * network service. Both hand their result back through a SignCallback.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.contactselect.models.SelectParamsRemote;

import java.util.List;

/**
 * 主页-常用联系人域列表业务简需层
 *
 */
public class MyContactDomainModel {

    /**
     * 加载域列表（联系人）
     */
    public void loadMyContactDomains(final SignCallback<List<ContactDomain>> callback) {
        // If the staff service is not available, the call returns without ever invoking the
        // callback.
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi != null) {
            // The query is scoped by the realm id and user id read from the session singleton at
            // call time.
            staffApi.queryDomains(SessionManager.getInstance().getRealmId(), SessionManager.getInstance().getUserId(), new SignCallback<List<ContactDomain>>() {
                @Override
                public void onError(ApiError error) {
                    // Failures are logged with code and message before being passed on; a null
                    // callback simply drops the result.
                    TaurusLogger.error("ContactSelect", "MyContactComponentModel", "getMyContactsDomain failed:" + error.getErrorCode() + ", " + error.getErrorMsg());
                    if (callback != null) {
                        callback.onError(error);
                    }
                }

                @Override
                public void onSuccess(final List<ContactDomain> result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        }
    }

    public void loadSelectParams(final String sceneCode,final String stage, final SignCallback<SelectParamsRemote> callback){
        // This call checks neither the network service nor the callback for null, so both must be
        // present.
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/fusion/selectionComponent/getPanelTypesBySceneCode")
                .setNeedAuth(true)
                .addParam("sceneCode", sceneCode)
                .addParam("stage", stage);
        networkService.executeAsyncWithCallback(builder.build(), SelectParamsRemote.class, new SimpleNetworkCallback<SelectParamsRemote>() {
            @Override
            public void onSuccess(SelectParamsRemote networkResponse) {
                callback.onSuccess(networkResponse);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        });
    }
}
