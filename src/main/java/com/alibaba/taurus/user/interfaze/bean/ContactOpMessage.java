/*
 * An event announcing a change to one contact: deletion, addition or update, or a new memo,
 * identified by the contact's user id and optionally carrying a memo and an apply view model.
 */
package com.alibaba.taurus.user.interfaze.bean;

import com.alibaba.dinggov.bundle.contact.model.ContactApplyViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.Event2;

public class ContactOpMessage implements Event2 {
    public int type;
    public String contactUserId;
    public String memo;
    public ContactApplyViewModel applyModel;

    public ContactOpMessage(@ContactOpType int type, String contactUserId) {
        this.type = type;
        this.contactUserId = contactUserId;
    }

    public ContactOpMessage(@ContactOpType int type, String contactUserId, String memo) {
        this.type = type;
        this.contactUserId = contactUserId;
        this.memo = memo;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }

    /**
     * Source-retained, so it only guides tools and callers; nothing at runtime stops other int
     * values being stored in type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContactOpType {
        int DEL_CONTACT = 0;     // 删除联系人
        int RECEIVE_CONTACT = 1; // 新增或者更新联系人

        int MEMO_CONTACT = 2;    //更新联系人备注信息
    }
}
