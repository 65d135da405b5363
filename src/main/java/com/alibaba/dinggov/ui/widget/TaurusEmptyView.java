/*
 * Builds, in code, a frame holding two alternatives: a centred column of image and text, and an
 * optional view supplied by the owner. The show methods switch visibility between the two, so
 * after each call only one of them is visible. Showing text or the image brings back the default
 * column and hides the owner's view, while setEmptyContentView does the reverse. Taps go through a
 * single listener installed in the constructor, which forwards to whatever reset listener is
 * current at tap time.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taurus.R;

/**
 * The empty / error state of a list: a default image and text in the middle, or a content view of
 * the owner's in their place. Tapping the view calls the reset listener (owners reload there).
 */
public class TaurusEmptyView extends FrameLayout {

    private final LinearLayout mDefaultContent;
    private final ImageView mImageView;
    private final TextView mTextView;
    private View mEmptyContentView;
    private OnClickListener mOnResetClickListener;

    public TaurusEmptyView(Context context) {
        this(context, null);
    }

    public TaurusEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaurusEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDefaultContent = new LinearLayout(context);
        mDefaultContent.setOrientation(LinearLayout.VERTICAL);
        mDefaultContent.setGravity(Gravity.CENTER_HORIZONTAL);

        mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.frameworks_empty_default);
        mDefaultContent.addView(mImageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(Color.parseColor("#FF8A8E99"));
        mTextView.setGravity(Gravity.CENTER);
        // The text starts hidden and appears only once showText gets a non-empty string.
        mTextView.setVisibility(GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 12 dp are converted to pixels with the screen density; at density 2 this is 24 px.
        textParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        mDefaultContent.addView(mTextView, textParams);

        addView(mDefaultContent, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The forwarding listener reads mOnResetClickListener when tapped, so later
        // setOnResetClickListener calls take effect without registering anything again.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnResetClickListener != null) {
                    mOnResetClickListener.onClick(v);
                }
            }
        });
    }

    /** Called when the view is tapped; null stops taps from doing anything. */
    public void setOnResetClickListener(OnClickListener listener) {
        mOnResetClickListener = listener;
        // Clickable follows whether a listener is set, so with null the frame stops claiming taps.
        setClickable(listener != null);
    }

    public void showDefaultEmptyImage(boolean show) {
        // Switching to the default column first means this call also hides any view the owner set.
        showDefaultContent();
        mImageView.setVisibility(show ? VISIBLE : GONE);
    }

    public void replaceDefaultEmptyImage(int resId) {
        // Only the drawable changes; visibility stays as it was, so a hidden image stays hidden.
        mImageView.setImageResource(resId);
    }

    /** Shows the text of an empty list. */
    public void showDefaultEmptyText(String text) {
        showText(text);
    }

    /** Shows the text of a failed load. */
    public void showDefaultErrorText(String text) {
        showText(text);
    }

    /** Puts the owner's view in place of the default image and text. */
    public void setEmptyContentView(View view) {
        // Setting the same non-null view again only makes it visible and skips the remove and
        // re-add.
        if (mEmptyContentView == view && view != null) {
            showCustomContent();
            return;
        }
        // The previous owner's view is removed before the new one is stored, so the frame holds at
        // most one such view.
        if (mEmptyContentView != null) {
            removeView(mEmptyContentView);
        }
        mEmptyContentView = view;
        if (view != null) {
            // A view still attached to another parent is detached first, because addView throws
            // for a child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            showCustomContent();
        } else {
            // A null view clears the owner's view and falls back to the default column.
            showDefaultContent();
        }
    }

    private void showText(String text) {
        showDefaultContent();
        mTextView.setText(text);
        // Null and "" both hide the text line, although the text view still receives the value.
        mTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    private void showDefaultContent() {
        mDefaultContent.setVisibility(VISIBLE);
        if (mEmptyContentView != null) {
            mEmptyContentView.setVisibility(GONE);
        }
    }

    private void showCustomContent() {
        mDefaultContent.setVisibility(GONE);
        if (mEmptyContentView != null) {
            mEmptyContentView.setVisibility(VISIBLE);
        }
    }
}
