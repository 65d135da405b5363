/*
 * Keeps a chat draft on the conversation itself. The text goes into the conversation's draft
 * message, and the type, mention maps, translation and message id go into its local extras under
 * fixed keys. saveLocalDraft writes both, recoverLocalDraft rebuilds a DraftModel from them, and
 * clearLocalDraft removes the keys and empties the text. A draft counts as present only when the
 * draft message text is non-empty.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.draft.DraftModel;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

/*package*/class LocalDraftManager {
    protected boolean hasLocalDraft(Conversation conversation) {
        if (conversation == null) {
            return false;
        }

        return !TextUtils.isEmpty(conversation.draftMessage());
    }

    protected String getLocalDraftText(Conversation conversation) {
        if (conversation == null) {
            return "";
        }

        // The stored value comes back as is, even if empty or null; DraftManager treats either as
        // no local draft.
        return conversation.draftMessage();
    }

    protected void saveLocalDraft(Conversation conversation, DraftModel draft) {
        if (conversation == null || draft == null || TextUtils.isEmpty(draft.getDraftText())) {
            return;
        }

        // This rewrites the caller's draft text in place before storing it, so the passed model
        // holds the converted text afterwards. On reading back, recoverLocalDraft applies
        // replaceAtTokensWithNames with the stored role map.
        draft.mDraftText = AtRoleHelper.restoreAtTokens(draft.getDraftText(), (Map) draft.mAtRoleIdMap, (Map) null);
        conversation.updateDraftMessage(draft.getDraftText());
        Map<String, String> localExtras = conversation.localExtras();
        // A conversation without extras gets a fresh map, which updateLocalExtras stores below.
        if (localExtras == null) {
            localExtras = new HashMap<String, String>();
        }

        localExtras.put("draft_type", String.valueOf(draft.getType()));
        if (draft.getAtUidMap() != null) {
            localExtras.put("at_uids", StringUtils3.mapToString(draft.getAtUidMap()));
        }
        if (draft.getAtRoleIdMap() != null) {
            localExtras.put("at_role_ids", StringUtils3.mapToString(draft.getAtRoleIdMap()));
        }
        if (!TextUtils.isEmpty(draft.getTransText())) {
            localExtras.put("translate_text", draft.getTransText());
        }
        // A message id is kept only for type 1 drafts, and only when it is not -1.
        if (draft.mType == 1 && draft.mMsgId != -1) {
            localExtras.put("draft_msg_id", String.valueOf(draft.mMsgId));
        }

        TraceUtil.recordTrace("im", "LocalDraftManager", StringUtils3.concat("[LocalDraftManager] saveDraft. cid=", conversation.conversationId()));
        conversation.updateLocalExtras(localExtras);
    }

    protected DraftModel recoverLocalDraft(Conversation conversation) {
        if (conversation == null) {
            return null;
        }

        // With no draft text there is no draft, even if keys remain in the extras.
        if (TextUtils.isEmpty(conversation.draftMessage())) {
            return null;
        }

        Map<String, String> localExtras = conversation.localExtras();
        // Without extras the type and mention maps cannot be rebuilt, so null is returned even
        // though text exists.
        if (localExtras == null) {
            return null;
        }

        // A missing type falls back to 0, the default handed to parseInt.
        int type = NumberUtils.parseInt(localExtras.get("draft_type"), 0);
        DraftModel draft = new DraftModel(type);

        draft.mAtUidMap = StringUtils3.parseLongMap(localExtras.get("at_uids"));
        draft.mAtRoleIdMap = StringUtils3.parseLongMap(localExtras.get("at_role_ids"));
        draft.mDraftText = AtRoleHelper.replaceAtTokensWithNames(conversation.draftMessage(), draft.mAtRoleIdMap);
        // This mirrors the save rule: only type 1 reads back a message id.
        if (draft.mType == 1) {
            draft.mMsgId = NumberUtils.parseLong(localExtras.get("draft_msg_id"));
        }

        TraceUtil.recordTrace("im", "LocalDraftManager", StringUtils3.concat("[LocalDraftManager] recoverDraft. cid=", conversation.conversationId()));
        return draft;
    }

    protected void clearLocalDraft(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // With no extras there are no keys to remove, so only the text is emptied and no trace is
        // recorded.
        if (conversation.localExtras() == null) {
            conversation.updateDraftMessage("");
            return;
        }

        Map<String, String> localExtras = conversation.localExtras();
        localExtras.remove("at_uids");
        localExtras.remove("at_role_ids");
        localExtras.remove("translate_text");
        localExtras.remove("draft_type");
        localExtras.remove("draft_msg_id");
        // The five keys that save may set are removed, and the extras are written back before the
        // text is emptied.
        conversation.updateLocalExtras(localExtras);
        conversation.updateDraftMessage("");

        TraceUtil.recordTrace("im", "LocalDraftManager", StringUtils3.concat("[LocalDraftManager] clear. cid=", conversation.conversationId()));
    }
}
