package com.alibaba.android.ding.base.objects;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import taurus.ObservableValue;

/**
 * A ding, as handed to the favorite module. Its count (how many of it are still open) can be
 * observed.
 */
public class ObjectDing implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dingId;

    private transient ObservableValue<Integer> count = new ObservableValue<Integer>(0, 0);

    public String getDingId() {
        return dingId;
    }

    public void setDingId(String dingId) {
        this.dingId = dingId;
    }

    public int getCount() {
        return count.getValue();
    }

    /** Sets the count; observers hear of a change. */
    public void setCount(int value) {
        count.setValue(value);
    }

    public void addObserver(ObservableValue.ValueObserver<Integer> observer) {
        count.addObserver(observer);
    }

    public void removeObserver(ObservableValue.ValueObserver<Integer> observer) {
        count.removeObserver(observer);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        count = new ObservableValue<Integer>(0, 0);
    }
}
