/*
 * Opens a page and sends showModal through the bridge with four banner picture addresses, one
 * button and clientId "1". It waits for the resulting dialog, searches its view tree for a
 * ViewPager and checks which picture that pager shows.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** A page's showModal with four banner pictures opens the banner on the first. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageShowModalBannerTest {

    @Test
    public void theBannerOfFourPicturesOpensOnTheFirst() throws Exception {
        AgreedStart.start();
        WebView webView = WebPages.open("https://portal.example.com/news/index.html");
        WebPages.call(webView, "showModal", "{\"title\":\"News\",\"banner\":[\"https://img.example.com/1.png\","
                + "\"https://img.example.com/2.png\",\"https://img.example.com/3.png\",\"https://img.example.com/4.png\"],"
                + "\"buttonLabels\":[\"OK\"]}", "1");
        // Waits for a dialog that is both created and showing, since getLatestDialog can return
        // one not yet shown.
        AgreedStart.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = find(dialog.getWindow().getDecorView());
        assertNotNull("the dialog shows a banner", pager);
        // Taken modulo 4, so a pager that repeats the four pictures over a larger range passes
        // when it starts on any copy of the first; e.g. item 8 gives 0.
        assertEquals("the picture shown first", 0, pager.getCurrentItem() % 4);
    }

    /**
     * Depth-first search in child order; returns the first ViewPager found, or null when the tree
     * holds none.
     */
    private static ViewPager find(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
