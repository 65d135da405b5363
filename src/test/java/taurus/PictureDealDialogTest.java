/*
 * Opens PictureDealDialog with both newInstance flags true inside a set-up FragmentActivity,
 * through its support fragment manager. It then checks that the update and restore rows are
 * visible and have click listeners.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.taurus.R;
import com.alibaba.taurus.dialog.PictureDealDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The avatar's option sheet offers changing and restoring the avatar when it is opened with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PictureDealDialogTest {

    @Test
    public void aSheetOpenedWithTheOptionsShowsChangeAndRestoreDefault() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PictureDealDialog sheet = PictureDealDialog.newInstance(true, true);
        sheet.show(activity.getSupportFragmentManager(), "picture_deal");
        // DialogFragment.show commits its transaction asynchronously. Idling the main looper runs
        // that commit, so getView below returns the created sheet instead of null.
        shadowOf(Looper.getMainLooper()).idle();

        View update = sheet.getView().findViewById(R.id.tv_update_avatar);
        View restore = sheet.getView().findViewById(R.id.tv_default_avatar);
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals(View.VISIBLE, restore.getVisibility());
        // The listeners show the rows are wired to act, not just drawn.
        assertTrue(update.hasOnClickListeners() && restore.hasOnClickListeners());
    }
}
