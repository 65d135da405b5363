package com.alibaba.android.dingtalkim.base.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A group bill as its chat message carries it. Two bills are equal when they are of the same
 * message.
 */
public class GroupBillDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String messageId;
    public String creatorUid;
    public String groupBillName;
    public String linkUrl;
    public List<GroupBillAmount> bill;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupBillDo)) {
            return false;
        }
        return TextUtils.equals(messageId, ((GroupBillDo) o).messageId);
    }

    @Override
    public int hashCode() {
        return messageId != null ? messageId.hashCode() : 0;
    }
}
