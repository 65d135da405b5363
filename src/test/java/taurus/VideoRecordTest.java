package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.web.WebPages;
import com.alibaba.taurus.web.core.activity.CameraRecordResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import server.Records;

/**
 * The video record page: after the sign-in a page asks for a video from the camera
 * (chooseVideo, sourceType camera); the record page opens the phone's recorder with the page's
 * time limit. The phone is a device with no camera here: the recorder takes nothing, and the page
 * is told it was cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class VideoRecordTest {

    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void theRecordPageOpensTheRecorderAndACancelReachesThePage() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        WebView webView = WebPages.open("https://portal.example.com/site/index.html");

        WebPages.call(webView, "chooseVideo", "{\"sourceType\":[\"camera\"],\"maxDuration\":15}", "1");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null || WebPages.answer(webView, "1") != null);
        Activity record = AgreedStart.openNextStarted();
        assertTrue(record instanceof CameraRecordResultActivity);
        ShadowActivity.IntentForResult capture = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(15, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        shadowOf(record).receiveResult(capture.intent, Activity.RESULT_CANCELED, new Intent());
        AgreedStart.idle();
        assertTrue(record.isFinishing());
        assertEquals("-1", WebPages.answer(webView, "1").getJSONObject("data").getString("errorCode"));
    }
}
