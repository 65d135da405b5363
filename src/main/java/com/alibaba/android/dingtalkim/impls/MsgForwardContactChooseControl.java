package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import taurus.StorageWriter;

/**
 * The forward page's choice of contacts in its search. A single choice is written to the page
 * (which opens the chat with the contact); every change of a multiple choice is flagged to the
 * page, which then takes the choice as its recipients.
 */
public class MsgForwardContactChooseControl extends MsgForwardChooseControl<UserIdentityObject> {

    private static final long serialVersionUID = 1L;

    public MsgForwardContactChooseControl(StorageWriter writer) {
        super(writer, UserIdentityObject.class);
    }

    @Override
    public boolean onSingleChoose(Object obj) {
        if (!(obj instanceof UserIdentityObject)) {
            return false;
        }
        if (writer != null) {
            writer.write((UserIdentityObject) obj);
        }
        return true;
    }

    @Override
    public long[] getChooseResultIds() {
        long[] ids = new long[chosen.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = chosen.get(i).uid;
        }
        return ids;
    }

    /** Contacts are the same when their uids are. */
    @Override
    protected boolean isSame(UserIdentityObject a, UserIdentityObject b) {
        return a.uid == b.uid;
    }
}
