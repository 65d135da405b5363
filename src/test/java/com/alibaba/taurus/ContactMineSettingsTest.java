package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taurus.activity.BurnChatSettingActivity;
import com.alibaba.taurus.user.kit.activity.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: the mine tab's setting rows show their titles, the titles of the pages
 * they open, and the common settings row, found by its title, opens the common settings page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactMineSettingsTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theSettingRowsShowTheirTitlesAndOpenTheirPages() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        alice.staff.fields.put("permission.SECRET_CHAT", true);
        Application app = AgreedStart.signIn(records, alice);
        // The home the sign-in opens: its message tab asks the server for the user's permissions.
        AgreedStart.openHome();
        AgreedStart.waitUntil(taurus.SettingsManager.INSTANCE::isBurnChatEnabled);
        FragmentActivity tab = org.robolectric.Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.alibaba.taurus.fragment.MineFragment()).commitNow();
        AgreedStart.waitUntil(() -> AgreedStart.texts(tab.findViewById(R.id.businessCardView)).contains("Example Bureau"));
        String shown = AgreedStart.texts(tab.getWindow().getDecorView());
        for (int title : new int[] {R.string.account_security_center, R.string.user_common, R.string.common_setting_privacy,
                R.string.mine_new_message_notification}) {
            assertTrue(shown, shown.contains(app.getString(title)));
        }
        // The about row's title names the app, as the about page's title does.
        assertTrue(shown, shown.contains("About " + app.getString(R.string.app_name)));

        shadowOf(app).clearNextStartedActivities();
        ContactProfileTest.withText(tab.getWindow().getDecorView(), app.getString(R.string.user_common)).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity common = AgreedStart.openNextStarted();
        assertEquals(CommonActivity.class, common.getClass());

        // Holding the secret chat permission, the common page's burn-after-reading row shows
        // its title with a size; tapped at its centre, it opens the burn-after-reading settings.
        View burn = common.findViewById(R.id.btn_burn_setting);
        assertTrue(AgreedStart.texts(burn), AgreedStart.texts(burn).contains(app.getString(R.string.user_burn_mode_setting)));
        ContactQrCardTest.tap(burn);
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity burnSettings = AgreedStart.openNextStarted();
        assertEquals(BurnChatSettingActivity.class, burnSettings.getClass());

        // Its secret chat level row, tapped, opens the levels; a level tapped is the one
        // the settings page then reads.
        ContactQrCardTest.tap(burnSettings.findViewById(R.id.item_common_message));
        Activity levels = AgreedStart.openNextStarted();
        // the page's window takes the focus, as it does on a phone
        levels.onWindowFocusChanged(true);
        // the page's header, then the three levels, each reading its word
        ListView list = levels.findViewById(R.id.list_burn_chat_icon);
        assertEquals("the rows the levels list shows", 4, list.getChildCount());
        View medium = list.getChildAt(2);
        assertEquals(app.getString(R.string.burn_chat_icon_level_middle), ((TextView) medium.findViewById(R.id.icon_desc)).getText().toString());
        ContactQrCardTest.tap(medium);
        // the list takes the tap once the finger's press has shown
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("2", taurus.SettingsManager.INSTANCE.getBurnIcon());
        levels.finish();
        AgreedStart.idle();
        TextView level = burnSettings.findViewById(R.id.setting_burn_chat_icon);
        assertEquals(app.getString(R.string.burn_chat_icon_level_middle), level.getText().toString());
        assertTrue(level.isShown() && level.getWidth() > 0);
        // its Show secret chats row's title stands off the page's left edge, as the level row's
        TextView shows = burnSettings.findViewById(R.id.setting_hide_burn_chat).findViewById(R.id.titlePrimary);
        int[] at = new int[2];
        shows.getLocationOnScreen(at);
        assertTrue("'" + shows.getText() + "' starts at " + at[0] + " px", at[0] >= 16 * burnSettings.getResources().getDisplayMetrics().density);
    }

}
