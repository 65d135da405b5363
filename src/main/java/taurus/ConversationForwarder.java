/*
 * Forwards a file or space link into a single conversation, first resolving the target
 * conversation and creating it when the lookup returns null. Each public method checks its input
 * and passes an anonymous callback to one of two private resolvers. On success it builds a forward
 * handler and shares into the resolved conversation; on failure it shows the error and records a
 * trace. The resolvers query the conversation service and, when nothing is found, call
 * createConversation with the peer's uid, relaying either outcome to the caller's callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.AliFileMsgDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.forward.ShareTypeForwardHandler;
import com.alibaba.android.dingtalkim.forward.SpaceLinkForwardHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.CreateConversationParams;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationForwarder {
    /**
     * Returns silently when the file is null or the cid is empty, so no error is shown in those
     * cases.
     */
    public void forwardAliFileToConversation(DingtalkBaseActivity activity, String conversationId, final AliFileMsgDo aliFile, final String fakeType) {
        if (aliFile == null ||TextUtils.isEmpty(conversationId)){
            return;
        }
        fetchConversationByCid(conversationId, new Callback<Conversation>(){

            public void onProgress(Conversation data, int progress) {
            }

            public void onSuccess(Conversation data) {
                // The handler is built only from the file's content, link, icon and title plus
                // fakeType; forwardAliFileToUser repeats the same construction.
                ShareTypeForwardHandler shareTypeForwardHandler = new ShareTypeForwardHandler(null, 0, 0, 1, null, null, aliFile.content, false, null, null, fakeType, aliFile.linkUrl, aliFile.iconUrl, aliFile.title);
                shareTypeForwardHandler.setIsAliFile(true);
                shareTypeForwardHandler.share2SingleConversation(activity, DingtalkConversation.castToDisplay(data), "");
            }

            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
                TraceUtil.recordTrace("im", null, StringUtils3.concat("code=", code, ",msg=", reason));
            }
        });
    }

    /**
     * Same flow as forwardAliFileToConversation, but the target is the single chat with openId;
     * zero or negative ids are ignored.
     */
    public void forwardAliFileToUser(DingtalkBaseActivity activity, long openId, final AliFileMsgDo aliFile, final String fakeType) {
        if (aliFile == null || openId <= 0) {
            return;
        }
        fetchConversationByUid(openId, new Callback<Conversation>(){
            public void onProgress(Conversation data, int progress) {
            }

            public void onSuccess(Conversation data) {
                ShareTypeForwardHandler shareTypeForwardHandler = new ShareTypeForwardHandler(null, 0, 0, 1, null, null, aliFile.content, false, null, null, fakeType, aliFile.linkUrl, aliFile.iconUrl, aliFile.title);
                shareTypeForwardHandler.setIsAliFile(true);
                shareTypeForwardHandler.share2SingleConversation(activity, DingtalkConversation.castToDisplay(data), "");
            }

            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
                TraceUtil.recordTrace("im", null, StringUtils3.concat("code=", code, ",msg=", reason));
            }
        });
    }

    /**
     * Uses SpaceLinkForwardHandler instead of the file share handler; resolution and the error
     * path match forwardAliFileToUser.
     */
    public void forwardSpaceLink(DingtalkBaseActivity activity, long openId, final SpaceLinkDo spaceLink, final String fakeType) {
        if (spaceLink == null || openId <= 0) {
            return;
        }
        fetchConversationByUid(openId, new Callback<Conversation>(){
            public void onProgress(Conversation data, int progress) {
            }

            public void onSuccess(Conversation data) {
                SpaceLinkForwardHandler spaceLinkForwardHandler = new SpaceLinkForwardHandler(spaceLink, true, fakeType);
                spaceLinkForwardHandler.share2SingleConversation(activity, DingtalkConversation.castToDisplay(data), "");
            }

            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
                TraceUtil.recordTrace("im", null, StringUtils3.concat("code=", code, ",msg=", reason));
            }
        });
    }

    /**
     * Resolves cid to a conversation and relays the result to callback; a null callback makes the
     * call a no-op because nothing could receive the result.
     */
    private void fetchConversationByCid(final String cid, final Callback<Conversation> callback) {
        if (callback == null) {
            return;
        }
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>(){

            public void onProgress(Conversation data, int progress) {
            }

            public void onSuccess(Conversation data) {
                // A non-null local result is returned as is, with no creation attempt.
                if (data != null) {
                    callback.onSuccess(data);
                    return;
                }
                // Only single chats (cids containing ':') can be created on demand
                if (!cid.contains(":")) {
                    // Here the caller's callback is never invoked, so the forward stops after the
                    // toast and trace.
                    ActivityUtils.showToast(ResourceIds.AltStringIds.and_ding_conversation_not_exist);
                    TraceUtil.recordTrace("im", "", "getConversation null nav to a group chat which is not exist");
                    return;
                }
                CreateConversationParams params = new CreateConversationParams();
                params.setTitle("");
                params.setIcon("");
                params.setMessage(null);
                params.setTypeMask(1);
                ArrayList<Long> list = new ArrayList<Long>();
                // The peer uid is derived from the cid itself and becomes the only open id passed
                // for creation.
                list.add(ConversationUtils2.getPeerUid(cid));
                params.setOpenIds(list);
                // The assistant conversation gets extra creation settings: a scheme extension, tag
                // 6, and forcing an RPC when no local copy exists.
                if (TextUtils.equals(AssistantConversations.getAssistantId(), cid)) {
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("scheme", "https://qr.dingtalk.com/page/member_messages");
                    params.setExtension(map);
                    params.setTag(6L);
                    params.setForceRpcIfLocalNotExist(true);
                }
                // Creation results pass straight through, so the caller sees either the new
                // conversation or the service's error code and reason.
                IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>(){

                    public void onProgress(Conversation data, int progress) {
                    }

                    public void onSuccess(Conversation data) {
                        callback.onSuccess(data);
                    }

                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }
                }, params);
            }

            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        }, cid);
    }

    /**
     * Like fetchConversationByCid, but it builds the single-chat cid from the current user's uid
     * and openId and attempts creation whenever the lookup returns null, with no separator check.
     */
    private void fetchConversationByUid(final long openId, final Callback<Conversation> callback) {
        if (callback == null) {
            return;
        }
        String cid = ConversationUtils2.getSingleCid(UserEngineInterface.getInterfaceImpl().getCurrentUid(), openId);
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>(){

            public void onProgress(Conversation data, int progress) {
            }

            public void onSuccess(Conversation data) {
                if (data != null) {
                    callback.onSuccess(data);
                    return;
                }
                CreateConversationParams params = new CreateConversationParams();
                params.setTitle("");
                params.setIcon("");
                params.setMessage(null);
                params.setTypeMask(1);
                ArrayList<Long> list = new ArrayList<Long>();
                // The peer uid is read back from the built cid rather than taken from openId
                // directly.
                list.add(ConversationUtils2.getPeerUid(cid));
                params.setOpenIds(list);
                IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>(){

                    public void onProgress(Conversation data, int progress) {
                    }

                    public void onSuccess(Conversation data) {
                        callback.onSuccess(data);
                    }

                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }
                }, params);
            }

            // Lookup errors skip creation and go straight to the caller.
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        }, cid);
    }

}
