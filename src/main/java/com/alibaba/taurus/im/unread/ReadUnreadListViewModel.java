package com.alibaba.taurus.im.unread;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the members picked in a read / unread list's select mode. Observers get the whole picked
 * set each time it changes.
 */
public class ReadUnreadListViewModel extends ViewModel implements Serializable {

    private final SelectedLiveData readUnreadListLiveData = new SelectedLiveData();

    public SelectedLiveData getReadUnreadListLiveData() {
        return readUnreadListLiveData;
    }

    /**
     * The picked members; every change hands observers a fresh copy of the set. Observers are
     * typed Object (the list adapter observes it so), while getValue gives the set itself.
     */
    public static class SelectedLiveData extends LiveData<Object> implements Serializable {

        private final Set<ReadUnReadListModel> items = new LinkedHashSet<>();

        public SelectedLiveData() {
            setValue(new LinkedHashSet<ReadUnReadListModel>());
        }

        @SuppressWarnings("unchecked")
        @Override
        public Set<ReadUnReadListModel> getValue() {
            return (Set<ReadUnReadListModel>) super.getValue();
        }

        public void addItem(ReadUnReadListModel item) {
            if (item != null && items.add(item)) {
                publish();
            }
        }

        public void addItems(Collection<ReadUnReadListModel> newItems) {
            if (newItems != null && items.addAll(newItems)) {
                publish();
            }
        }

        public void removeItem(ReadUnReadListModel item) {
            if (items.remove(item)) {
                publish();
            }
        }

        /** Keeps only the members that are also in others. */
        public void retainsAll(Collection<ReadUnReadListModel> others) {
            if (others != null && items.retainAll(others)) {
                publish();
            }
        }

        public void clear() {
            items.clear();
            publish();
        }

        /** Only the picked members travel (in an intent); the value is set again from them. */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            publish();
        }

        private void publish() {
            setValue(new LinkedHashSet<>(items));
        }
    }
}
