package com.alibaba.taurus.im.ding.components.dinglist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.TaurusFlowLayout;
import com.alibaba.taurus.im.base.model.ding.DingModel;

import java.util.List;

/**
 * A flowing row of a ding's receivers, one name each; a tap on a name reports its receiver.
 * Callers add their own label and count views around the names.
 */
public class DingReceiversLayout extends TaurusFlowLayout {

    /** Told which receiver's name was tapped. */
    public interface OnDingReceiverClickListener {
        void onDingReceiverClick(android.view.View view, DingModel.Target target);
    }

    private OnDingReceiverClickListener receiverClickListener;

    public DingReceiversLayout(Context context) {
        super(context);
    }

    public DingReceiversLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DingReceiversLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds one name view per receiver after the views already in the layout. */
    public void setDingReceivers(List<DingModel.Target> receivers) {
        if (receivers == null) {
            return;
        }
        for (final DingModel.Target target : receivers) {
            if (target == null) {
                continue;
            }
            TextView nameView = new TextView(getContext());
            nameView.setText(target.userName);
            nameView.setLayoutParams(new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView.setOnClickListener(v -> {
                if (receiverClickListener != null) {
                    receiverClickListener.onDingReceiverClick(v, target);
                }
            });
            addView(nameView);
        }
    }

    public void setOnDingReceiverClickListener(OnDingReceiverClickListener listener) {
        this.receiverClickListener = listener;
    }
}
