/*
 * Builds a bubble-shaped popup menu from a list of items and shows it next to an anchor view. The
 * Builder fills in the fields, and show inflates the list, wires up item clicks and creates the
 * PopupWindow. layoutPopup then centres the bubble horizontally on the anchor, places it above or
 * below, pulls it back inside the screen edges and moves the arrow to keep pointing at the anchor.
 * While the popup is shown it can dim the activity window, and it restores full opacity on
 * dismiss.
 */
package com.alibaba.dinggov.ui.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import taurus.DensityUtil;
import taurus.LoadingResources;
import taurus.PopupClickListener;
import taurus.PopupItem;
import taurus.PopupListAdapter;

public class BubbleWindow {
    private List<PopupItem> items;
    private PopupWindow popupWindow;
    /**
     * Both values are in dp and are converted with DensityUtil.dip2px: arrowOffset is the vertical
     * gap to the anchor, and edgeMargin is the inset kept from a screen edge.
     */
    private int arrowOffset = 10;
    private int edgeMargin = 10;

    /**
     * Both start as true and no Builder method changes them.
     */
    private boolean dimBackground = true;
    private boolean outsideTouchable = true;

    private int direction = DIRECTION.TOP;

    private PopupClickListener itemClickListener;

    /**
     * The Builder writes the window's private fields directly, and build returns that same
     * instance, so calling Builder methods after build still changes the built window.
     */
    public static class Builder {
        private BubbleWindow window;

        public Builder() {
            window = new BubbleWindow();
        }

        public Builder addItem(PopupItem item) {
            window.items.add(item);

            return this;
        }

        public Builder setArrowOffset(int offset) {
            window.arrowOffset = offset;
            return this;
        }

        public Builder setDirection(int direction) {
            window.direction = direction;
            return this;
        }

        public Builder setItemClickListener(PopupClickListener listener) {
            window.itemClickListener = listener;
            return this;
        }

        public BubbleWindow build() {
            return window;
        }
    }

    /**
     * Source-only marker for the two direction values; layoutPopup handles only 0 and 1, and any
     * other value leaves both offsets at 0 with no arrow stub inflated.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DIRECTION {
        int TOP = 0; //向上显示
        int BOTTOM = 1; //向下显示
    }

    private BubbleWindow() {
        this.items = new ArrayList<>();
    }

    public void show(View anchorView) {
        // The anchor's context must be an Activity, otherwise this cast throws ClassCastException.
        final Activity activity = (Activity) anchorView.getContext();
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(LoadingResources.layout.popupwindow_list, null);
        AdaptWidthListView listView = (AdaptWidthListView) contentView.findViewById(LoadingResources.id.popupwindow_listview);
        listView.setAdapter(new PopupListAdapter(activity, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    // The listener gets the clicked item's label and the popup, so it can dismiss
                    // the popup itself.
                    itemClickListener.onClick(view, items.get(position).getLabel(), position, popupWindow);
                }
            }
        });
        // Every call builds a new PopupWindow and overwrites the field, so dismiss acts only on
        // the most recent one.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setContentView(contentView);

        // A ColorDrawable with no color set is transparent, so the popup gets a background without
        // any visible fill.
        ColorDrawable colorDrawable = new ColorDrawable();
        popupWindow.setBackgroundDrawable(colorDrawable);

        layoutPopup(anchorView, activity, listView, contentView);
        // Dims the whole activity window to 0.7 alpha; the listener that restores 1.0 is set only
        // in this branch, so undimmed popups get no dismiss listener.
        if (dimBackground) {
            setWindowAlpha(activity, 0.7f);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(activity, 1.0f);
                }
            });
        }
    }

    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Computes the offsets for showAsDropDown, which measures them from the anchor's bottom-left
     * corner.
     */
    private void layoutPopup(View anchorView, Activity activity, AdaptWidthListView listView, LinearLayout contentView) {
        int[] anchorLocation = new int[2];
        anchorView.getLocationInWindow(anchorLocation);

        int offsetX = 0;
        int offsetY = 0;
        int anchorX = anchorLocation[0]; //获取锚点的横坐标

        //获取popupWindow的宽度
        int popupWidth = listView.getMaxWidth();

        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int margin = DensityUtil.dip2px(activity, edgeMargin);

        ImageView angleImg = null;

        if (direction == DIRECTION.BOTTOM) {
            popupWindow.setAnimationStyle(LoadingResources.style.AnimationPreviewBottom);
            ViewStub topViewStub = (ViewStub) contentView.findViewById(LoadingResources.id.popup_include_top);
            topViewStub.inflate();
            angleImg = (ImageView) contentView.findViewById(LoadingResources.id.bubble_angle);
            // Centres the popup under the anchor; for example, a popup width of 300 and an anchor
            // width of 100 give -(150-50) = -100.
            offsetX = -(popupWidth / 2 - anchorWidth / 2); //让菜单的中心点正好处于锚点的下方
            // The popup drops below the anchor, so a positive offset leaves a gap of arrowOffset
            // dp.
            offsetY = DensityUtil.dip2px(activity, arrowOffset); //菜单的箭头和配点预留一段距离
        } else if (direction == DIRECTION.TOP) {
            popupWindow.setAnimationStyle(LoadingResources.style.AnimationPreviewTop);
            // Showing above inflates the bottom stub, and its arrow is rotated 270 degrees to
            // point down at the anchor.
            ViewStub topViewStub = (ViewStub) contentView.findViewById(LoadingResources.id.popup_include_bottom);
            topViewStub.inflate();
            angleImg = (ImageView) contentView.findViewById(LoadingResources.id.bubble_angle);
            angleImg.setRotation(270);
            // The content is not laid out yet, so it is measured here with free width and height
            // capped at the screen height, to get the height needed to lift the popup above the
            // anchor.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
            int popupHeight = contentView.getMeasuredHeight();
            offsetX = -(popupWidth / 2 - anchorWidth / 2); //让菜单的中心点正好处于锚点的上方
            // Moves up from the anchor's bottom by the anchor height, the popup height and the
            // gap; for example, 80 + 400 + 30 gives -510.
            offsetY = -DensityUtil.dip2px(activity, arrowOffset) - anchorHeight - popupHeight; //菜单的箭头和配点预留一段距离
        }

        //获取手机屏幕尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;

        //超出右边范围要处理, 右侧
        if (anchorX + popupWidth / 2 + anchorWidth / 2 > screenWidth) {
            // Right-aligns the popup one margin inside the screen; with a margin of 30 that is
            // 1080 - 300 - 30 - 1000 = -250, and the arrow shift below becomes 50 - 150 + 250 =
            // 150.
            offsetX = screenWidth - popupWidth - margin - anchorX;
            if (angleImg != null) {
                //得到箭头的偏移量
                int arrowOffsetX = anchorWidth / 2 - popupWidth / 2 - offsetX;
                //调整箭头到预期位置
                setArrowPosition(angleImg, arrowOffsetX);
            }
        }
        //超出左边范围要处理
        if (anchorX < popupWidth / 2 - anchorWidth / 2) {
            // Puts the popup's left edge one margin from the screen's left edge.
            offsetX = -anchorX + margin;
            if (angleImg != null) {
                //得到箭头的偏移量
                int arrowOffsetX = anchorWidth / 2 - popupWidth / 2 - offsetX;
                //调整箭头到预期位置
                setArrowPosition(angleImg, arrowOffsetX);
            }
        }
        popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
    }

    //调整箭头到预期位置
    private void setArrowPosition(ImageView angleImg, int position) {
        LinearLayout.LayoutParams angleLP = (LinearLayout.LayoutParams) angleImg.getLayoutParams();
        // The shift is added to the arrow's current left position.
        angleLP.leftMargin = angleImg.getLeft() + position;
        angleImg.setLayoutParams(angleLP);
    }
}
