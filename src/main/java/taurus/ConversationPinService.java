/*
 * Keeps one shared instance, reached through getInstance. pinConversation wraps the caller's
 * DataCallback2 in a ServiceCallback that passes the server's success or failure straight on, and
 * drops both when no callback is given. It then looks up the IDL service from ServiceFactory and
 * issues the request.
 */
package taurus;

import com.alibaba.android.dingtalkim.models.idl.service.ConversationPinningIService;
import com.laiwang.idl.client.ServiceFactory;

/**
 * Pins a conversation to the top of the list, or takes it off, on the server through
 * ConversationPinningIService; the callback hears the server's answer.
 */
public class ConversationPinService {

    private static final ConversationPinService INSTANCE = new ConversationPinService();

    private ConversationPinService() {
    }

    public static ConversationPinService getInstance() {
        return INSTANCE;
    }

    public void pinConversation(String cid, boolean pin, final DataCallback2<Void> callback) {
        ServiceCallback<Void> status = new ServiceCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) {
                    callback.onDataReceived(result);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        };
        ConversationPinningIService service = ServiceFactory.get(ConversationPinningIService.class);
        // The same wrapped callback serves both requests, so pinning and unpinning report back the
        // same way.
        if (pin) {
            service.pinConversation(cid, status);
        } else {
            service.cancelPinning(cid, status);
        }
    }
}
