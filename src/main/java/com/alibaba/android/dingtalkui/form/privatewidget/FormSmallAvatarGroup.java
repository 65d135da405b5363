/*
 * A horizontal RecyclerView that lays avatars out in reverse order and pulls every avatar after
 * the first half a small-avatar width into its neighbour, forming an overlapping row. It takes an
 * AvatarStackAdapter and does not handle touches itself.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkui.widget.base.AbstractRecyclerView;

import taurus.AvatarStackAdapter;
import taurus.UiResource;

/**
 * 用于表单中横向重叠显示的小头像列表
 *
 */
public class FormSmallAvatarGroup extends AbstractRecyclerView {

    public FormSmallAvatarGroup(Context context) {
        super(context);
        init();
    }

    public FormSmallAvatarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormSmallAvatarGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // reverseLayout is true, so position 0 sits at the end edge and later items run toward the
        // start edge.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        addItemDecoration(new AvatarSpacingDecoration());
    }

    public void setAvatarAdapter(AvatarStackAdapter adapter) {
        setAdapter(adapter);
    }

    // 除第一个外，每个头像向右重叠半个头像宽度
    class AvatarSpacingDecoration extends ItemDecoration {
        private AvatarSpacingDecoration() {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);

            int marginValue;
            if (position != 0) {
                // Half the small avatar side, negated, e.g. a 24 px side gives a right offset of
                // -12 and an overlap of 12 px.
                int side = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_image_avatar_item_small_side_length) / 2;
                marginValue = side * -1;
                outRect.right = marginValue;
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns false, so the list neither scrolls by touch nor consumes events, and they
        // fall through to the parent.
        return false;
    }
}
