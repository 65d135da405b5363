/*
 * Drives the group selection list from a view model shared across the activity. onStart reads the
 * mode and asks the view model for all groups; the first successful load is sent out as an
 * EVENT_MY_GROUP_DATA event. Each value the view model posts to its live data triggers
 * loadMoreGroup, which requests the next page for the stored mode and shows it in the view. Errors
 * from either load replace the list with the view's error state.
 */
package com.alibaba.taurus.contactselect.components.group;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

import java.util.List;

import taurus.ApiError;
import taurus.GroupSelectData;
import taurus.ItemData;
import taurus.MyGroupSelectView;
import taurus.SignCallback;

public class MyGroupSelectPresenter extends BaseComponentPresenter<MyGroupSelectView> {

    private static final String TAG = "MyGroupSelectPresenter";
    private Context mContext;

    private MyGroupSelectViewModel groupSelectModel;

    /**
     * Set from the key_mode extra in onStart. Mode 0 pages the groups owned by the current user;
     * any other value pages the rest (see the view model's loadPage). onStart reads it before
     * starting the load, so the pages requested after that load use it.
     */
    private int mode;

    public MyGroupSelectPresenter(Activity activity) {
        this.mContext = activity;
        // The activity must be both a FragmentActivity and a LifecycleOwner, or these casts throw.
        // The view model is scoped to the activity, so every request for this class from the same
        // activity returns the same instance.
        FragmentActivity fragmentActivity = (FragmentActivity) mContext;
        groupSelectModel = ViewModelProviders.of(fragmentActivity).get(MyGroupSelectViewModel.class);
        // The observer lives as long as the activity's lifecycle. While that lifecycle is active,
        // each group set posted by the view model immediately requests a page.
        groupSelectModel.getGroupsLiveData().observe(((LifecycleOwner) activity), data ->
                loadMoreGroup());
    }

    @Override
    public void onStart(Bundle extras) {
        mode = extras.getInt("key_mode");
        getAllGroup();
    }

    public void getAllGroup() {
        if (getView() != null) {
            getView().showLoading();
        }
        groupSelectModel.loadAllGroups(new SignCallback<GroupSelectData>() {
            @Override
            public void onError(ApiError error) {
                onGroupError(error);
            }

            @Override
            public void onSuccess(GroupSelectData data) {
                onGroupLoaded(data);
            }

            // The spinner is hidden before dispatching, so handlers of the event run with loading
            // already dismissed.
            public void onGroupLoaded(GroupSelectData data) {
                if (getView() != null) {
                    getView().hideLoading();
                }
                ItemData<GroupSelectData> itemData = new ItemData<>("EVENT_MY_GROUP_DATA");
                itemData.data = data;
                dispatchEvent(itemData);
            }

            public void onGroupError(ApiError error) {
                if (getView() != null) {
                    getView().showError();
                }
            }
        });
    }

    public void loadMoreGroup() {
        groupSelectModel.loadPage(mode, new SignCallback<List<GroupSelectData.GroupItem>>() {

            @Override
            public void onError(ApiError error) {
                onGroupError(error);
            }

            @Override
            public void onSuccess(List<GroupSelectData.GroupItem> groups) {
                onMoreGroupsLoaded(groups);
            }

            // A null list means no more data or nothing to page, and it is passed to the view
            // unchanged.
            public void onMoreGroupsLoaded(List<GroupSelectData.GroupItem> groups) {
                if (getView() != null) {
                    getView().showGroups(groups);
                }
            }

            public void onGroupError(ApiError error) {
                if (getView() != null) {
                    getView().showError();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposes pending conversation processing so that no result reaches this presenter after
        // it is gone, unless the activity is only being recreated and keeps the view model.
        if (!((Activity) mContext).isChangingConfigurations()) {
            groupSelectModel.clear();
        }
    }

    /**
     * This presenter consumes no events and leaves all of them to other handlers.
     */
    @Override
    public boolean handleEvent(ItemData itemData) {
        return false;
    }

}
