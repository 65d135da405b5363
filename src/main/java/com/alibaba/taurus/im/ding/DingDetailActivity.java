/*
 * Shows one ding in detail. The detail component is mounted into its container in onCreate and
 * dispatches events back here. A load event carrying a DingListItemVO sets the title from its
 * notify type. A comment-click event sets a flag that makes each later resume broadcast a list
 * refresh and restart the presenter with the original extras. The right header button forwards a
 * more-actions event, and the component is unmounted in onDestroy.
 */
package com.alibaba.taurus.im.ding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.im.ding.components.detail.DingDetailComponent;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;

import taurus.AppResources9;
import taurus.DingMessageUtils;
import taurus.ItemData;

public class DingDetailActivity extends BaseActionBarActivity implements IEventDispatcher, IEventHandler, HeaderWidget.ItemClickListener {
    private static final String TAG = "DingDetailActivity";
    private DingDetailComponent dingDetailComponent;
    /**
     * Notify type codes compared against DingListItemVO.notifyType to choose the title.
     */
    private static final String APP_NOTIFY= "app";
    private static final String SMS_NOTIFY= "sms";
    private static final String TEL_NOTIFY= "vms";
    private static final String SHAN_SMS_NOTIFY= "shan_sms";
    // 用于标识是否为点击评论进入发ding详情页面
    private boolean isCommentClick = false;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dingDetailComponent = new DingDetailComponent(this);
        dingDetailComponent.onComponentMounted(this, getIntent().getExtras());
        dingDetailComponent.setDispatchParent(this);
        FrameLayout frameLayout = (FrameLayout) findViewById(AppResources9.IdResources.ding_detail_container);
        View view = dingDetailComponent.getView().getContentView();
        frameLayout.addView(view);
        initTitle();

        initContent();
    }

    private void initTitle() {
        View rootView = LayoutInflater.from(this).inflate(AppResources9.LayoutIds.ding_list_actionbar_back, null);
        // The cast requires the inflated layout's root to be a TextView.
        TextView tvBack = (TextView)rootView;
        tvBack.setText(AppResources9.StringIds.back_string);
        this.setLeftCustomView(tvBack);
        // A placeholder title until a load event supplies the notify type.
        this.setTitle(DingMessageUtils.getDingAlias());
        this.setRightIcon(AppResources9.DrawableRes.ic_black_more);
        this.setHeaderMenuClickListener(this);
    }

    private void setTitle(DingListItemVO listItemVO){
        // An empty or null notify type keeps the alias title set in initTitle.
        if(!TextUtils.isEmpty(listItemVO.notifyType)){
            switch (listItemVO.notifyType){
                case APP_NOTIFY:
                    this.setTitle(DingMessageUtils.formatWithDingAlias(this.getResources().getString(AppResources9.StringIds.app_ding_type_name)));
                    break;
                case SMS_NOTIFY:
                    this.setTitle(DingMessageUtils.formatWithDingAlias(this.getResources().getString(AppResources9.StringIds.sms_ding_type_name)));
                    break;
                case TEL_NOTIFY:
                    this.setTitle(DingMessageUtils.formatWithDingAlias(this.getResources().getString(AppResources9.StringIds.phone_call_ding_type_name)));
                    break;
                case SHAN_SMS_NOTIFY:
                    this.setTitle(DingMessageUtils.formatWithDingAlias(this.getResources().getString(AppResources9.StringIds.flash_sms_ding_type_name)));
                    break;
                default:
                    // An unrecognised type gets the generic detail title, which is not formatted
                    // with the ding alias.
                    this.setTitle(this.getResources().getString(AppResources9.StringIds.ding_detail_title));

            }
        }
    }
    private void initContent() {

    }


    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.ding_newding_detail;
    }

    @Override
    public void setDispatchParent(IEventDispatcher ieventDispatcher) {

    }

    @Override
    public boolean dispatchEvent(ItemData itemData) {

        return handleEvent(itemData);
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        if(TextUtils.equals(tag, "right")){   //更多操作按钮
            ItemData data = new ItemData("dingMoreOpera");
            dingDetailComponent.onReceiveEvent(data);
            return true;
        }
       return false;
    }

    /**
     * Always returns false, so no event is reported as consumed even when it is handled.
     */
    @Override
    public boolean handleEvent(ItemData itemData) {
        if(itemData == null){
            return false;
        }
        if("DING_DETAIL_LOAD".equals(itemData.tag)){
            // The title is set only when the payload really is a DingListItemVO; other payloads
            // are ignored.
            if(itemData.data instanceof DingListItemVO) {
                setTitle((DingListItemVO) itemData.data);
            }
        } else if("DING_DETAIL_COMMENT_CLICK".equals(itemData.tag)) {
            isCommentClick = true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCommentClick) {
            Intent intent = new Intent();
            intent.setAction("dinglist_refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            if (dingDetailComponent != null && dingDetailComponent.getPresenter() != null) {
                // Restarts loading with the original intent extras so the detail shows the latest
                // comments.
                dingDetailComponent.getPresenter().onStart(getIntent().getExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dingDetailComponent != null) {
            dingDetailComponent.onComponentUnMounted(this);
        }
    }
}
