/*
 * Holds one BooleanLiveData that is created with this ViewModel and returned by getModel, so every
 * caller sharing this ViewModel instance observes and sets the same value.
 */
package com.alibaba.taurus.contactselect.viewmodel;

import android.arch.lifecycle.ViewModel;

import taurus.BooleanLiveData;

public class ContactSelectModeMultiViewModel extends ViewModel {

    private BooleanLiveData model;

    public ContactSelectModeMultiViewModel() {
        this.model = new BooleanLiveData();
    }

    public BooleanLiveData getModel() {
        return model;
    }

}
