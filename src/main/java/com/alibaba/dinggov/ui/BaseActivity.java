/*
 * Activity base that applies language, font scale and light or night mode while attaching the base
 * context. It also hides the window title, picks the status-bar style from the theme and reports
 * page appearance to TraceFacade. In onStart it adjusts orientation by device type, and it offers
 * back presses to child BaseFragments before the default handling. Subclasses steer this by
 * overriding isLightTheme, needFontScale and isFixedOrientation, and by calling setPageName.
 * Because isLightTheme and needFontScale are read inside attachBaseContext, overrides must not
 * depend on state set in onCreate.
 */
package com.alibaba.dinggov.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.DingtalkContextWrapper;

import java.util.List;

import taurus.DeviceUtil2;
import taurus.PreferenceStore;
import taurus.InputMethodLeakFixer;
import taurus.TaurusManager;
import taurus.StatusBarUtil2;
import taurus.DensityUtil;
import taurus.TraceFacade;
import taurus.ConfigHelper;
import taurus.SafeWindowManager;
import taurus.LanguageManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * Flag key that chooses between the two context set-up paths in initConfiguration.
     */
    private static final String CONFIG_KEY_CONFIGURATION_DOWNGRADE = "app_configuration_downgrade";
    protected String mPageName;
    private SafeWindowManager mWindowManager;
    private int statusBarHeight = 0;

    /**
     * super.attachBaseContext is not called here; initConfiguration calls it exactly once on each
     * of its two paths.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        initConfiguration(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These pages draw their own header (HeaderWidget or a toolbar), so the window has no action bar.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The window feature must be requested before super.onCreate installs any content.
        super.onCreate(savedInstanceState);
        //init traffic key
        TraceFacade.setPageName(this, getPageName());
        // A light theme pairs with setDarkStatusBar, and any other theme with setLightStatusBar.
        if (isLightTheme()) {
            StatusBarUtil2.setDarkStatusBar(this);
        } else {
            StatusBarUtil2.setLightStatusBar(this);
        }
    }

    @Override
    public void onStart() {
        // setActivityOrientationNew 在 onStart 调用
        if (!isFixedOrientation()) {
            // Runs before super.onStart, so the requested orientation is in place as the page
            // starts.
            setActivityOrientationNew(this);
        }
        super.onStart();
    }


    /**
     * 根据设备类型调整页面方向
     */
    public void setActivityOrientationNew(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        //系统默认的处理 横屏
        if (DeviceUtil2.isTabletDevice()) {
            // Tablet devices keep an existing landscape request. DeviceUtil2.isTablet then chooses
            // between unspecified (when true) and portrait (when false) for everything else.
            if (DeviceUtil2.isTablet(activity)) {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 已是横屏，保持不变
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            } else {
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 已是横屏，保持不变
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else {
            // On other devices, SCREEN_ORIENTATION_BEHIND always becomes portrait, while
            // unspecified becomes portrait only for the task's root activity.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == activity.getRequestedOrientation() && activity.isTaskRoot()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void setStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
                statusBarHeight = insets.getSystemWindowInsetTop();
                return insets;
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is set again on resume so that returning to this page attributes traffic to it.
        TraceFacade.setPageName(this, getPageName());
        TraceFacade.onPageAppear(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceFacade.onPageDisappear(this);
    }


    /**
     * Zero marks the value as not yet known, so a measured height of 0 is looked up again on every
     * call.
     */
    public int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            statusBarHeight = DensityUtil.getStatusBarHeight(this);
        }
        return statusBarHeight;
    }

    @Override
    public void onBackPressed() {
        // Fragments are asked in the order the manager returns them, and the first BaseFragment
        // that returns true stops the default back handling.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).onBackPressed()) {
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    public void setPageName(String PageName) {
        this.mPageName = PageName;
    }

    public String getPageName(){
        // Never returns null: a missing name becomes an empty string and is stored.
        if (mPageName == null) {
            mPageName = "";
        }
        return mPageName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the activity is torn down.
        InputMethodLeakFixer.fixInputMethodManagerLeak(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public WindowManager getWindowManager() {
        // Created lazily, one wrapper per activity, around the window service obtained from super.
        if (mWindowManager == null) {
            WindowManager wm = (WindowManager) super.getSystemService(Context.WINDOW_SERVICE);
            mWindowManager = new SafeWindowManager(wm);
        }
        return mWindowManager;
    }

    private void initConfiguration(Context newBase) {
        // On the first path the configured context is built before attaching; on the second, the
        // raw context is attached first and the activity's resources are updated afterwards.
        if (ConfigHelper.isConfigEnabled("tenant_config", CONFIG_KEY_CONFIGURATION_DOWNGRADE, "false")) {
            //将语种设置向下游传递
            Context languageContext = LanguageManager.instance.attachLanguage(newBase);
            // Font scale comes from the stored "pref_font_scale" (default 1.0) when
            // needFontScale() is true, and is forced to 1.0 otherwise.
            Context fontScaleContext;
            if (needFontScale()) {
                float scale = PreferenceStore.getFloat(TaurusManager.getApplication(), "pref_font_scale", 1.0f);
                Configuration configoration = languageContext.getResources().getConfiguration();
                configoration.fontScale = scale;
                fontScaleContext = languageContext.createConfigurationContext(configoration);
            } else {
                Configuration configoration = languageContext.getResources().getConfiguration();
                configoration.fontScale = 1.0f;
                fontScaleContext = languageContext.createConfigurationContext(configoration);
            }
            //按主题包装Context的uiMode：16表示light，32表示night
            super.attachBaseContext(isLightTheme() ? DingtalkContextWrapper.wrap(fontScaleContext, 16) : DingtalkContextWrapper.wrap(fontScaleContext, 32));
        } else {
            // Attaching first is required, because the steps below read getResources() from this
            // activity.
            super.attachBaseContext(newBase);
            //将语种设置向下游传递
            LanguageManager.instance.applyToActivity(this);
            Configuration configuration = getResources().getConfiguration();
            if (needFontScale()) {
                configuration.fontScale = PreferenceStore.getFloat(TaurusManager.getApplication(), "pref_font_scale", 1.0f);
            } else {
                configuration.fontScale = 1.0f;
            }
            // Only the night bits change. For example, uiMode 0x21 (night yes, normal type)
            // becomes (0x21 & ~0x30) | 0x10 = 0x11 for a light theme.
            if (isLightTheme()) {
                //uiMode第5-6位设置为 "16", 表示light
                configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
            } else {
                //uiMode第5-6位设置为 "32", 表示night
                configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
            }
            // Pushes the changed font scale and uiMode into this activity's resources.
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    /**
     * Returning true skips the orientation adjustment in onStart.
     */
    public boolean isFixedOrientation() {
        return false;
    }

    /**
     * Read both in attachBaseContext (uiMode) and in onCreate (status bar), so both follow this
     * one value.
     */
    public boolean isLightTheme() {
        return true;
    }

    protected boolean needFontScale() {
        return false;
    }
}
