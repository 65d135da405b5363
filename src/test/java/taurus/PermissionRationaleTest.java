/*
 * Puts a FragmentActivity through setup, pause, saved state and stop, then asks for CAMERA with a
 * rationale callback that logs each answer. The assertion follows the request directly, with no
 * looper idling, so the cancel must come back synchronously from the request call.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission request with a rationale: the requester always hears an answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRationaleTest {

    @Test
    public void aRationaleAskedForAfterTheScreenSavedItsStateIsAnsweredWithCancel() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // After saveInstanceState, the activity's support fragment manager reports its state as
        // saved, which is the case this request meets.
        screen.pause().saveInstanceState(new Bundle()).stop();
        List<String> answers = new ArrayList<>();

        PermissionManager2.requestWithRationale(screen.get(), new String[] {Manifest.permission.CAMERA},
                new RationaleCallback() {
                    public void cancel() {
                        answers.add("cancel");
                    }

                    public void proceed() {
                        answers.add("proceed");
                    }
                });

        // Comparing the list's text checks that exactly one answer came back, cancel, and that
        // proceed never ran.
        assertEquals("[cancel]", answers.toString());
    }
}
