/*
 * Checks that clearing the custom content view with null, after default text was shown, leaves the
 * first child visible.
 */
package com.alibaba.dinggov.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaurusEmptyViewTest {

    @Test
    public void noCustomViewKeepsTheDefaultImageAndText() {
        TaurusEmptyView empty = new TaurusEmptyView(RuntimeEnvironment.getApplication());
        empty.showDefaultEmptyText("No contacts");
        // Passing null when no custom view was set before must not hide the content checked below.
        empty.setEmptyContentView(null);
        assertEquals(View.VISIBLE, empty.getChildAt(0).getVisibility());
    }
}
