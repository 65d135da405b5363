/*
 * Fetches the messages shown on first entering a conversation. The request becomes a
 * FirstEnterConversationModel sent to ConversationSafeIService. The converting callback then wraps
 * each returned BaseMessageModel in a MessageModel and builds a Message bound to the request's
 * conversation. Bad input goes to postException with code "0" and the localized unknown-error
 * text.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.idl.FirstEnterConversationModel;
import com.alibaba.android.dingtalkim.models.idl.service.ConversationSafeIService;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.im.Message;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class ConversationMessagesApiImpl implements ConversationMessagesApi {

    @Override
    public void getFirstEnterMessages(final ConversationRequest request, DataCallback2<List<Message>> callback) {

        if (request == null) {
            postException(callback, "0", AppContext2.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }

        final FirstEnterConversationModel model = ConversationRequest.toFirstEnterModel(request);
        // A request whose model is null or has no cid is rejected the same way as a null request.
        if (model == null || TextUtils.isEmpty(model.cid)) {
            postException(callback, "0", AppContext2.getInstance().getApplication().getString(R.string.unknown_error));
        } else {

            ConvertingCallback creator = new ConvertingCallback<List<BaseMessageModel>, List<Message>>(callback) {
                @Override
                public List<Message> convertDo(List<BaseMessageModel> models) {
                    if (models == null) {
                        return null;
                    }

                    // The list is sized to the input. Null entries and models that toMessage turns
                    // into null are skipped, so three models with one null yield at most two
                    // messages.
                    List<Message> messages = new ArrayList<Message>(models.size());
                    for(BaseMessageModel baseMessageModel : models) {
                        if (baseMessageModel == null) {
                            continue;
                        }
                        // Each model is given a freshly generated messageId before conversion.
                        baseMessageModel.messageId = ImageUrlUtils.generateId();
                        MessageModel messageModel = new MessageModel();
                        messageModel.baseMessage = baseMessageModel;
                        Message message = MessageFacade.toMessage(messageModel, 0L, request.conversation);
                        if (message != null) {
                            messages.add(message);
                        }
                    }

                    return messages;
                }
            };

            ConversationSafeIService service = ServiceFactory.get(ConversationSafeIService.class);
            // A null service means the callback is never called.
            if (service != null) {
                service.getFirstEnterConversationMsgs(model, creator);
            }
        }
    }

    /**
     * Null-tolerant helper: with no callback, the error is simply dropped.
     */
    private void postException(final DataCallback2<List<Message>> callback, final String code, final String reason) {
        if (callback == null) {
            return;
        }
        callback.onException(code, reason);
    }
}
