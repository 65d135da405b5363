/*
 * Screen for creating or modifying a ding. The DingSourceType extra picks the header labels, and
 * two components are mounted into layout containers. Events the components dispatch come back
 * through dispatchEvent to handleEvent. Type changes and recipient selection are handed to the
 * content component. A send success broadcasts a list refresh and closes the screen. The right
 * header button sends with a one-second guard against repeat taps, and the left button forwards a
 * cancel only when modifying.
 */
package com.alibaba.taurus.im.ding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.im.ding.components.crateding.DingContentComponent;
import com.alibaba.taurus.im.ding.components.crateding.DingTypeSelectComponent;

import taurus.AppResources9;
import taurus.DingMessageUtils;
import taurus.ItemData;

/**
 * @desc 创建ding页面
 */
public class DingCreateActivity extends BaseActionBarActivity implements IEventDispatcher, IEventHandler, HeaderWidget.ItemClickListener {
    private static final String TAG = "DingCreateActivity";
    private DingTypeSelectComponent dingTypeSelectComponent;
    private DingContentComponent dingContentComponent;
    /**
     * Stays "new_ding" when the intent has no extras; with extras but no DingSourceType key it
     * becomes "chat". Only "modify_ding" changes the header labels.
     */
    String opreType = "new_ding";
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();

        initContent();
    }

    private void initTitle() {
        Bundle bundle = getIntent().getExtras();
        opreType = "new_ding";
        if(bundle != null){
            opreType = bundle.getString("DingSourceType", "chat");

        }
        setLeftText(this.getResources().getString(AppResources9.StringIds.im_cancel));
        if("modify_ding".equals(opreType)){
            setRightText(this.getResources().getString(AppResources9.StringIds.ding_modify_finish));
            setTitle(DingMessageUtils.formatWithDingAlias(this.getResources().getString(AppResources9.StringIds.ding_modify)));
        }else{
            setRightText(this.getResources().getString(AppResources9.StringIds.send));
            setTitle(DingMessageUtils.formatWithDingAlias(this.getResources().getString(AppResources9.StringIds.create_ding)));
        }
        this.setHeaderMenuClickListener(this);
    }

    private void initContent() {
        FrameLayout topLayout = (FrameLayout) findViewById(AppResources9.IdResources.ding_type_container);
        dingTypeSelectComponent = new DingTypeSelectComponent(this);
        View dingTypeSelectView = dingTypeSelectComponent.getView().getContentView();
        topLayout.addView(dingTypeSelectView);
        dingTypeSelectComponent.setDispatchParent(this);
        // Both components receive the same intent extras that initTitle read.
        dingTypeSelectComponent.onComponentMounted(this, this.getIntent().getExtras());

        FrameLayout centerLayout = (FrameLayout) findViewById(AppResources9.IdResources.read_unread_list_container);
        dingContentComponent = new DingContentComponent(this);
        View dingCenterView = dingContentComponent.getView().getContentView();
        centerLayout.addView(dingCenterView);
        dingContentComponent.onComponentMounted(this, this.getIntent().getExtras());
        dingContentComponent.setDispatchParent(this);


    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.activity_ding_create;
    }

    /**
     * Left empty because this activity is the top of the event chain and has no parent.
     */
    @Override
    public void setDispatchParent(IEventDispatcher ieventDispatcher) {

    }

    @Override
    public boolean dispatchEvent(ItemData itemData) {
        // Events raised by the components are handled here rather than passed further up.
        return handleEvent(itemData);
    }

    @Override
    public boolean handleEvent(ItemData itemData) {

        /**
         * 处理丁类型改变事件 && 接受人选择完成的事件
         */
        if(TextUtils.equals(itemData.tag, "dingTypeChanged") || TextUtils.equals(itemData.tag, "dingRecipientsSelectFinish")){
            // Both tags go to the content component, which holds the ding being edited.
            dingContentComponent.onReceiveEvent(itemData);
            return true;
        }

        /**
         * 通知大列表刷新数据
         */
        if(TextUtils.equals(itemData.tag, "dingSendSuccess")){
            Intent intent = new Intent();
            intent.setAction("dinglist_refresh");
            // Other screens listening for "dinglist_refresh" reload before this one finishes.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            return true;
        }
        // Unknown tags return false so the dispatching component knows nothing consumed them.
        return false;
    }
    /**
     * Starting at 0 lets the first tap pass. A tap at t+800 ms after an accepted tap at t is
     * ignored, and one at t+1200 ms is sent.
     */
    private long startTime = 0;
    @Override
    public boolean onItemClick(View view, String clickTag) {
        if(TextUtils.equals(clickTag, "right")){   //发送丁按钮
            long endTime = System.currentTimeMillis();
            if((endTime - startTime) > 1000) {
                startTime = endTime;
                ItemData data = new ItemData("dingSend");
                dingContentComponent.onReceiveEvent(data);
            }
            // Returns true even for ignored taps, so a repeat tap is consumed and does nothing.
            return true;
        }
        if(TextUtils.equals(clickTag, "left")){   //取消按钮
            ItemData data = new ItemData("dingCancle");
            // In modify mode the cancel is handed to the content component, tagged with the mode
            // in title, and consumed.
            if("modify_ding".equals(opreType)){
                data.title = opreType;
                dingContentComponent.onReceiveEvent(data);
                return true;
            }
            // Outside modify mode the click is left unconsumed.
            return false;
        }
        return false;
    }
}
