/*
 * Posts message code 10006 to a PolicyMessageHandler on the main looper and then checks the latest
 * toast's text. idleMainLooper runs the queued message first, so the toast exists by the time it
 * is read.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import com.nq.sandbox.jni.PolicyMessageHandler;
import com.nq.sandboxImpl.jni.H;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolicyMessageHandlerTest {

    @Test
    public void aBlockedBluetoothCallShowsItsProhibition() {
        H.initJava(RuntimeEnvironment.getApplication());
        new PolicyMessageHandler(Looper.getMainLooper()).sendEmptyMessage(10006);
        ShadowLooper.idleMainLooper();
        assertEquals("Policy prohibits bluetooth.", ShadowToast.getTextOfLatestToast());
    }
}
