package com.alibaba.android.dingtalkbase;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkui.actionbar.DtToolbar;

import java.util.HashMap;
import java.util.Map;

import taurus.BaseResources;
import taurus.SkinManager;

/**
 * Base of the app's pages: one shared loading dialog, a per-page property bag that the page's
 * helpers share objects through, and the page's tracking name, spm and arguments.
 */
public class DingtalkBaseActivity extends AppCompatActivity {

    protected DDProgressDialog mLoadingDialog;

    /** The page's action bar, set once the content view is in place; null for pages without one. */
    protected ActionBar mActionBar;

    /** The page's toolbar, the first DtToolbar in its content view, set with mActionBar; null for pages without one. */
    protected DtToolbar mToolbar;

    private final Map<String, Object> mProperties = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCanceledOnTouchOutside = true;
    private Runnable mDelayedLoading;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mActionBar = getSupportActionBar();
        mToolbar = findToolbar(getWindow().getDecorView());
        // The toolbar's navigation glyph goes back, as the system's back does.
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /** Whether the page's toolbar takes its colours from the skin: once the skin is loaded. */
    public boolean isSupportSkin() {
        return SkinManager.getInstance().isReady();
    }

    /** The skin's toolbar foreground colour; the common action icon colour where the skin has none. */
    public ColorStateList getToolbarSkinColor() {
        int fallback = getResources().getColor(BaseResources.ColorIds.ui_common_action_icon_color);
        return ColorStateList.valueOf(SkinManager.getInstance().getToolbarColor(fallback));
    }

    private static DtToolbar findToolbar(View view) {
        if (view instanceof DtToolbar) {
            return (DtToolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DtToolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    public void showLoadingDialog() {
        showLoadingDialog((String) null);
    }

    public void showLoadingDialog(int messageRes) {
        showLoadingDialog(getString(messageRes));
    }

    /** Shows the page's loading dialog with the message; the dialog is shown once at a time. */
    public void showLoadingDialog(String message) {
        cancelDelayedLoading();
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new DDProgressDialog(this);
        }
        mLoadingDialog.setMessage(message);
        mLoadingDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /** Shows the loading dialog after delayMillis unless it is dismissed before. */
    public void showLoadingDialogDelay(long delayMillis) {
        cancelDelayedLoading();
        mDelayedLoading = new Runnable() {
            @Override
            public void run() {
                mDelayedLoading = null;
                showLoadingDialog();
            }
        };
        mHandler.postDelayed(mDelayedLoading, delayMillis);
    }

    public void dismissLoadingDialog() {
        cancelDelayedLoading();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone with the page
            }
        }
    }

    /** Whether a touch outside the loading dialog closes it. */
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        if (mLoadingDialog != null) {
            mLoadingDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    private void cancelDelayedLoading() {
        if (mDelayedLoading != null) {
            mHandler.removeCallbacks(mDelayedLoading);
            mDelayedLoading = null;
        }
    }

    public Object getProperty(String key) {
        return mProperties.get(key);
    }

    public void setProperty(String key, Object value) {
        if (value == null) {
            mProperties.remove(key);
        } else {
            mProperties.put(key, value);
        }
    }

    /** Tracking name of the page; pages that are tracked override it. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageSpmCnt() {
        return null;
    }

    public Map<String, String> getPageArgs() {
        return new HashMap<>();
    }

    /** Draws the page under a transparent status bar. */
    protected void setupImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        cancelDelayedLoading();
        dismissLoadingDialog();
        super.onDestroy();
    }
}
