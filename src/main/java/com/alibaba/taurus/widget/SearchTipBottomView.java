/*
 * Shows a dismissible, scrolling tip bar under a search screen, only while the soft keyboard is
 * open, results exist, the first-item flag holds and tips are enabled. attachActivity registers
 * the keyboard listener that sets attached. setHasResult and isFirstItem set the other flags, and
 * each change re-runs updateVisibility. Tapping close stores false under a settings key and
 * disables the tip for this instance.
 */
package com.alibaba.taurus.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.AppStrings;
import taurus.CacheConfig2;
import taurus.KeyboardVisibilityHelper;
import taurus.StoreFactory;
import taurus.TaurusSdk;

public class SearchTipBottomView extends LinearLayout implements View.OnClickListener {
    private boolean hasResult = false;
    private boolean attached = false;
    private boolean tipsEnabled = true;
    private boolean firstItem=true;

    public SearchTipBottomView(Context context) {
        this(context, null);
    }

    public SearchTipBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTipBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // tipsEnabled is read once here; the constructor does not call updateVisibility, so the
        // initial visibility comes from the layout until a flag changes.
        tipsEnabled = isShowTipsConfigs();

        View view = LayoutInflater.from(context).inflate(AppStrings.layout.widget_bottom_tip, this, true);
        TextView textView = view.findViewById(AppStrings.id.tip_content);
        if (textView != null) {
            // A single-line marquee only scrolls while the view is selected or focused, hence the
            // selected and focusable calls.
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setSingleLine(true);
            textView.setSelected(true);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
        }
        view.findViewById(AppStrings.id.tip_close).setOnClickListener(this);

    }

    public void attachActivity(Activity activity, View view) {
        // With tips disabled the view is hidden and no keyboard listener is registered, so later
        // flag changes keep it hidden.
        if (!tipsEnabled) {
            setVisibility(GONE);
            return;
        }
        KeyboardVisibilityHelper keyboardVisibilityHelper = new KeyboardVisibilityHelper(activity);
        keyboardVisibilityHelper.addListener(view, new KeyboardVisibilityHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                attached = true;
                updateVisibility();
            }

            @Override
            public void onKeyboardHidden() {
                attached = false;
                updateVisibility();
            }
        });
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
        updateVisibility();
    }

    public void isFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
        updateVisibility();
    }

    private void updateVisibility() {
        // All four flags must be true; any false one hides the bar.
        if (hasResult && attached && tipsEnabled&&firstItem) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        saveShowTipsConfigs(false);
        setVisibility(GONE);
        tipsEnabled = false;
    }

    public void saveShowTipsConfigs(boolean needShow) {
        // Writes the flag to an encrypted, non-visible store under "SHOW_SEARCH_TIPS"; nothing is
        // saved if no StoreFactory service is registered.
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        if (storeFactory != null) {
            storeFactory.create(new CacheConfig2.Builder()
                    .setVisible(false)
                    .setEncrypted(true)
                    .build())
                    .putBoolean2("SHOW_SEARCH_TIPS", needShow);
        }
    }

    public boolean isShowTipsConfigs() {
        return true;
    }
}
