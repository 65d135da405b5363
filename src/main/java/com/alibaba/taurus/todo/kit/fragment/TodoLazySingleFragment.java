/*
 * Delays loadData until the fragment is both visible to the user and past onActivityCreated;
 * whichever of the two callbacks arrives second triggers the load. The loaded flag then blocks
 * further loads unless loadIfReady(true) forces one.
 */
package com.alibaba.taurus.todo.kit.fragment;

import android.os.Bundle;

import com.alibaba.dinggov.ui.mvp.BaseMVPFragment;

import taurus.Refresher;

public abstract class TodoLazySingleFragment<T extends Refresher> extends BaseMVPFragment<T> {

    protected boolean userVisible;
    protected boolean activityCreated;
    protected boolean loaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        tryLoad();
    }

    public boolean tryLoad() {
        return loadIfReady(false);
    }

    public boolean loadIfReady(boolean forceRefresh) {
        // Returns true only when loadData ran. Example: visible but activity not created gives
        // false; once both flags are true, the first call loads, and later tryLoad calls return
        // false until loadIfReady(true) is used.
        if (userVisible && activityCreated && (!loaded || forceRefresh)) {
            loadData();
            loaded = true;
            return true;
        }
        return false;
    }

    public abstract void loadData();

}
