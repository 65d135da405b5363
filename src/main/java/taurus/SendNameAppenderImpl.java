/*
 * Supplies a sender name and a SenderInfo for a conversation, answering through callbacks.
 * getSendName asks EduDisplayNames for the current user's display name in the conversation's org
 * and returns the entry's url string, or null when there is none. getSenderInfo fills a SenderInfo
 * from the current user's profile extension and adds an org tag when the user belongs to the
 * conversation's org. It then takes the name from the nick for non-org conversations, or from the
 * same display-name lookup for org conversations. A null callback makes both methods do nothing, a
 * null conversation answers null, and lookup errors pass to the callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNameAppenderImpl implements SendNameAppender {
    @Override
    public void getSendName(Conversation conversation, final Callback<String> callback) {
        if (callback != null) {
            if (conversation == null) {
                callback.onSuccess(null);
            } else {
                DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils2.getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT);
                // The answer arrives only through the inner callback, and the name scheme is the
                // conversation's chat-category scheme.
                EduDisplayNames.getDisplayName(conversation.conversationId(), ConversationUtils2.getOrgId(conversation), UserEngineInterface.getInterfaceImpl().getCurrentUid(), nameScheme, new Callback<PatchEntry>() {
                    @Override
                    public void onProgress(PatchEntry patchEntry, int i) {
                        // Progress reports are ignored.
                        handleEntryProgress(patchEntry, i);
                    }

                    public void handleEntryProgress(PatchEntry patchEntry, int p2) {
                    }

                    @Override
                    public void onSuccess(PatchEntry patchEntry) {
                        handleEntry(patchEntry);
                    }

                    public void handleEntry(PatchEntry patchEntry) {
                        // An entry without a url answers null rather than an error.
                        if (patchEntry == null || !patchEntry.hasUrl()) {
                            callback.onSuccess(null);
                        } else {
                            callback.onSuccess(patchEntry.getUrl());
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }
                });
            }
        }
    }

    /**
     * Example: orgId 5 and empVer 3 give an object holding orgId as the string "5" and empVer as
     * the number 3.
     */
    private String buildExtTag(long orgId, long empVer) {
        JSONObject extTag = new JSONObject();
        try {
            extTag.put("orgId", String.valueOf(orgId));
            extTag.put("empVer", empVer);
        } catch (JSONException e) {
        }
        return extTag.toString();
    }

    @Override
    public void getSenderInfo(final Conversation conversation, final Callback<SenderInfo> callback) {
        if (callback != null) {
            if (conversation == null) {
                callback.onSuccess(null);
                return;
            }
            // Every later field comes from this profile, so without it the answer is null.
            UserProfileExtensionObject currentUserProfileExtentionObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
            if (currentUserProfileExtentionObject == null) {
                callback.onSuccess(null);
                return;
            }
            SenderInfo senderInfo = new SenderInfo();
            senderInfo.tag = currentUserProfileExtentionObject.ver;
            senderInfo.userType = currentUserProfileExtentionObject.userType;
            senderInfo.avatarMediaId = MediaUrlResolver2.resolve(currentUserProfileExtentionObject.avatarMediaId);
            if (TextUtils.isEmpty(senderInfo.avatarMediaId)) {
                // An empty resolved avatar is replaced by this fixed placeholder rather than left
                // empty.
                senderInfo.avatarMediaId = "Empty_Avatar";
            }
            long orgId = ConversationUtils2.getOrgId(conversation);
            // Only the first employee entry whose orgId matches sets extTag; with an orgId of 0 or
            // below, or no employee list, extTag stays unset.
            if (!(orgId <= 0 || currentUserProfileExtentionObject.orgEmployees == null)) {
                Iterator it = currentUserProfileExtentionObject.orgEmployees.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    OrgEmployeeExtensionObject orgEmployeeExtensionObject = (OrgEmployeeExtensionObject) it.next();
                    if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgId == orgId) {
                        senderInfo.extTag = buildExtTag(orgId, orgEmployeeExtensionObject.ver);
                        break;
                    }
                }
            }
            if (!ConversationUtils2.isOrgConversation(conversation)) {
                // An empty nick answers null and discards the info built so far.
                if (!TextUtils.isEmpty(currentUserProfileExtentionObject.nick)) {
                    senderInfo.name = currentUserProfileExtentionObject.nick;
                    callback.onSuccess(senderInfo);
                    return;
                }
                callback.onSuccess(null);
            } else {
                DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils2.getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT);
                // senderInfo is already filled except for its name, which the lookup supplies
                // later; a missing name answers null.
                EduDisplayNames.getDisplayName(conversation.conversationId(), ConversationUtils2.getOrgId(conversation), UserEngineInterface.getInterfaceImpl().getCurrentUid(), nameScheme, new Callback<PatchEntry>() {
                    @Override
                    public void onProgress(PatchEntry patchEntry, int i) {
                        handleEntryProgress(patchEntry, i);
                    }

                    public void handleEntryProgress(PatchEntry patchEntry, int p2) {
                    }

                    @Override
                    public void onSuccess(PatchEntry patchEntry) {
                        handleEntry(patchEntry);
                    }

                    public void handleEntry(PatchEntry patchEntry) {
                        if (patchEntry == null || !patchEntry.hasUrl()) {
                            callback.onSuccess(null);
                            return;
                        }
                        senderInfo.name = patchEntry.getUrl();
                        callback.onSuccess(senderInfo);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }
                });
            }
        }
    }
}
