/*
 * Hosts the ding list: onCreate mounts a DingListComponent into its container under a back-button
 * header, and onDestroy unmounts it. Every resume after the first refreshes the list's view.
 */
package com.alibaba.taurus.im.ding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.im.ding.components.dinglist.DingListComponent;

import taurus.AppResources9;
import taurus.DingMessageUtils;

/**
 * @desc 大列表的容器页面
 */
public class DingListActivity extends BaseActionBarActivity {
    private DingListComponent listComponent;
    /**
     * The first onResume directly follows onCreate, so only returns to this screen trigger a
     * refresh.
     */
    private boolean resumed = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(DingMessageUtils.getDingAlias());
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(AppResources9.LayoutIds.ding_list_actionbar_back, null);
        this.setLeftCustomView(rootView);
        listComponent = new DingListComponent(this);
        listComponent.onComponentMounted(this, getIntent().getExtras());
        FrameLayout frameLayout = (FrameLayout) findViewById(AppResources9.IdResources.ding_list_container);
        View view = listComponent.getView().getContentView();
        frameLayout.addView(view);
    }

    @Override
    public void onResume() {

        super.onResume();
        if(resumed){
            listComponent.getView().refresh();
        }else{
            resumed = true;
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.activity_ding_list;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unmounts after the base onDestroy, giving the component a chance to release what it
        // registered with this activity.
        listComponent.onComponentUnMounted(this);
    }
}
