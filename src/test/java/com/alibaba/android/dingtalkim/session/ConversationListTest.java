package com.alibaba.android.dingtalkim.session;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ContactsRoutes;
import server.Records;
import taurus.ApiError;
import taurus.ImConfigService;
import taurus.R;
import taurus.SignCallback;
import taurus.TaurusSdk;

/**
 * The chat: signed in, the conversation tab lists the conversations made while it shows, a
 * single chat and a group, each row with its title (the peer's name, the group's name), its last
 * message and that message's time, the newest first; a new message moves its row to the top; a
 * row's long-press clear takes it off the tab; a single chat whose peer's profile isn't
 * cached yet takes the peer's name once the profile comes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ConversationListTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theTabListsASingleChatAndAGroupWithTitlesAndLastMessages() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        for (Records.Account account : new Records.Account[] {alice, bob, carol}) {
            ContactsRoutes.placeIn(records, account.staff, "Office");
        }
        AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        // With the conversation tab showing: the single chat as the app makes it (its title is the peer's name from the server's
        // profile); the group as the IM engine keeps it.
        final Conversation[] single = new Conversation[1];
        TaurusSdk.getService(ImConfigService.class).createConversation2(home,
                Arrays.asList(String.valueOf(bob.accountId)), new SignCallback<Conversation>() {
                    public void onSuccess(Conversation conversation) { single[0] = conversation; }
                    public void onError(ApiError error) { }
                });
        AgreedStart.waitUntil(() -> single[0] != null);
        send(single[0], "lunch at noon?");
        Thread.sleep(5);
        send(create("Team", 2, bob.accountId, carol.accountId), "minutes are up");

        ListView rows = (ListView) home.findViewById(R.id.session_list);
        AgreedStart.waitUntil(() -> rows.getCount() - rows.getHeaderViewsCount() >= 2);
        // Each row: its title, its last message and that message's time; the newest first.
        assertEquals(Arrays.asList("Team\nminutes are up\nJust now\n\n", "Bob\nlunch at noon?\nJust now\n\n"), shown(rows));

        // A new message in the lower row brings it to the top.
        Thread.sleep(5);
        send(single[0], "yes, at noon");
        assertEquals(Arrays.asList("Bob\nyes, at noon\nJust now\n\n", "Team\nminutes are up\nJust now\n\n"), shown(rows));

        // A long press on the group's row, the menu's clear: the row leaves the tab.
        int team = 1 + rows.getHeaderViewsCount();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(team, null, rows), team, rows.getAdapter().getItemId(team));
        AgreedStart.idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String clear = home.getString(R.string.dt_conversation_list_cell_clear);
        int item = 0;
        while (!clear.contentEquals((CharSequence) menu.getAdapter().getItem(item))) {
            item++;
        }
        menu.performItemClick(null, item, item);
        AgreedStart.idle();
        assertEquals(Arrays.asList("Bob\nyes, at noon\nJust now\n\n"), shown(rows));

        // A single chat another user starts, as the IM engine brings it (no title, the peer's
        // profile not cached yet): its row asks for the profile and shows the peer's name.
        send(create(null, 1, carol.accountId), "hello from carol");
        AgreedStart.waitUntil(() -> shown(rows).get(0).startsWith("Carol\n"));
        assertEquals(Arrays.asList("Carol\nhello from carol\nJust now\n\n", "Bob\nyes, at noon\nJust now\n\n"), shown(rows));
    }

    private static List<String> shown(ListView rows) {
        List<String> shown = new ArrayList<>();
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
            shown.add(AgreedStart.texts(rows.getAdapter().getView(i, null, rows)));
        }
        return shown;
    }

    private static Conversation create(String title, int type, Long... members) {
        final Conversation[] made = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { made[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, title, null, null, type, members);
        AgreedStart.idle();
        return made[0];
    }

    private static void send(Conversation conversation, String text) {
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text).sendTo(conversation, null);
        AgreedStart.idle();
    }
}
