package taurus;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl.CorrectionRequestModel;
import com.alibaba.wukong.im.Message;

/**
 * Asks for a better translation of a message: the request names the message, the user asking and
 * the language they read (the app's current language), and goes to the correction service.
 */
public final class CorrectionRequestService {

    private CorrectionRequestService() {
    }

    public static void makeCorrectionRequest(Message message, DataCallback2<Void> callback) {
        if (message == null || message.conversation() == null) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR");
            }
            return;
        }
        CorrectionRequestModel request = new CorrectionRequestModel();
        request.conversationId = message.conversation().conversationId();
        request.msgId = message.messageId();
        request.requestOpenId = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        request.targetLanguageCode = ActivityUtils.getCurrentLanguage();
        CorrectionService.addCorrectionRequest(request, callback);
    }
}
