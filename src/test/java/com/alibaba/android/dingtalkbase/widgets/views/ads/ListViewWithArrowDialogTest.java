/*
 * Initialises the SDK and the app state tracker, then shows an anonymous ListViewWithArrowDialog
 * whose adapter lists two rows. After idling the main looper, the dialog must be showing with
 * "Copy" as its list's first row.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.util.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import taurus.AppResources;
import taurus.TaurusSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListViewWithArrowDialogTest {

    @Test
    public void theDialogOpensOverThePageWithItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The dialog's constructor takes no context, so the SDK and the state tracker get the
        // application before the dialog is created.
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        AppStateTracker.getInstance().init(app);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewWithArrowDialog dialog = new ListViewWithArrowDialog() {
            @Override
            protected BaseAdapter createAdapter() {
                return new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("Copy", "Share"));
            }
        };
        dialog.show();
        // Runs what show posts to the main thread, so the list's rows exist before getChildAt is
        // read.
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(AppResources.id.list_view);
        // The cast relies on simple_list_item_1's root being a TextView.
        assertEquals("Copy", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
