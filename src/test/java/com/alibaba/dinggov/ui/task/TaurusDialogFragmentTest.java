/*
 * Checks that cancelling a shown TaurusDialogFragment's dialog, as the back key does, removes the
 * fragment from its manager.
 */
package com.alibaba.dinggov.ui.task;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaurusDialogFragmentTest {

    @Test
    public void dialogClosedByBackLeavesTheScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        TaurusDialogFragment fragment = new TaurusDialogFragment();
        fragment.show(manager, "guide");
        // show commits its transaction asynchronously; idling the main looper runs it, so
        // getDialog returns the created dialog.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.getDialog().cancel();
        // The removal that follows the cancel is given a chance to run by idling again before the
        // fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.findFragmentByTag("guide"));
    }
}
