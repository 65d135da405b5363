package com.alibaba.android.dingtalkim.chat.draft;

import java.util.HashMap;
import java.util.Map;

/**
 * An unsent message kept for a conversation: its text with the people and roles it mentions, the
 * translation shown with it, and for a reply (type 1) the message replied to.
 */
public class DraftModel {

    /** 0 a plain draft, 1 a reply draft. */
    public int mType;
    /** Where the draft was recovered from: 1 local, 2 cloud. */
    public int mMode;
    public String mDraftText;
    /** Mentioned people, uid to nick. */
    public Map<Long, String> mAtUidMap;
    /** Mentioned group roles, role id to name. */
    public Map<Long, String> mAtRoleIdMap;
    public String mTransText;
    /** The message replied to, for a reply draft. */
    public long mMsgId;
    /** When the draft was last saved (ms). */
    public long mUpdateTime;

    public DraftModel(int type) {
        this.mType = type;
        this.mUpdateTime = System.currentTimeMillis();
    }

    public int getType() {
        return mType;
    }

    public String getDraftText() {
        return mDraftText;
    }

    public Map<Long, String> getAtUidMap() {
        return mAtUidMap;
    }

    public Map<Long, String> getAtRoleIdMap() {
        return mAtRoleIdMap;
    }

    public String getTransText() {
        return mTransText;
    }

    /** A copy whose maps can be changed without touching this draft. */
    public DraftModel copy() {
        DraftModel copy = new DraftModel(mType);
        copy.mDraftText = mDraftText;
        copy.mAtUidMap = mAtUidMap != null ? new HashMap<>(mAtUidMap) : null;
        copy.mAtRoleIdMap = mAtRoleIdMap != null ? new HashMap<>(mAtRoleIdMap) : null;
        copy.mTransText = mTransText;
        copy.mMode = mMode;
        copy.mMsgId = mMsgId;
        copy.mUpdateTime = mUpdateTime;
        return copy;
    }
}
