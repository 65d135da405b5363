package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalk.userbase.ChooseControlAdapter;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.ArrayList;
import java.util.List;

import taurus.ConversationUtils2;
import taurus.StorageWriter;

/**
 * The forward page's choice of group conversations in its search. A choice, single or multiple,
 * is flagged to the page, which then takes the choice as its recipients. setChoosedList takes the
 * page's own recipients without flagging back.
 */
public class MsgForwardGroupChooseControl extends ChooseControlAdapter {

    private static final long serialVersionUID = 1L;

    private final transient StorageWriter writer;
    private final ArrayList<DingtalkConversation> chosen = new ArrayList<>();

    public MsgForwardGroupChooseControl(StorageWriter writer) {
        this.writer = writer;
    }

    @Override
    public ArrayList<DingtalkConversation> getChooseResult() {
        return new ArrayList<>(chosen);
    }

    @Override
    public boolean onSingleChoose(Object obj) {
        if (!(obj instanceof DingtalkConversation)) {
            return false;
        }
        chosen.clear();
        chosen.add((DingtalkConversation) obj);
        notifyWriter();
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
    public ArrayList<DingtalkConversation> getChooseResultHaveId() {
        return getChooseResult();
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
        if (!(obj instanceof DingtalkConversation) || indexOf(obj) >= 0) {
            return false;
        }
        chosen.add((DingtalkConversation) obj);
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

    /** Conversations are the same when their ids are. */
    private int indexOf(Object obj) {
        if (!(obj instanceof DingtalkConversation)) {
            return -1;
        }
        String cid = ConversationUtils2.getConversationId((DingtalkConversation) obj);
        for (int i = 0; i < chosen.size(); i++) {
            if (cid != null && cid.equals(ConversationUtils2.getConversationId(chosen.get(i)))) {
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
