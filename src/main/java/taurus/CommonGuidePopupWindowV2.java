/*
 * A compact guide popup with an optional banner image, a description, cancel text, a next button
 * and a finish button, plus one up arrow and one down arrow. Each setter fills its view and hides
 * it when its input is empty or not positive, so the same window can be refilled step by step. The
 * next and finish setters hide each other's buttons, and setFinishButton also hides the cancel
 * text, so the last of these calls decides which buttons show.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.RoundedGifView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkbase.widgets.guide.GuidePosition;
import com.alibaba.android.dingtalkui.widget.button.DtButton;

/**
 * 引导弹窗
 *
 */
public class CommonGuidePopupWindowV2 extends DDPopupWindow {

    private RoundedGifView mBannerView;
    private TextView mDescView;
    private TextView mCancelView;
    private DtButton mNextButton;
    private DtButton mFinishButton;
    private View mUpArrow;
    private View mDownArrow;

    public CommonGuidePopupWindowV2(Context context) {
        super(context);
        // 217dp wide with a wrapped height; the other settings match the first guide window,
        // including the shared animation style.
        setWidth(DisplayUtils.dp2px(context, 217f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.CommonGuidePopupWindow);
        initViews(context);
    }

    private void initViews(Context context){
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_guide_dialog_v2, null);

        this.mBannerView = (RoundedGifView) contentView.findViewById(R.id.iv_banner);
        this.mDescView = (TextView) contentView.findViewById(R.id.tv_des);
        this.mCancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        this.mNextButton = contentView.findViewById(R.id.btn_next);
        this.mFinishButton = (DtButton) contentView.findViewById(R.id.btn_finish);
        // The finish button gets its own size: 16dp side padding, 14dp text and icon, 36dp height,
        // and a width that fits its text.
        mFinishButton.setSize(new ButtonSize() {
            @Override
            public int getHorizontalPadding() {
                return ResourceUtils.getDimensionPixelSize(R.dimen.dp16);
            }

            @Override
            public int getTextSize() {
                return ResourceUtils.getDimensionPixelSize(R.dimen.dp14);
            }

            @Override
            public int getHeight() {
                return ResourceUtils.getDimensionPixelSize(R.dimen.dp36);
            }

            @Override
            public int getIconSize() {
                return ResourceUtils.getDimensionPixelSize(R.dimen.dp14);
            }

            @Override
            public boolean isAutoWidth() {
                return true;
            }
        });
        this.mUpArrow = contentView.findViewById(R.id.if_up_arrow);
        this.mDownArrow = contentView.findViewById(R.id.if_down_arrow);
        setContentView(contentView);
    }

    public void setBannerImage(int drawableResId) {
        // Resource ids of 0 or below hide the banner; for example, passing 0 leaves only the text
        // and the buttons.
        if (drawableResId > 0) {
            mBannerView.setVisibility(View.VISIBLE);
            mBannerView.setImageResource(drawableResId);
        } else {
            mBannerView.setVisibility(View.GONE);
        }
    }

    public void setDescText(String descText) {
        // Null or empty text hides the description rather than showing a blank line.
        if (TextUtils.isEmpty(descText)) {
            mDescView.setVisibility(View.GONE);
        } else {
            mDescView.setVisibility(View.VISIBLE);
            mDescView.setText(descText);
        }
    }

    public void setCancelButton(String canceltext, View.OnClickListener listener) {
        // Empty text hides the cancel view and clears its listener, so a hidden view keeps no
        // handler from an earlier step.
        if (TextUtils.isEmpty(canceltext)) {
            mCancelView.setVisibility(View.GONE);
            mCancelView.setOnClickListener(null);
        } else {
            mCancelView.setVisibility(View.VISIBLE);
            mCancelView.setText(canceltext);
            mCancelView.setOnClickListener(listener);
        }
    }

    public void setNextButton(String buttonText, View.OnClickListener listener) {
        // Finish is hidden first, so going from a final step back to a next step needs only this
        // call.
        mFinishButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(buttonText)) {
            mNextButton.setVisibility(View.GONE);
            mNextButton.setOnClickListener(null);
        } else {
            mNextButton.setVisibility(View.VISIBLE);
            mNextButton.setText(buttonText);
            mNextButton.setOnClickListener(listener);
        }
    }

    public void setFinishButton(String buttonText, View.OnClickListener listener) {
        // Cancel is hidden here and setNextButton does not restore it; setCancelButton must be
        // called again to bring it back.
        mCancelView.setVisibility(View.GONE);
        mNextButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(buttonText)) {
            mFinishButton.setVisibility(View.GONE);
            mFinishButton.setOnClickListener(null);
        } else {
            mFinishButton.setVisibility(View.VISIBLE);
            mFinishButton.setText(buttonText);
            mFinishButton.setOnClickListener(listener);
        }
    }

    public void setArrowPosition(GuidePosition position, int distance) {
        // UP shows the down arrow and DOWN shows the up arrow. The chosen arrow is shifted right
        // by distance pixels from its laid-out place, and other positions change nothing.
        if (position == GuidePosition.UP) {
            mDownArrow.setVisibility(View.VISIBLE);
            mUpArrow.setVisibility(View.GONE);
            mDownArrow.setTranslationX(distance);
        } else if (position == GuidePosition.DOWN) {
            mUpArrow.setVisibility(View.VISIBLE);
            mDownArrow.setVisibility(View.GONE);
            mUpArrow.setTranslationX(distance);
        }
    }
}
