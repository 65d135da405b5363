package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.model.GroupBillAmount;
import com.alibaba.android.dingtalkim.base.model.GroupBillDo;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

import taurus.R;

/**
 * Banner page for a group bill: its name and the signed-in user's amount. A tap opens the bill's
 * link.
 */
public class BillBannerView extends IMBanner.InnerView {

    private TextView titleView, amountView;
    private GroupBillDo data;

    public BillBannerView(Context context) {
        this(context, null);
    }

    public BillBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView = (TextView) findViewById(R.id.tv_title);
        amountView = (TextView) findViewById(R.id.tv_money);
        setOnTouchListener(mOnTouchListener);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && !TextUtils.isEmpty(data.linkUrl)) {
                    WebViewInterface.getInterfaceImpl().nav2WebView(getContext(), data.linkUrl, data.groupBillName);
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.im_group_bill_banner_layout;
    }

    @Override
    public void display(Object data) {
        // Other data clears the stored bill, so a later tap opens nothing.
        if (!(data instanceof GroupBillDo)) {
            this.data = null;
            return;
        }
        this.data = (GroupBillDo) data;
        titleView.setText(this.data.groupBillName);
        amountView.setText(getCurrentUserAmount(this.data));
    }

    /** The signed-in user's amount in the bill, or "" when the user is not in it. */
    private static String getCurrentUserAmount(GroupBillDo bill) {
        if (bill.bill != null) {
            long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
            for (GroupBillAmount amount : bill.bill) {
                if (amount != null && amount.uid == currentUid && amount.amount != null) {
                    return amount.amount;
                }
            }
        }
        return "";
    }

    @Override
    public void removeFromParent() {
        this.data = null;
    }

    @Override
    protected Object getClickData() {
        return this.data;
    }
}
