/*
 * Implements PublicAccountApi by passing each call to PublicAccountIService from ServiceFactory
 * through a ForwardingCallback, which has no conversion step, so the service's result type reaches
 * the caller. Each method first checks its required argument and then the service lookup. On
 * either failure it calls onException with an empty code and an empty message, when a callback is
 * present, so the caller cannot tell the two failures apart.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;
import com.alibaba.android.dingtalkim.models.idl.PublicAccountActionReportModel;
import com.alibaba.android.dingtalkim.models.idl.service.PublicAccountIService;
import com.laiwang.idl.client.ServiceFactory;

public class PublicAccountImpl implements PublicAccountApi {
    private static PublicAccountImpl instance;

    /**
     * Synchronized lazy creation; the private constructor makes this the only source of instances.
     */
    public synchronized static PublicAccountApi getInstance() {
        if (instance == null) {
            instance = new PublicAccountImpl();
        }
        return instance;
    }

    private PublicAccountImpl() {
    }

    @Override
    public void getMenuByCid(String conversationId, long lastDyicCardId, DataCallback2<CustomMenuModel> callback) {
        // Only conversationId is required; lastDyicCardId is passed through as given, including 0.
        if (TextUtils.isEmpty(conversationId)) {
            if (callback != null) {
                callback.onException("", "");
            }
            return;
        }
        ForwardingCallback<CustomMenuModel> forwardingCallback = new ForwardingCallback<CustomMenuModel>(callback) {};
        PublicAccountIService service = ServiceFactory.get(PublicAccountIService.class);
        if (null == service) {
            if (callback != null) {
                callback.onException("", "");
            }
            return;
        }
        service.getMenuByCid(conversationId, lastDyicCardId, forwardingCallback);
    }

    @Override
    public void sendMessageByActionId(String actionId, String bizData, DataCallback2<Long> callback) {
        // Only actionId is checked; bizData may be null or empty.
        if (TextUtils.isEmpty(actionId)) {
            if (callback != null) {
                callback.onException("", "");
            }
            return;
        }
        ForwardingCallback<Long> forwardingCallback = new ForwardingCallback<Long>(callback) {};
        PublicAccountIService service = ServiceFactory.get(PublicAccountIService.class);
        if (null == service) {
            if (callback != null) {
                callback.onException("", "");
            }
            return;
        }
        service.sendMessageByActionId(actionId, bizData, forwardingCallback);
    }

    @Override
    public void reportAction(PublicAccountActionReportModel actionReport, DataCallback2<Void> callback) {
        // A null report is rejected before the service lookup.
        if (actionReport == null) {
            if (callback != null) {
                callback.onException("", "");
            }
            return;
        }
        ForwardingCallback<Void> forwardingCallback = new ForwardingCallback<Void>(callback) {};
        PublicAccountIService service = ServiceFactory.get(PublicAccountIService.class);
        if (null == service) {
            if (callback != null) {
                callback.onException("", "");
            }
            return;
        }
        service.actionReport(actionReport, forwardingCallback);
    }
}
