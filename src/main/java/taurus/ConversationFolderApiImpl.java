/*
 * Sends a list of conversation IDs to ConversationFolderIService inside an
 * EmendSubConversationModel, after checking the callback and the list, and forwards the service
 * result to the caller.
 */
package taurus;

import com.alibaba.android.dingtalkim.rpc.idl.ConversationFolderIService;
import com.alibaba.android.dingtalkim.rpc.idl.model.EmendSubConversationModel;
import com.laiwang.idl.client.ServiceFactory;

import java.util.List;

public class ConversationFolderApiImpl implements ConversationFolderApi {

    @Override
    public void emendSubConversations(List<String> cidList, DataCallback2<Void> callback) {

        // A null callback ends the call before anything is validated or sent.
        if (callback == null) {
            return;
        }

        // A null or empty list is answered with "101002"/"PARAMETER_ERR".
        if (CollectionUtils7.isNullOrEmpty(cidList)) {

            CallbackHelper.postError(callback, "101002", "PARAMETER_ERR");
            return;
        }

        ConversationFolderIService folderIService = ServiceFactory.get(ConversationFolderIService.class);
        // If the service lookup returns null, the request is dropped without notifying the
        // callback.
        if (folderIService != null) {

            ForwardingCallback<Void> forwardingCallback = new ForwardingCallback<Void>(callback) {};
            EmendSubConversationModel emendSubConversationModel = new EmendSubConversationModel();

            emendSubConversationModel.cidList = cidList;
            folderIService.emendSubConversation(emendSubConversationModel, forwardingCallback);
        }
    }
}
