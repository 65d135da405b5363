/*
 * Stacks one title-and-description row per permission in a vertical LinearLayout. Each row is
 * tagged with a key made from the context hash code and the permission name. The tag lets
 * addPermissionReasonItem skip a permission already shown, and lets removePermissionReasonItem
 * find the row to drop.
 */
package com.alibaba.android.dingtalk.permission.compat.reason;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.PermissionReason;
import taurus.R;

public class RequestReasonContainerView extends LinearLayout {

    public RequestReasonContainerView(Context context) {
        this(context, null);
    }

    public RequestReasonContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestReasonContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void addPermissionReasonItem(String permission, PermissionReason reason){
        if (reason == null){
            return;
        }

        if (findViewWithTag(createTag(permission)) != null) {
            //如果标签已经存在，则不再添加
            return;
        }
        //当前最后一个子view
        if (getChildCount() > 0){
            // Only the current last row gets the bottom margin, so space appears between rows but
            // not below the newest one. The cast holds because rows are added with this class's
            // LinearLayout params.
            View view = getChildAt(getChildCount() - 1);
            if(view != null){
                LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.permission_reason_item_margin_top);
            }
        }

        // The row is inflated without a parent, so the layout's root params are dropped and the
        // MATCH_PARENT width and WRAP_CONTENT height passed to addView apply.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.permission_request_reason_view, null);
        ((TextView)contentView.findViewById(R.id.tv_title)).setText(reason.getTitle());
        ((TextView)contentView.findViewById(R.id.tv_des)).setText(reason.getDescription());

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //为view添加标签，用于删除时查找
        contentView.setTag(createTag(permission));
    }

    public void removePermissionReasonItem(String permission){
        //根据标签去查找view
        View childView = findViewWithTag(createTag(permission));

        removeView(childView);
    }

    /**
     * 根据传入的字段，生成一个带当前Context hashCode前缀的标签
     * @param permission
     * @return
     */
    private String createTag(String permission){
        // For example, a context hash of 12345 and the permission "android.permission.CAMERA" give
        // the tag "12345_android.permission.CAMERA".
        return getContext().hashCode() + "_" + permission;
    }
}
