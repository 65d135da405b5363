/*
 * Decides whether a text message is encrypted before sending. With the encrypt feature off, the
 * message passes through unchanged. With it on, a message that @-mentions users first loads their
 * profiles. If any mentioned user is external, the whole message goes out unencrypted. Otherwise,
 * or when the lookup fails, or when there are no mentions, encryptAndSend encrypts it, and an
 * encryption failure becomes onError.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextPreSendPlugin implements MessagePreSendPlugin {
    @Override
    public void process(final Message message, final XpnCallback callback) {
        final XPNInfo xpnMessage = XpnInfoBuilder.buildXpnInfo(message);
        if (OpenEncryptModule.getInstance().isFeatureOpen()) {
            // The keys of the atOpenIds map are the open ids whose profiles are fetched.
            Map atOpenIdMap = message.atOpenIds();
            if (atOpenIdMap != null && atOpenIdMap.size() > 0) {
                // 有内部或外部的@
                ContactInterface.getInterfaceImpl().getUserProfileList(new ArrayList(atOpenIdMap.keySet()), new DataCallback2<List<UserProfileObject>>() {
                    @Override
                    public void onDataReceived(List<UserProfileObject> profiles) {
                        // A single external profile is enough to skip encryption. Example: three
                        // mentions with one external user send plain text.
                        boolean isEncryptMessage = true;
                        for (UserProfileObject userProfileObject : profiles) {
                            if (ConversationFilter.isExternalUser(userProfileObject)) {
                                isEncryptMessage = false;
                                break;
                            }
                        }
                        if (!isEncryptMessage) {
                            callback.onXpnReceived(message, xpnMessage, true);
                        } else {
                            encryptAndSend(message, xpnMessage, callback);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        encryptAndSend(message, xpnMessage, callback);
                    }

                    @Override
                    public void onProgress(List<UserProfileObject> data, int progress) {
                    }
                });
            } else {
                encryptAndSend(message, xpnMessage, callback);
            }
        } else {
            callback.onXpnReceived(message, xpnMessage, true);
        }
    }

    /**
     * When encryptMessage returns false, the message is not passed on; the callback gets the
     * encrypt-fail text, and the content type is logged.
     */
    private void encryptAndSend(Message message, XPNInfo xpnMessage, XpnCallback callback) {
        if (MessageEncryptHelperV2.encryptMessage(message)) {
            callback.onXpnReceived(message, xpnMessage, true);
        } else {
            callback.onError(0,
                    TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_encrypt_fail));
            TaurusLogger.error("_IM_GD_", "TextMessagePreSendPlugin",
                    "message encrypt failed:" + message.messageContent().type());
        }
    }

}
