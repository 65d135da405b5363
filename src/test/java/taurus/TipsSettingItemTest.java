/*
 * Builds the row on a bare Robolectric activity with no server or sign-in, puts it in the
 * system-disabled state and checks that its description and its tips read the two matching string
 * resources.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.taurus.user.kit.widget.setting.NewMessageSettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "new message notification" row on the Mine page: a setting row with tips below it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipsSettingItemTest {

    @Test
    public void theRowShowsWhetherNotificationsAreOff() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NewMessageSettingItem item = new NewMessageSettingItem(page);

        // The texts are read back right after this call without idling the looper, so the test
        // relies on setState filling both text views at once.
        item.setState(NotificationStateUtil.STATE_SYSTEM_DISABLED);

        TextView desc = item.findViewById(LoadingResources.id.desc_text);
        assertEquals(page.getString(R.string.new_message_notification_off), desc.getText().toString());
        TextView tips = item.findViewById(LoadingResources.id.tips_text);
        assertEquals(page.getString(R.string.new_message_notification_off_tips), tips.getText().toString());
    }
}
