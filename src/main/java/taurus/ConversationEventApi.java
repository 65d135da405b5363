/*
 * Reports a conversation event to ConversationEventIService. sendEvent checks its arguments,
 * copies them into a ConversationEventRequestModel and sends that model with the caller's callback
 * wrapped in a ForwardingCallback. The single instance comes from a holder class.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.ConversationEventRequestModel;
import com.alibaba.android.dingtalkim.models.idl.service.ConversationEventIService;
import com.laiwang.idl.client.ServiceFactory;

import java.util.Map;

/**
 * 会话事件上报接口
 *
 */
public class ConversationEventApi {

    private ConversationEventApi() {
    }

    public static ConversationEventApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initialises the holder on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    public static final class InstanceHolder {
        private static final ConversationEventApi instance = new ConversationEventApi();
    }

    public void sendEvent(String eventType, String cid, Map<String, String> contextData, String eventId, DataCallback2<Void> callback) {
        // Without a callback, nothing is validated or sent.
        if (callback == null) {
            return;
        }

        // An empty cid is logged with all the arguments and answered with "101002"/"PARAMETER_ERR"
        // through CallbackHelper. A missing service drops the event silently.
        if (TextUtils.isEmpty(cid)) {
            Logger3.log("ConversationEventAPIImpl", "param error cid=", cid ," , eventType =" ,eventType ," , eventId =" ,eventId ," , contextData == null =" ,contextData == null);
            CallbackHelper.postError(callback, "101002", "PARAMETER_ERR");
            return;
        }
        ConversationEventIService conversationEventIService = ServiceFactory.get(ConversationEventIService.class);
        if (conversationEventIService != null) {
            ForwardingCallback<Void> forwardingCallback = new ForwardingCallback<Void>(callback) {};
            ConversationEventRequestModel event = new ConversationEventRequestModel();
            // eventType arrives as a string. Null or empty becomes a null field; otherwise
            // NumberUtils.parseInt converts it, e.g. "3" gives 3.
            event.eventType = TextUtils.isEmpty(eventType)? null: NumberUtils.parseInt(eventType);
            event.cid = cid;
            event.contextData = contextData;
            event.eventId = eventId;
            conversationEventIService.handleEvent(event, forwardingCallback);
        }
    }
}
