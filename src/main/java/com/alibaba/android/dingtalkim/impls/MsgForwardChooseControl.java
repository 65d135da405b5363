package com.alibaba.android.dingtalkim.impls;

import com.alibaba.android.dingtalk.userbase.ChooseControlAdapter;

import java.util.ArrayList;
import java.util.List;

import taurus.StorageWriter;

/**
 * The forward page's choice of one kind of recipient in its search (contacts or group
 * conversations). Every change of a multiple choice is flagged to the page, which then takes the
 * choice as its recipients. setChoosedList takes the page's own recipients without flagging back.
 * A subclass says which items are the same one and what a single choice does.
 */
public abstract class MsgForwardChooseControl<T> extends ChooseControlAdapter {

    private static final long serialVersionUID = 1L;

    protected final transient StorageWriter writer;
    protected final ArrayList<T> chosen = new ArrayList<>();
    private final Class<T> type;

    protected MsgForwardChooseControl(StorageWriter writer, Class<T> type) {
        this.writer = writer;
        this.type = type;
    }

    /** Whether two items stand for the same recipient. */
    protected abstract boolean isSame(T a, T b);

    @Override
    public ArrayList<T> getChooseResult() {
        return new ArrayList<>(chosen);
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
    public ArrayList<T> getChooseResultHaveId() {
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
        if (!type.isInstance(obj) || indexOf(obj) >= 0) {
            return false;
        }
        chosen.add(type.cast(obj));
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

    private int indexOf(Object obj) {
        if (!type.isInstance(obj)) {
            return -1;
        }
        T item = type.cast(obj);
        for (int i = 0; i < chosen.size(); i++) {
            if (isSame(item, chosen.get(i))) {
                return i;
            }
        }
        return -1;
    }

    protected void notifyWriter() {
        if (writer != null) {
            writer.writeFlag(true);
        }
    }
}
