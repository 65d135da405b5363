package com.alibaba.taurus.im.unread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.wukong.im.Message;

import taurus.ItemData;
import taurus.AppResources9;
import taurus.DingMessageUtils;

public class ReadUnReadListActivity extends BaseActionBarActivity implements IEventDispatcher, IEventHandler, HeaderWidget.ItemClickListener {
    private ReadUnReadListComponent mListComponent;
    private ReadUnReadListParams readUnReadListParams;

    private UnreadDingNotifyComponent dingNotifyComponent;
    private boolean isChooseMode;

    private View backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readUnReadListParams = (ReadUnReadListParams) getIntent().getParcelableExtra("ImReadUnReadListParams");
        String messageTitle = getString(AppResources9.StringIds.message_receiver_list);
        if (readUnReadListParams != null) {
            if (TextUtils.equals("ding", readUnReadListParams.getType())) {
                messageTitle = DingMessageUtils.formatWithDingAlias(getString(AppResources9.StringIds.im_ding_message_receiver));
            } else if (TextUtils.equals("message", readUnReadListParams.getType())) {
                messageTitle = getString(AppResources9.StringIds.message_receiver_list);
            }
        }
        setTitle(readUnReadListParams == null || TextUtils.isEmpty(readUnReadListParams.getPageTitle()) ? messageTitle : readUnReadListParams.getPageTitle());
        setHeaderMenuClickListener(this);
        initBottomContent();
        initContent();
    }

    private void initContent() {
        FrameLayout flContainer = findViewById(AppResources9.IdResources.read_unread_list_container);
        mListComponent = new ReadUnReadListComponent(this);
        if (mListComponent.getView() != null) {
            flContainer.addView(mListComponent.getView().getContentView());
        }
        mListComponent.onComponentMounted(this, getIntent().getExtras());
        mListComponent.setDispatchParent(this);
    }

    private void initBottomContent() {
        if (readUnReadListParams != null) {
            switch (readUnReadListParams.getType()) {
                case "message":
                    //如果是钉消息，展示钉提醒组件
                    Message sourceMessage = (Message) getIntent().getSerializableExtra("DingSourceMessage");
                    if (DingMessageUtils.isDingMessage(sourceMessage)) {
                        FrameLayout flContainer = findViewById(AppResources9.IdResources.read_unread_function_container);
                        dingNotifyComponent = new UnreadDingNotifyComponent(this);
                        dingNotifyComponent.setDispatchParent(this);
                        flContainer.addView(dingNotifyComponent.getView().getContentView());
                        dingNotifyComponent.onComponentMounted(this, getIntent().getExtras());
                    }
                    break;
                case "ding":
                    FrameLayout flContainer = findViewById(AppResources9.IdResources.read_unread_function_container);
                    dingNotifyComponent = new UnreadDingNotifyComponent(this);
                    dingNotifyComponent.setDispatchParent(this);
                    flContainer.addView(dingNotifyComponent.getView().getContentView());
                    dingNotifyComponent.onComponentMounted(this, getIntent().getExtras());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.activity_read_unread_list;
    }

    @Override
    public void setDispatchParent(IEventDispatcher dispatchParent) {

    }

    @Override
    public boolean handleEvent(ItemData itemData) {
        switch (itemData.tag) {
            case "enterChooseMode":
                mListComponent.onReceiveEvent(itemData);
                if (dingNotifyComponent != null) {
                    dingNotifyComponent.onReceiveEvent(itemData);
                }
                isChooseMode = true;
                setLeftText(getString(AppResources9.StringIds.cancel));
                break;
            case "isenableding":
                if (dingNotifyComponent != null) {
                    dingNotifyComponent.onReceiveEvent(itemData);
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchEvent(ItemData itemData) {
        return handleEvent(itemData);
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        if (tag.equals("left") && isChooseMode) {
            isChooseMode = !isChooseMode;
            ItemData itemData = new ItemData("exitChooseMode");
            itemData.title = readUnReadListParams.getType();
            mListComponent.onReceiveEvent(itemData);
            if (dingNotifyComponent != null) {
                dingNotifyComponent.onReceiveEvent(itemData);
            }
            if (backView == null) {
                backView = LayoutInflater.from(this).inflate(AppResources9.LayoutIds.action_bar_back_dark, null);
            }
            setLeftCustomView(backView);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            ItemData itemData;
            if (resultCode == Activity.RESULT_OK) {
                itemData = new ItemData("userChooseFinish");
            } else {
                itemData = new ItemData("userChooseCANCEL");
            }
            itemData.data = data.getSerializableExtra("selectedUserViewModel");
            if (dingNotifyComponent != null) {
                dingNotifyComponent.onReceiveEvent(itemData);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListComponent != null) {
            mListComponent.onComponentUnMounted(this);
        }
        if (dingNotifyComponent != null) {
            dingNotifyComponent.onComponentUnMounted(this);
        }
    }
}
