/*
 * Walks the new-chat flow across the pages each tap starts. The plus-menu item is found by its tag
 * among the registered header-menu providers, and its listener is invoked directly. From there the
 * test opens each started page in turn, taps create chat, the department entry, the colleague's
 * row and confirm, then checks the chat intent's target class and its conversation extras. Finally
 * it opens the chat page and reads its title. Started activities are cleared before each awaited
 * tap, so peekNextStartedActivity sees only what that tap starts.
 */
package com.alibaba.android.dingtalkim.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;
import taurus.ServiceRegistry2;
import taurus.TaurusSdk;
import taurus.ValueProvider;

/**
 * The chat: from the conversation tab's plus menu, one colleague picked in the selection
 * pages makes a single chat with them, which opens titled with their name.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class SingleChatFromPlusMenuTest {

    /**
     * Runs after every test, even a failing one, so no server outlives it.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void oneColleaguePickedMakesASingleChatWithThem() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ContactsRoutes.placeIn(records, bob.staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.open(new Intent(app, HomeActivity.class));

        HeaderMenuItem create = null;
        // If several providers carry the tag, the last one found wins; provider.get() is called
        // once for the test and again for the kept value.
        for (ValueProvider<HeaderMenuItem> provider : TaurusSdk.getService(ServiceRegistry2.class).getProviders(HeaderMenuItem.class)) {
            if ("Button-addbutton_groupcreat".equals(provider.get().tag)) {
                create = provider.get();
            }
        }
        assertNotNull("the plus menu offers a new chat", create);
        // Empties the started-activity queue so only what the menu click starts is seen.
        shadowOf(app).clearNextStartedActivities();
        create.menuClickListener.onMenuClick(home, create);
        AgreedStart.idle();
        // The first page the menu starts is opened but not kept; the wait then catches the second
        // start, which is the picker.
        AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity picker = AgreedStart.openNextStarted();
        picker.findViewById(R.id.rl_create_chat).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        // Waits until "Office" appears anywhere in the page's text, which shows the department
        // list has loaded.
        AgreedStart.waitUntil(() -> AgreedStart.texts(select.getWindow().getDecorView()).contains("Office"));
        shadowOf(app).clearNextStartedActivities();
        select.findViewById(R.id.item_department).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity department = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> AgreedStart.texts(department.getWindow().getDecorView()).contains("Bob"));
        // row() throws, listing the texts shown, if no row has that name.
        row(department, "Bob").performClick();
        // Cleared again so the only start left after confirm is the chat.
        shadowOf(app).clearNextStartedActivities();
        department.findViewById(R.id.contact_select_confirm_btn).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        // peek leaves the intent queued, so openNextStarted can still start it below.
        Intent chat = shadowOf(app).peekNextStartedActivity();
        // The chat page is later cast to ChatMsgActivity, so the class named here must be one.
        assertEquals("com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity", chat.getComponent().getClassName());
        Conversation single = (Conversation) chat.getSerializableExtra("conversation");
        assertEquals(1, single.type());
        // Both extras must name the same conversation.
        assertEquals(single.conversationId(), chat.getStringExtra("conversation_id"));
        ChatMsgActivity chatPage = (ChatMsgActivity) AgreedStart.openNextStarted();
        // The chat's title must be the picked colleague's display name.
        assertEquals("Bob", chatPage.titleBar.getTitleView().getText().toString());
    }

    /**
     * Treats the recycler's first child as the list of rows and searches only the rows currently
     * laid out. Rows without a staff_name view are skipped. contentEquals compares the
     * CharSequence from getText without converting it, and the first match is returned.
     */
    private static View row(Activity page, String name) {
        ViewGroup list = (ViewGroup) ((ViewGroup) page.findViewById(R.id.contact_staff_department_recyclerView)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(R.id.staff_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name + ": " + AgreedStart.texts(list));
    }
}
