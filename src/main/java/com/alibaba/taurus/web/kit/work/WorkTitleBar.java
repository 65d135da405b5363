/*
 * A top title bar that shows the current portal's name next to a drop-down indicator. Tapping the
 * header opens WorkListDialog with the portal list, and picking a different portal updates the
 * title and notifies ItemSelectListener. As content scrolls, onContentScrollChange fades the
 * background from transparent toward endColor over three bar heights and switches title and icon
 * to black after one bar height. The last scroll offset is stored so that setPortalList,
 * setTitleColor, selection and dialog dismissal can reapply the same styling; header taps do
 * nothing until setPortalList has run.
 */
package com.alibaba.taurus.web.kit.work;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.web.core.utils.PortalItem;

import java.util.List;

import taurus.DensityUtil;
import taurus.R;

/**
 * 顶部标题导航控件
 *
 */
public class WorkTitleBar extends LinearLayout implements View.OnClickListener {
    public interface ItemSelectListener {
        void onItemSelect(PortalItem portalItem);
    }

    private List<PortalItem> portalItems;
    private PortalItem portalItem;

    private TextView titleView;
    private IconFontImageView indicatorView;
    private View headerView;

    private ItemSelectListener itemSelectListener;
    /**
     * Set lazily to three bar heights on the first scroll after the bar has a measured height; 0
     * means not yet computed.
     */
    private int expandThreshold = 0; //展开动画阈值
    /**
     * Set lazily to one bar height; past it, title and icon use blackColor.
     */
    private int halfThreshold = 0; //标题变色阈值
    private int startColor;
    private int endColor;
    private int currentColor;
    /**
     * Last scrollY received, replayed by refreshStyle, restoreStyle and setTitleColor.
     */
    private int scrollOffset = 0; //滚动偏移量
    private int startAlpha;
    private int startRed;
    private int startGreen;
    private int startBlue;
    private int endAlpha;
    private int endRed;
    private int endGreen;
    private int endBlue;
    /**
     * Color string from the portal configuration; null or empty means white text and icon near the
     * top.
     */
    private String titleColor;
    private String expandIconText;
    private String collapseIconText;
    private int whiteColor;
    private int blackColor;

    public WorkTitleBar(Context context) {
        this(context, null);
    }

    public WorkTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_work_header, this);
        titleView = findViewById(R.id.title);
        indicatorView = findViewById(R.id.indicator);
        headerView = findViewById(R.id.header);
        headerView.setOnClickListener(this);

        // Pushes the header down by the status bar height in pixels.
        int headerMarginTop = DensityUtil.getStatusBarHeight(getContext());
        // 取不到状态栏高度时兜底处理
        if (headerMarginTop <= 0) {
            headerMarginTop = DensityUtil.dp2px(getContext(), 20);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        // The header may have no params yet, so defaults are created before the margin is set; the
        // cast requires a LinearLayout parent.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(0, headerMarginTop, 0, 0);
        headerView.setLayoutParams(layoutParams);

        whiteColor = getResources().getColor(R.color.taurus_standard_color_white);
        blackColor = getResources().getColor(R.color.taurus_standard_color_black);

        // All four start channels are 0, so the interpolated color is simply endColor's channels
        // scaled by the scroll fraction.
        startColor = 0x00000000;
        startBlue = Color.blue(startColor);
        startRed = Color.red(startColor);
        startGreen = Color.green(startColor);
        startAlpha = Color.alpha(startColor);
        endColor = getResources().getColor(R.color.taurus_standard_color_white);
        endBlue = Color.blue(endColor);
        endRed = Color.red(endColor);
        endGreen = Color.green(endColor);
        endAlpha = Color.alpha(endColor);
        currentColor = startColor;
        expandIconText = getResources().getString(R.string.taurus_v2_icon_smalldown_fill);
        collapseIconText = getResources().getString(R.string.taurus_v2_icon_smallup_fill);
    }

    public void setPortalList(List<PortalItem> portalItemList, PortalItem defaultPortalItem) {
        portalItems = portalItemList;
        portalItem = defaultPortalItem;
        // portalItem must be non-null. Color.parseColor throws IllegalArgumentException on a
        // format it does not recognize. titleColor is overwritten only when the item has a color,
        // so an earlier value otherwise stays.
        if (!TextUtils.isEmpty(portalItem.workbenchTitleColor)) {
            titleView.setTextColor(Color.parseColor(portalItem.workbenchTitleColor));
            indicatorView.setIconFontColor(Color.parseColor(portalItem.workbenchTitleColor));
            this.titleColor = portalItem.workbenchTitleColor;
        }
        titleView.setText(portalItem.name);
        refreshStyle();
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void onContentScrollChange(int scrollY) {
        // getHeight is 0 before layout, so the threshold stays 0 and the next call tries again;
        // until then the fraction is 0 and the background stays fully transparent.
        if (expandThreshold == 0) {
            expandThreshold = 3 * getHeight();
        }

        if (halfThreshold == 0) {
            halfThreshold = 1 * getHeight();
        }

        scrollOffset = scrollY;

        if (expandThreshold > 0 && scrollOffset >= expandThreshold) {
            currentColor = endColor;
            setBackgroundColor(currentColor);
            titleView.setTextColor(blackColor);
            indicatorView.setIconFont(expandIconText);
            indicatorView.setIconFontColor(blackColor);
        } else {
            // Example: a 100 px bar gives a threshold of 300, and scrollY 150 gives a fraction of
            // 0.5, so an end channel of 255 becomes (int)(255 * 0.5) = 127.
            float fraction = expandThreshold > 0 ? (float) scrollY/expandThreshold : 0f;
            currentColor=Color.argb(
                    (int) (Math.max(endAlpha - startAlpha, 0) * fraction),
                    (int) (Math.max(endRed - startRed, 0) * fraction),
                    (int) (Math.max(endGreen - startGreen, 0) * fraction),
                    (int) (Math.max(endBlue - startBlue, 0) * fraction));
            setBackgroundColor(currentColor);

        }

        //滚动超过标题栏高度，固定文字和图标颜色
        if (scrollOffset > halfThreshold) {
            titleView.setTextColor(blackColor);
            indicatorView.setIconFont(expandIconText);
            indicatorView.setIconFontColor(blackColor);
        } else {
            // Between the top and halfThreshold with a configured color, colors are reset only
            // when scrollY is 0 or less; otherwise the previous text and icon colors are kept.
            if (!TextUtils.isEmpty(titleColor)) {
                if(scrollY<=0) {
                    //在顶部，应用配置的字体色
                    titleView.setTextColor(Color.parseColor(titleColor));
                    indicatorView.setIconFontColor(Color.parseColor(titleColor));
                }
            } else {
                titleView.setTextColor(whiteColor);
                indicatorView.setIconFontColor(whiteColor);
            }
            indicatorView.setIconFont(expandIconText);
        }
    }

    /**
     * 立刻将标题条变为全白色
     */
    private void applyExpandedStyle() {
        // Used while the dialog is open: the end background, black text and the collapse icon
        // override the scroll styling until restoreStyle runs on dismiss.
        setBackgroundColor(endColor);
        titleView.setTextColor(blackColor);
        indicatorView.setIconFont(collapseIconText);
        indicatorView.setIconFontColor(blackColor);
    }

    /**
     * 根据滚动偏移量恢复样式
     */
    private void restoreStyle() {
        onContentScrollChange(scrollOffset);
    }

    /**
     * Replays the stored offset so background, text and icon match the current scroll position
     * after the data or title color changes.
     */
    private void refreshStyle() {
        onContentScrollChange(scrollOffset);
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        onContentScrollChange(scrollOffset);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setPortalList has supplied a list.
        if (v.getId() == R.id.header && portalItems != null) {
            applyExpandedStyle();
            // The dialog's top strip takes the header's height. Selection is routed back through
            // selectItem, and dismissal through restoreStyle.
            WorkListDialog dialog = new WorkListDialog(getContext(), portalItems, portalItem, headerView.getHeight());
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(di -> onDialogDismissed(di));
            dialog.setItemClickListener(portalItem -> selectItem(portalItem));
            dialog.show();
        }
    }

    private void onDialogDismissed(DialogInterface di) {
        // do some restore
        restoreStyle();
    }

    private void selectItem(PortalItem portalItem) {
        // Picking the item that is already selected (by equals) changes nothing. The listener is
        // told before the fields change. titleColor is replaced even when the new item has no
        // color, so that item falls back to white at the top.
        if (!portalItem.equals(this.portalItem)) {
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelect(portalItem);
            }
            this.portalItem = portalItem;
            this.titleColor = this.portalItem.workbenchTitleColor;
            refreshStyle();
            titleView.setText(portalItem.name);
        }
    }
}
