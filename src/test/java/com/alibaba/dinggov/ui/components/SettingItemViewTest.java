/*
 * Checks that setting the primary title's style to NORMAL after BOLD clears bold from the title's
 * typeface.
 */
package com.alibaba.dinggov.ui.components;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import taurus.LoadingResources;

/**
 * Native graphics mode builds typefaces with the platform's own graphics code, so isBold reflects
 * the style actually applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingItemViewTest {

    @Test
    public void titleSetBackToNormalIsNoLongerBold() {
        SettingItemView item = new SettingItemView(RuntimeEnvironment.getApplication());
        item.setTextTitlePrimary("Notifications");
        item.setTextTitlePrimaryStyle(SettingItemView.Style.BOLD);
        item.setTextTitlePrimaryStyle(SettingItemView.Style.NORMAL);
        TextView title = item.findViewById(LoadingResources.id.titlePrimary);
        // Bold was set first, so this fails if NORMAL leaves the earlier typeface in place.
        assertFalse(title.getTypeface().isBold());
    }
}
