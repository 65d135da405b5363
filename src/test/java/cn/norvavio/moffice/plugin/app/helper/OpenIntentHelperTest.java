/*
 * Checks that OpenIntentHelper, built on a set-up activity, sends a macro-enabled slide show
 * (.ppsm) and a macro-enabled template (.potm) to the same presentation activity, by comparing the
 * class name of each returned intent's component.
 */
package cn.norvavio.moffice.plugin.app.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenIntentHelperTest {

    @Test
    public void macroEnabledShowsAndTemplatesOpenInThePresentationComponent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenIntentHelper helper = new OpenIntentHelper(activity);

        // getComponent() must be non-null here, or the check ends in a NullPointerException
        // instead of an assertion failure.
        assertEquals("cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity0",
                helper.createOpenIntent("/sdcard/Download/review.ppsm").getComponent().getClassName());
        assertEquals("cn.norvavio.moffice.plugin.app.multiactivity.ppt.PPTActivity0",
                helper.createOpenIntent("/sdcard/Download/brand.potm").getComponent().getClassName());
    }
}
