/*
 * Narrows a DingModel to what the current user sees. The copy constructor finds this user's entry
 * among the receivers to derive readStatus, copies the shared fields and marks the result as
 * unsynced. Equality and hashing use only creator and dingId, so two copies of the same ding with
 * different read states compare equal.
 */
package com.alibaba.taurus.im.ding.components.crateding.model;

import android.text.TextUtils;

import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.base.model.ding.DingModel.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import taurus.SessionManager;

/**
 * 该Ding消息谁具体化到是否已经阅读
 */
public class DingReceiveModel extends DingModel {
    /**
     * 是否已读（已读/未读）
     */
    public String readStatus;

    public DingReceiveModel() {
    }

    public DingReceiveModel(DingModel dingModel) {
        // Null receivers are treated as an empty list, which makes readStatus fall back to UNREAD.
        List<Target> targets = dingModel.receivers == null ? new ArrayList<>(0) : dingModel.receivers;
        Target myselfTarget = null;
        for (Target receiver : targets) {
            // Compares each receiver against the session user id as a string; if the user appears
            // more than once, the last match wins.
            if (TextUtils.equals(receiver.userId, String.valueOf(SessionManager.getInstance().getUserId()))) {
                myselfTarget = receiver;
            }
        }
        readStatus = myselfTarget == null? ReadStatus.UNREAD : myselfTarget.readStatus;
        bodyType = dingModel.bodyType;
        creator = dingModel.creator;
        dingBody = dingModel.dingBody;
        source = dingModel.source;
        notifyType = dingModel.notifyType;
        bodyType = dingModel.bodyType;
        createTime = dingModel.createTime;
        dingId = dingModel.dingId;
        isSent = false; // 新建对象默认是未同步
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DingReceiveModel that = (DingReceiveModel) o;

        // Expects creator and dingId to be non-null on both objects, and hashCode relies on the
        // same two fields.
        if (!creator.equals(that.creator)) return false;
        return dingId.equals(that.dingId);

    }

    @Override
    public int hashCode() {
        int result = creator.hashCode();
        result = 31 * result + dingId.hashCode();
        return result;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReadStatus {
        String UNREAD = "unread";
        String READ = "read";
    }
}
