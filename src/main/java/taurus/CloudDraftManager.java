package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.chat.draft.DraftModel;
import com.alibaba.android.tangle.sdk.DJContainerPolicy;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class CloudDraftManager {
    private boolean initialized = false;
    private HashMap<String, DraftModel> drafts = new HashMap<String, DraftModel>();
    private TangleContainer draftSyncSession;
    private CoMapWrapper draftStore;

    private CoMapListener draftStoreListener = new CoMapListener() {

    };

    protected boolean hasDraft(Conversation conversation) {
        if (!initialized || conversation == null) {
            return false;
        }

        return drafts.containsKey(conversation.conversationId());
    }

    protected String getDraftText(Conversation conversation) {
        if (!initialized || conversation == null) {
            return "";
        }

        DraftModel model = drafts.get(conversation.conversationId());
        return model != null ? model.getDraftText() : "";
    }

    protected void saveDraft(Conversation conversation, DraftModel draft) {
        if (!initialized || conversation == null || draft == null || TextUtils.isEmpty(draft.getDraftText())) {
            return;
        }

        if (draft.mDraftText.length() > 5000) {
            return;
        }

        String cid = conversation.conversationId();
        TraceUtil.recordTrace("im", "CloudDraftManager", StringUtils3.concat("[CloudDraftManager] saveDraft. cid=", conversation.conversationId()));

        DraftModel oldDraft = drafts.get(cid);
        if (oldDraft != null && TextUtils.equals(oldDraft.getDraftText(), draft.getDraftText())) {
            return;
        }

        if (drafts.size() >= 10 && oldDraft == null) {
            evictOldestDraft();
        }

        drafts.put(conversation.conversationId(), draft);
        draftStore.putString(conversation.conversationId(), serializeDraft(draft));

        touchConversation(conversation.conversationId(), true);
    }

    protected DraftModel recoverDraft(Conversation conversation) {
        if (!initialized || conversation == null) {
            return null;
        }

        TraceUtil.recordTrace("im", "CloudDraftManager", StringUtils3.concat("[CloudDraftManager] recoverDraft. cid=", conversation.conversationId()));
        return drafts.get(conversation.conversationId());
    }

    protected void clearDraft(Conversation conversation) {
        if (!initialized || conversation == null) {
            return;
        }

        String cid = conversation.conversationId();
        drafts.remove(cid);
        draftStore.removeKey(cid);
        touchConversation(conversation.conversationId(), false);

        TraceUtil.recordTrace("im", "CloudDraftManager", StringUtils3.concat("[LocalDraftManager] clear. cid=", conversation.conversationId()));
    }

    private String serializeDraft(DraftModel draft) {
        DraftModel realSerializedDraft = draft.copy();
        realSerializedDraft.mDraftText = replaceAtMentions(realSerializedDraft.mDraftText, realSerializedDraft.mAtUidMap, true);
        realSerializedDraft.mDraftText = AtRoleHelper.restoreAtTokens(realSerializedDraft.mDraftText, (Map) realSerializedDraft.mAtRoleIdMap, (Map) null);
        return JsonUtils.toJson(realSerializedDraft, SerializerFeature.WriteNonStringKeyAsString);
    }

    // Swaps "@name\u0007" mentions with "@uid " tokens (to uid form when uploading, back to names otherwise)
    private String replaceAtMentions(String originContent, Map<Long, String> atUids, boolean isUpload2Cloud) {
        if (originContent == null || atUids == null || atUids.isEmpty()) {
            return originContent;
        }

        String content = originContent;
        Iterator<Map.Entry<Long, String>> iterator = atUids.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            String name = entry.getValue();
            String newSymbolName = StringUtils3.join("@", name, '\u0007');
            String newSymbolId = StringUtils3.join("@", key, ' ');
            if (isUpload2Cloud) {
                content = content.replace(newSymbolName, newSymbolId);
            } else {
                content = content.replace(newSymbolId, newSymbolName);
            }
        }

        return content;
    }

    private void evictOldestDraft() {
        long minTime = Long.MAX_VALUE;
        String cid = null;
        Iterator<Map.Entry<String, DraftModel>> iterator = drafts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DraftModel> entry = iterator.next();
            DraftModel model = entry.getValue();
            if (model.mUpdateTime < minTime) {
                minTime = model.mUpdateTime;
                cid = entry.getKey();
            }
        }

        if (cid != null) {
            drafts.remove(cid);
            draftStore.removeKey(cid);
        }

        touchConversation(cid, false);
    }

    private void touchConversation(String cid, boolean needUpdateModifyTime) {
        Conversation conversation = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(cid);
        if (conversation == null) {
            return;
        }

        if (needUpdateModifyTime) {
            conversation.updateLastModifyTime(System.currentTimeMillis());
        } else {
            Message lastMessage = conversation.latestMessage();
            if (lastMessage != null) {
                conversation.updateLastModifyTime(lastMessage.createdAt());
            }
        }
        ConversationListenerRegistry.notifyConversationUpdated(conversation);
    }

    protected void init() {
        if (!ImGrayConfig.isChatCloudDraftEnabled()) {
            return;
        }

        if (initialized) {
            return;
        }

        long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        if (uid == 0) {
            return;
        }

        TraceUtil.recordTrace("im", "CloudDraftManager", "[CloudDraftManager] init start");
        try {
            TangleManager2.getInstance().init(ResourceUtils.getContext());
            TangleLoader loader = TangleManager2.getInstance().getLoader();
            if (loader != null) {
                String url = String.format(Locale.getDefault(), "tangle://dingtalk/im_draft/im_conversation_draft?uid=%d", uid);
                Logger3.logParts("CloudDraftManager", "url:", url);

                loader.load(url, DJContainerPolicy.IM_SINGLE_USER, new TangleLoader.LoadCallback() {
                    @Override
                    public void onError(String code, String errorMsg) {
                    }
                });
            }
        } catch (Throwable t) {
            TraceUtil.recordTrace("im", "CloudDraftManager", "[CloudDraftManager] init failed. " + t.toString());
        }
    }

    protected void release() {
        initialized = false;
        drafts.clear();

        if (draftStore != null) {
            draftStore.removeEventListener(draftStoreListener);
        }

        if (draftSyncSession != null) {
            draftSyncSession.close();
            draftSyncSession = null;
        }
    }
}
