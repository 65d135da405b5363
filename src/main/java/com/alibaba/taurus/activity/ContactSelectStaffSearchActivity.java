/*
 * Hosts a SearchChatMsgListByCidComponent as a full-screen search page, without the standard
 * action bar. Its view fills search_content_container, and the component is mounted in onCreate
 * with the intent extras and unmounted in onDestroy. handleEvent returns false, so no event is
 * consumed here.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.components.chatsearch.SearchChatMsgListByCidComponent;

import taurus.AppStrings;
import taurus.ItemData;

/**
 * 选人组件顶部搜索控件承载页面
 */
public class ContactSelectStaffSearchActivity extends BaseActionBarActivity implements IEventHandler {

    private SearchChatMsgListByCidComponent contactStaffSearchComponent;

    @Override
    public int getLayoutId() {
        return AppStrings.layout.activity_chatmsg_search;
    }
    @Override
    public String getPageName() {
        // The name is set lazily and kept, so a value already set in mPageName is left alone.
        if(mPageName == null){
            mPageName = "Address_Search";
        }
        return mPageName;
    }
    /**
     * 不需要通用tab
     */
    @Override
    public boolean needActionBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    private void initView(){
        contactStaffSearchComponent = new SearchChatMsgListByCidComponent(this);

        FrameLayout childView= (FrameLayout) findViewById(AppStrings.id.search_content_container);
        // The component's content view is sized to match its container in both directions.
        childView.addView(contactStaffSearchComponent.getView().getContentView(),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Mounting comes after the view is attached, and the component gets the intent extras as
        // its arguments.
        contactStaffSearchComponent.onComponentMounted(this, getIntent().getExtras());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contactStaffSearchComponent.onComponentUnMounted(this);
    }

    @Override
    public boolean handleEvent(ItemData itemData) {
        return false;
    }

}
