/*
 * Base for sync data handlers that adds an acknowledgement call: sendAck posts bizChannel and
 * msgId to the /notify/ack path of the environment base URL, only logs a failure and does nothing
 * on success, with no retry.
 */
package taurus;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.taurus.config.ConfigService;

import org.json.JSONObject;

public abstract class BaseDataHandler<T> implements SyncDataHandler2<T> {

    void sendAck(final String bizChannel, final String msgId) {
        String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.setBaseUrl(baseUrl).setPath("/notify/ack").addParam("bizChannel", bizChannel).addParam("msgId", msgId);
        // The request completes asynchronously, so sendAck returns before the outcome is known,
        // and callers get no result back.
        networkRequester.request(builder.build(), new SignCallback<JSONObject>() {

            @Override
            public void onError(ApiError error) {
                onAckFailure(error);
            }

            @Override
            public void onSuccess(JSONObject data) {
                onAckSuccess(data);
            }

            public void onAckFailure(ApiError error) {
                TaurusLogger.error("_IM_GD_", "BaseDataHandler", "ack failed:" + bizChannel + ", " + msgId);
            }

            public void onAckSuccess(JSONObject data) {
            }
        });
    }
}
