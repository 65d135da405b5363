/*
 * Fetches the recommended entries for a scene code as a list and always answers through onSuccess:
 * a null body or any error becomes an empty list. Callers therefore cannot tell a failure apart
 * from having no recommendations.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.contactselect.models.ListRecommendInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendRemoteModel {
    public void loadRecommendList(String sceneCode, final SignCallback<List<ListRecommendInfo>> callback) {
        NetworkService networkService = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setPath("/rpc/fusion/selectionComponent/listRecommendBySceneCode")
                .setNeedAuth(true)
                .addParam("sceneCode", sceneCode);
        // Together with the element class passed below, this requests the response as a list of
        // ListRecommendInfo.
        builder.setResultType("List");
        networkService.executeAsyncWithCallback(builder.build(), ListRecommendInfo.class, new SimpleNetworkCallback<List<ListRecommendInfo>>() {
            @Override
            public void onSuccess(List<ListRecommendInfo> networkResponse) {
                if (networkResponse == null) {
                    callback.onSuccess(new ArrayList<>());
                } else {
                    callback.onSuccess(networkResponse);
                }

            }

            @Override
            public void onError(ApiError error) {
                // The error is neither logged nor passed on.
                callback.onSuccess(new ArrayList<>());
            }
        });
    }
}
