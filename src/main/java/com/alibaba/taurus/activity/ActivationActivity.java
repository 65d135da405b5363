/*
 * Hosts the account activation fragment without an action bar and keeps its form visible above the
 * soft keyboard. onCreate reuses the fragment by tag, else asks fragmentStub for one, else creates
 * a default ActivationFragment, and KeyboardHeightWatcher resizes and scrolls the root ScrollView
 * as the keyboard appears and hides.
 */
package com.alibaba.taurus.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.account.kit.activation.ActivationFragment;

import taurus.AppResources3;
import taurus.DensityUtil;
import taurus.KeyboardHeightWatcher;
import taurus.ServiceHolder;

public class ActivationActivity extends BaseActionBarActivity {
    public static final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollView = (ScrollView) findViewById(AppResources3.ViewIds.sv_root);

        // The autofill API exists only from API 26, so older devices skip it; the whole window
        // tree is excluded from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragment under this tag, so it
        // is reused instead of created again.
        Fragment fragment = fm.findFragmentByTag("ActivationFragment");
        if (fragment == null) {
            fragment = ServiceHolder.fragmentStub.createFragment(savedInstanceState, new Bundle());
        }
        if (fragment == null) {
            fragment = new ActivationFragment();
        }
        fm.beginTransaction().replace(AppResources3.ViewIds.root, fragment, "ActivationFragment").commit();

        // adjust editview location when soft keyboard popups
        KeyboardHeightWatcher.attach(ActivationActivity.this, new KeyboardHeightWatcher.KeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown(int keyboardStatusBarHeight, final int keyboardInitialHeight) {
                // The scroll view takes the height reported by the watcher and is laid out again.
                ViewGroup.LayoutParams lp = ActivationActivity.this.scrollView.getLayoutParams();
                lp.height = keyboardInitialHeight;
                ActivationActivity.this.scrollView.requestLayout();
                // smoothScrollBy is necessary, because requestLayout() invoke asynchronously
                ActivationActivity.this.scrollView.postDelayed(() -> scrollToKeyboard(keyboardInitialHeight), 150);
            }

            private void scrollToKeyboard(int keyboardInitialHeight) {
                View ll = findViewById(AppResources3.ViewIds.ll_container);
                if (ll == null) {
                    return;
                }

                // Example: an 1800 px container, an 800 px keyboard and 94 dp at density 3 (282
                // px) scroll by 718 px; a zero or negative distance means no scroll.
                int keyboardKnob = DensityUtil.dp2px(ActivationActivity.this, 94.0F);
                int distanceToScroll = ll.getHeight() - keyboardInitialHeight - keyboardKnob;
                if (distanceToScroll > 0) {
                    ActivationActivity.this.scrollView.smoothScrollBy(0, distanceToScroll);
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardStatusBarHeight, int keyboardInitialHeight) {
                ViewGroup.LayoutParams lp = ActivationActivity.this.scrollView.getLayoutParams();
                lp.height = keyboardInitialHeight;
                ActivationActivity.this.scrollView.requestLayout();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // -1 means fragmentStub has no layout of its own, so the default activation layout is
        // used.
        int layoutId = ServiceHolder.fragmentStub.getLayoutId();
        if (layoutId == -1) {
            layoutId = AppResources3.LayoutIds.activity_activation;
        }
        return layoutId;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    @Override
    public String getPageName() {
        return "Login_Aacct";
    }

}
