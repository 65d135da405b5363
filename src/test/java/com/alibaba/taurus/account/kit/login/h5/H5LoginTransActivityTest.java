/*
 * Checks that the H5 login hand-over activity, opened with a route meta whose only filled field is
 * an id, starts the H5 login activity once and starts nothing more when turned to landscape. It
 * relies on getNextStartedActivity removing the first intent from the queue, so the later peek
 * sees only what the turn started.
 */
package com.alibaba.taurus.account.kit.login.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.account.kit.login.model.OAuth2H5RouterMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The phone turns while the H5 login page opened by the hand-over page is up: the hand-over page
 * comes back without opening a second H5 login page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class H5LoginTransActivityTest {

    @Test
    public void turningThePhoneOpensNoSecondLoginPage() throws Exception {
        Application app = AgreedStart.startWithKeys();
        Intent intent = new Intent(app, H5LoginTransActivity.class)
                .putExtra("KEY_H5_ROUTE_META", new OAuth2H5RouterMeta("idp-1", "", "", "", "", ""));
        Activity trans = AgreedStart.open(intent);
        // Taking this intent off the queue matters: had it stayed, the null check below would fail
        // on it rather than on a second start.
        assertEquals(H5LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AgreedStart.turn(trans, "land");
        assertNull("a second H5 login page", shadowOf(app).peekNextStartedActivity());
    }
}
