/*
 * Builds an in-app notification item for a voice ding, inflates and binds its view in a plain
 * activity, and checks the unread badge and the content line. TaurusManager.init runs before each
 * test, ahead of any binding. The bind helper fixes every field except the pending count, which
 * each test varies.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.notification.DingNotificationVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DingInAppNotificationTest {

    private Activity activity;

    @Before
    public void setUp() {
        TaurusManager.init(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerCapsTheUnreadCountAndPutsSenderAndSummaryIntoTheTemplate() throws Exception {
        // 120 is above the badge's cap, so the badge reads "99+" rather than the number.
        View view = bind(120);

        TextView unread = view.findViewById(R.id.ding_inapp_notification_unread_count);
        assertEquals("99+", unread.getText().toString());
        assertEquals(View.VISIBLE, unread.getVisibility());

        // The summary comes from a background stream and is set on the main thread.
        TextView content = view.findViewById(R.id.ding_inapp_notification_content);
        // Polls at most 100 times, 20 ms apart (about two seconds in all), idling the main looper
        // each round so a posted text update is applied. The loop stops as soon as the text is
        // non-empty.
        for (int i = 0; i < 100 && content.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The sender name " Alice " is expected without its padding spaces, followed by the audio
        // summary string that goes with the voice body type.
        assertEquals("Alice: " + activity.getString(R.string.ding_audio_summary), content.getText().toString());
    }

    @Test
    public void aSinglePendingDingShowsNoBadge() {
        View view = bind(1);

        assertEquals(View.GONE, view.findViewById(R.id.ding_inapp_notification_unread_count).getVisibility());
    }

    private View bind(int count) {
        DingNotificationVO vo = new DingNotificationVO();
        vo.dingId = "ding-1";
        vo.senderName = " Alice ";
        vo.bodyType = "voice";
        DingInAppNotification item = new DingInAppNotification.Builder()
                .setNotificationVO(vo)
                .setCount(count)
                .setWindowTag("window-1")
                .build();
        View view = item.createView(activity, new FrameLayout(activity));
        item.bindView(activity, view, null);
        return view;
    }
}
