/*
 * Checks the throttled click listener: two clicks on one view, fired back to back with no time
 * passing between them, reach the listener only once.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewClickUtilTest {

    @Test
    public void aSecondClickWithinTheWindowIsDropped() {
        View view = new View(RuntimeEnvironment.getApplication());
        final List<View> clicks = new ArrayList<>();
        ViewClickUtil.setThrottledClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });

        // Both clicks come with no clock advance, so the second one falls inside the throttle
        // window.
        view.performClick();
        view.performClick();

        assertEquals(1, clicks.size());
        assertEquals(view, clicks.get(0));
    }
}
