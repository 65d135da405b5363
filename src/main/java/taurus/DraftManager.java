/*
 * Gives one entry point for chat drafts over a local store kept on the conversation and a cloud
 * store. Reads prefer the local draft and fall back to the cloud one. Writes and clears take bit
 * flags that choose one or both stores. init and release reach only the cloud manager, whose
 * methods do nothing while its initialized flag is false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.draft.DraftModel;
import com.alibaba.wukong.im.Conversation;

public class DraftManager {
    private final LocalDraftManager localDraftManager;
    private final CloudDraftManager cloudDraftManager;

    public void init() {
        cloudDraftManager.init();
    }

    public void release() {
        cloudDraftManager.release();
    }

    public boolean hasDraft(Conversation conversation) {
        // True if either store holds a draft; the cloud check is skipped when the local one
        // succeeds.
        return localDraftManager.hasLocalDraft(conversation) || cloudDraftManager.hasDraft(conversation);
    }

    public String getDraftText(Conversation conversation) {
        String text = localDraftManager.getLocalDraftText(conversation);
        // An empty or null local text sends the read on to the cloud store.
        if (TextUtils.isEmpty(text)) {
            text = cloudDraftManager.getDraftText(conversation);
        }

        return text;
    }

    // scene bit 1: local draft, bit 2: cloud draft
    public void saveDraft(Conversation conversation, DraftModel draft, int scene) {
        if ((scene & 1) != 0) {
            localDraftManager.saveLocalDraft(conversation, draft);
        }

        if ((scene & 2) != 0) {
            cloudDraftManager.saveDraft(conversation, draft);
        }
    }

    public DraftModel recoverDraft(Conversation conversation) {
        DraftModel localDraft = localDraftManager.recoverLocalDraft(conversation);
        if (localDraft != null) {
            // mMode records the source: 1 for a local draft and 2 for a cloud draft. Null comes
            // back when neither store has one.
            localDraft.mMode = 1;
            return localDraft;
        }

        DraftModel cloudDraft = cloudDraftManager.recoverDraft(conversation);
        if (cloudDraft != null) {
            cloudDraft.mMode = 2;
        }

        return cloudDraft;
    }

    public void clearDraft(Conversation conversation) {
        // The value 3 sets both bits, so both stores are cleared.
        int scene = 3;
        clearDraftByFlags(conversation, scene);
    }

    public void clearDraftByFlags(Conversation conversation, int scene) {
        if ((scene & 1) != 0) {
            localDraftManager.clearLocalDraft(conversation);
        }

        if ((scene & 2) != 0) {
            cloudDraftManager.clearDraft(conversation);
        }
    }

    /**
     * The constructor is private so the holder's instance is the only one.
     */
    private DraftManager() {
        localDraftManager = new LocalDraftManager();
        cloudDraftManager = new CloudDraftManager();
    }

    public static DraftManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily
     * under the JVM's class-initialization guarantees.
     */
    static class InstanceHolder {
        private static final DraftManager INSTANCE = new DraftManager();

        private InstanceHolder() {
        }
    }
}
