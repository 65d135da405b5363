/*
 * Builds a card with an optional banner, title, description, cancel and OK buttons, and an up or
 * down arrow, all looked up once in initViews and filled by setters. Text setters hide their view
 * when given empty text. setCancelButtonText also moves the OK button: centered when there is no
 * cancel button, right-aligned beside it otherwise. setArrow shows one arrow and places it by a dp
 * offset from the left. reset hides the optional parts and drops both click listeners so the view
 * can be filled again.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.RoundedGifView;

import taurus.AppResources;
import taurus.ActivityUtils;

public class DialogWithArrowView extends FrameLayout
{
    /**
     * Pairs each orientation with an int; fromValue turns an int back into the constant.
     */
    public enum ArrowOrientation
    {
        NONE(-1),
        UP(0),
        DOWN(1);

        private int value;

        private ArrowOrientation(int value) {
            this.value = value;
        }

        public int typeValue() {
            return this.value;
        }

        /**
         * Linear search over the constants: 1 gives DOWN, -1 gives NONE, and any unmatched value
         * such as 7 gives UP.
         */
        public static ArrowOrientation fromValue(int value) {
            for (ArrowOrientation type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UP;
        }
    }

    private RoundedGifView bannerView;
    private TextView titleView;
    private TextView descView;
    private TextView cancelButton;
    private TextView okButton;
    private View upArrow;
    private View downArrow;

    public DialogWithArrowView(Context context) {
        super(context);
        this.initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(AppResources.layout.dialog_with_arrow_layout, this, true);
        this.bannerView = (RoundedGifView)this.findViewById(AppResources.id.iv_banner);
        this.titleView = (TextView)this.findViewById(AppResources.id.tv_title);
        this.descView = (TextView)this.findViewById(AppResources.id.tv_desc);
        this.cancelButton = (TextView)this.findViewById(AppResources.id.tv_cancel);
        this.okButton = (TextView)this.findViewById(AppResources.id.tv_ok);
        this.upArrow = this.findViewById(AppResources.id.iv_up_arrow);
        this.downArrow = this.findViewById(AppResources.id.iv_down_arrow);
    }

    public static int getWidthInDp() {
        return 216;
    }

    /**
     * setArrow needs both views, since showArrow changes the visibility of each without null
     * checks.
     */
    private boolean hasArrows() {
        return this.upArrow != null && this.downArrow != null;
    }

    /**
     * NONE maps to null, which setArrowOffset treats as nothing to place.
     */
    private View getArrowView(final ArrowOrientation arrowOrientation) {
        return (arrowOrientation == ArrowOrientation.UP) ? this.upArrow : ((arrowOrientation == ArrowOrientation.DOWN) ? this.downArrow : null);
    }

    private void showArrow(final ArrowOrientation arrowOrientation) {
        if (arrowOrientation == ArrowOrientation.UP) {
            this.upArrow.setVisibility(View.VISIBLE);
            this.downArrow.setVisibility(View.GONE);
        }
        else if (arrowOrientation == ArrowOrientation.DOWN) {
            this.upArrow.setVisibility(View.GONE);
            this.downArrow.setVisibility(View.VISIBLE);
        }
        else {
            this.upArrow.setVisibility(View.GONE);
            this.downArrow.setVisibility(View.GONE);
        }
    }

    /**
     * The existing params are cast to LinearLayout.LayoutParams, so the arrow's parent must be a
     * LinearLayout. For dpOffset 40 the left margin becomes the pixel size of 33 dp.
     */
    private void setArrowOffset(final View arrow, int dpOffset) {
        if (arrow == null) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)arrow.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin is measured from the left edge.
            lp.gravity = Gravity.LEFT;
        }
        // Left margin in dp, shifted so the arrow's tip lands on the offset.
        lp.setMargins(ActivityUtils.dp2px(this.getContext(), dpOffset - 7), 0, 0, 0);
        arrow.setLayoutParams(lp);
    }

    /**
     * A banner set here stays visible until reset hides it.
     */
    public void setBanner(final int resId) {
        if (this.bannerView == null) {
            return;
        }
        this.bannerView.setVisibility(View.VISIBLE);
        this.bannerView.setImageResource(resId);
    }

    public RoundedGifView getBannerView() {
        return this.bannerView;
    }

    public void setTitle(final String title) {
        if (this.titleView == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            this.titleView.setVisibility(View.GONE);
        }
        else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(title);
        }
    }

    public void setDesc(final String desc) {
        if (this.descView == null) {
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            this.descView.setVisibility(View.GONE);
        }
        else {
            this.descView.setVisibility(View.VISIBLE);
            this.descView.setText(desc);
        }
    }

    /**
     * Does nothing unless both arrows were found in the layout; NONE hides both and leaves the
     * margins untouched.
     */
    public void setArrow(final ArrowOrientation arrowOrientation, final int dpOffset) {
        if (!this.hasArrows()) {
            return;
        }
        this.showArrow(arrowOrientation);
        this.setArrowOffset(this.getArrowView(arrowOrientation), dpOffset);
    }

    public void setCancelButtonText(final String text) {
        if (this.cancelButton == null) {
            return;
        }
        // Without a cancel button the OK button is centered (rule 14,
        // RelativeLayout.CENTER_HORIZONTAL); with one it aligns to the parent's right (rule 11,
        // ALIGN_PARENT_RIGHT).
        if (TextUtils.isEmpty(text)) {
            this.cancelButton.setVisibility(View.GONE);
            this.setOkButtonLayoutParams(14);
        }
        else {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(text);
            this.setOkButtonLayoutParams(11);
        }
    }

    /**
     * Takes a RelativeLayout rule constant and adds it with -1, which is RelativeLayout.TRUE.
     * removeRule exists only from API 17, so below that the new rule is added without clearing the
     * other.
     */
    private void setOkButtonLayoutParams(final int anchor) {
        if (this.okButton == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.okButton.getLayoutParams();
        if (lp == null) {
            // The new params are attached at once, so the rule added below lands on the params the
            // button uses.
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.okButton.setLayoutParams(lp);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.removeRule(14);
            lp.removeRule(11);
        }
        lp.addRule(anchor, -1);
    }

    public void setOkButtonText(final String text) {
        if (this.okButton == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            this.okButton.setVisibility(View.GONE);
        }
        else {
            this.okButton.setVisibility(View.VISIBLE);
            this.okButton.setText(text);
        }
    }

    /**
     * A null listener is ignored, so these setters cannot clear a listener; reset does that.
     */
    public void setCancelButtOnClickListener(final View.OnClickListener listener) {
        if (this.cancelButton != null && listener != null) {
            this.cancelButton.setOnClickListener(listener);
        }
    }

    public void setOkButtOnClickListener(final View.OnClickListener listener) {
        if (this.okButton != null && listener != null) {
            this.okButton.setOnClickListener(listener);
        }
    }

    /**
     * The OK button keeps its visibility and text; only its listener is cleared.
     */
    public void reset() {
        if (this.bannerView != null) {
            this.bannerView.setVisibility(View.GONE);
        }
        if (this.titleView != null) {
            this.titleView.setVisibility(View.GONE);
        }
        if (this.descView != null) {
            this.descView.setVisibility(View.GONE);
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(null);
            this.cancelButton.setVisibility(View.GONE);
        }
        if (this.okButton != null) {
            this.okButton.setOnClickListener(null);
        }
        if (this.upArrow != null) {
            this.upArrow.setVisibility(View.GONE);
        }
        if (this.downArrow != null) {
            this.downArrow.setVisibility(View.GONE);
        }
    }
}
