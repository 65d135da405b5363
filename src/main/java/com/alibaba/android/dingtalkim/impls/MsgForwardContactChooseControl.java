package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalk.userbase.ChooseControlAdapter;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.List;

import taurus.StorageWriter;

/**
 * The forward page's choice of contacts in its search. A single choice is written to the page
 * (which opens the chat with the contact); every change of a multiple choice is flagged to the
 * page, which then takes the choice as its recipients. setChoosedList takes the page's own
 * recipients without flagging back.
 */
public class MsgForwardContactChooseControl extends ChooseControlAdapter {

    private static final long serialVersionUID = 1L;

    private final transient StorageWriter writer;
    private final ArrayList<UserIdentityObject> chosen = new ArrayList<>();

    public MsgForwardContactChooseControl(StorageWriter writer) {
        this.writer = writer;
    }

    @Override
    public ArrayList<UserIdentityObject> getChooseResult() {
        return new ArrayList<>(chosen);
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
    public boolean addChooseObject(Object obj) {
        if (!add(obj)) {
            return false;
        }
        notifyWriter();
        return true;
    }

    @Override
    public boolean addChooseObject(List objList) {
        boolean changed = false;
        if (objList != null) {
            for (Object obj : objList) {
                changed |= add(obj);
            }
        }
        if (changed) {
            notifyWriter();
        }
        return changed;
    }

    @Override
    public boolean removeChooseObject(Object obj) {
        if (!remove(obj)) {
            return false;
        }
        notifyWriter();
        return true;
    }

    @Override
    public boolean removeChooseObject(ArrayList objsList) {
        boolean changed = false;
        if (objsList != null) {
            for (Object obj : objsList) {
                changed |= remove(obj);
            }
        }
        if (changed) {
            notifyWriter();
        }
        return changed;
    }

    @Override
    public void clear() {
        chosen.clear();
    }

    @Override
    public boolean containsKeyByObject(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public boolean isHasSelected(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public ArrayList<UserIdentityObject> getChooseResultHaveId() {
        return getChooseResult();
    }

    @Override
    public long[] getChooseResultIds() {
        long[] ids = new long[chosen.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = chosen.get(i).uid;
        }
        return ids;
    }

    @Override
    public void setChoosedList(ArrayList existList) {
        chosen.clear();
        if (existList != null) {
            for (Object obj : existList) {
                add(obj);
            }
        }
    }

    private boolean add(Object obj) {
        if (!(obj instanceof UserIdentityObject) || indexOf(obj) >= 0) {
            return false;
        }
        chosen.add((UserIdentityObject) obj);
        return true;
    }

    private boolean remove(Object obj) {
        int index = indexOf(obj);
        if (index < 0) {
            return false;
        }
        chosen.remove(index);
        return true;
    }

    /** Contacts are the same when their uids are. */
    private int indexOf(Object obj) {
        if (!(obj instanceof UserIdentityObject)) {
            return -1;
        }
        long uid = ((UserIdentityObject) obj).uid;
        for (int i = 0; i < chosen.size(); i++) {
            if (chosen.get(i).uid == uid) {
                return i;
            }
        }
        return -1;
    }

    private void notifyWriter() {
        if (writer != null) {
            writer.writeFlag(true);
        }
    }
}
