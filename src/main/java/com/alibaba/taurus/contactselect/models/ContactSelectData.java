package com.alibaba.taurus.contactselect.models;

import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts chosen so far in a contact picker. The value is never null; each change publishes
 * a new list, so observers can keep the list they were given.
 */
public class ContactSelectData extends MutableLiveData<List<ContactSelectModel>> {

    /** The most recently published list, including one whose post is still pending. */
    private volatile List<ContactSelectModel> latest = new ArrayList<ContactSelectModel>();

    public ContactSelectData() {
        setValue(latest);
    }

    /** Adds a contact unless an equal one is already chosen. */
    public void addContact(ContactSelectModel model) {
        List<ContactSelectModel> current = current();
        if (model == null || current.contains(model)) {
            return;
        }
        List<ContactSelectModel> next = new ArrayList<>(current);
        next.add(model);
        publish(next);
    }

    /** Removes the chosen contact equal to this one, if any. */
    public void removeContact(ContactSelectModel model) {
        List<ContactSelectModel> current = current();
        if (model == null || !current.contains(model)) {
            return;
        }
        List<ContactSelectModel> next = new ArrayList<>(current);
        next.remove(model);
        publish(next);
    }

    /** Unchooses every contact. */
    public void clear() {
        publish(new ArrayList<ContactSelectModel>());
    }

    private List<ContactSelectModel> current() {
        List<ContactSelectModel> value = latest;
        return value == null ? new ArrayList<ContactSelectModel>() : value;
    }

    private void publish(List<ContactSelectModel> list) {
        latest = list;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(list);
        } else {
            postValue(list);
        }
    }
}
