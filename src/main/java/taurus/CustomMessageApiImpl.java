/*
 * Implements GroupCheckApi with three calls to CustomMessageIService. Each method returns at once
 * if the callback is null and answers bad arguments with "101002"/"PARAMETER_ERR" via onException.
 * Otherwise it sends the request with a converting callback that passes the result through
 * unchanged.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.service.CustomMessageIService;
import com.laiwang.idl.client.ServiceFactory;
import com.laiwang.protocol.core.Request;

import java.util.List;

public class CustomMessageApiImpl implements GroupCheckApi {

    @Override
    public void checkMembersInGroup(final String corpId, final String cid, final List<String> uids,
                                    final int timeoutMs, final DataCallback2<String> callback) {
        if (callback == null) {
            return;
        }

        // Only cid and uids are checked here; corpId is sent as given, even if it is empty.
        if (TextUtils.isEmpty(cid) || uids == null || uids.isEmpty()) {
            callback.onException("101002", "PARAMETER_ERR");
            return;
        }

        CustomMessageIService service = ServiceFactory.get(CustomMessageIService.class);
        ConvertingCallback<String, String> creator = new ConvertingCallback<String, String>(callback) {
            @Override
            public String convertDo(String o) {
                return o;
            }

            // Applies the caller's timeout to the builder from super. For example, timeoutMs 3000
            // sets a 3000 ms timeout, while 0 or a negative value leaves the builder untouched.
            @Override
            public Request.Builder getRequestBuilder() {
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null && timeoutMs > 0) {
                    builder.timeout(timeoutMs);
                }

                return builder;
            }
        };

        // This check is served by getCustomMessage, which receives corpId, cid and the uid list.
        service.getCustomMessage(corpId, cid, uids, creator);
    }

    @Override
    public void checkGroupPermission(final String corpId, final String cid, final DataCallback2<Boolean> callback) {
        if (callback == null) {
            return;
        }

        // Both corpId and cid must be non-empty here.
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(cid)) {
            callback.onException("101002", "PARAMETER_ERR");
            return;
        }

        CustomMessageIService service = ServiceFactory.get(CustomMessageIService.class);
        ConvertingCallback<Boolean, Boolean> converter = new ConvertingCallback<Boolean, Boolean>(callback) {
            @Override
            public Boolean convertDo(Boolean o) {
                return o;
            }
        };

        // This check is served by sendTemplateMessage with the two IDs.
        service.sendTemplateMessage(corpId, cid, converter);
    }

    @Override
    public void checkFlagById(final String cid, final long messageId, final DataCallback2<Boolean> callback) {
        if (callback == null) {
            return;
        }

        // messageId must be positive, so 0 or a negative value is rejected, as is an empty cid.
        if (TextUtils.isEmpty(cid) || messageId <= 0) {
            callback.onException("101002", "PARAMETER_ERR");
            return;
        }

        CustomMessageIService service = ServiceFactory.get(CustomMessageIService.class);
        ConvertingCallback<Boolean, Boolean> converter = new ConvertingCallback<Boolean, Boolean>(callback) {
            @Override
            public Boolean convertDo(Boolean o) {
                return o;
            }
        };

        // This check is served by updateMessageBubble, which takes messageId before cid.
        service.updateMessageBubble(messageId, cid, converter);
    }

}
