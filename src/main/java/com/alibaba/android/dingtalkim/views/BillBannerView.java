package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.model.GroupBillAmount;
import com.alibaba.android.dingtalkim.base.model.GroupBillDo;

/**
 * Banner page for a group bill: the bill's name and the amount the signed-in user owes on it.
 * Its two lines are built in code, so it has no layout of its own.
 */
public class BillBannerView extends IMBanner.InnerView {

    private final TextView nameView;
    private final TextView amountView;
    private GroupBillDo bill;

    public BillBannerView(Context context) {
        this(context, null);
    }

    public BillBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BillBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        amountView = new TextView(context);
        column.addView(nameView);
        column.addView(amountView);
        addView(column);
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public void display(Object data) {
        if (!(data instanceof GroupBillDo)) {
            bill = null;
            nameView.setText(null);
            amountView.setText(null);
            return;
        }
        bill = (GroupBillDo) data;
        nameView.setText(bill.groupBillName);
        amountView.setText(getCurrentUserAmount(bill));
        setOnTouchListener(mOnTouchListener);
    }

    /** The first amount whose uid is the signed-in user; null when none matches. */
    private static String getCurrentUserAmount(GroupBillDo bill) {
        if (bill.bill == null) {
            return null;
        }
        long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        for (GroupBillAmount amount : bill.bill) {
            if (amount != null && amount.uid == currentUid) {
                return amount.amount;
            }
        }
        return null;
    }

    @Override
    protected Object getClickData() {
        return bill;
    }

    @Override
    public void removeFromParent() {
        bill = null;
    }
}
