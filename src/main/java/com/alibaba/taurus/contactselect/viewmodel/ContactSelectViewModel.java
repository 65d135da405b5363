package com.alibaba.taurus.contactselect.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.alibaba.taurus.contactselect.models.ContactSelectData;

/**
 * Holds the contacts chosen in a contact picker, shared by the picker's pages and components.
 */
public class ContactSelectViewModel extends ViewModel {

    private final ContactSelectData contactSelectData = new ContactSelectData();

    public ContactSelectData getContactSelectData() {
        return contactSelectData;
    }
}
