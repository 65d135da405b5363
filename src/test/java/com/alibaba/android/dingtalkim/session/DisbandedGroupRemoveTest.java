/*
 * Drives the conversation list end to end on a paused main looper. It seeds three colleagues in
 * one department and signs the first in. It creates a group through the conversation service,
 * sends one message and waits for exactly one data row, then dismisses the group through the
 * lower-level group service. Tapping that row must raise a dialog whose positive button empties
 * the list, and the lower-level conversation service must then return nothing for the group's id.
 * Each step that posts work is followed by AgreedStart.idle, so queued main-looper tasks run
 * before the next check.
 */
package com.alibaba.android.dingtalkim.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.alibaba.android.ark.AIMConvGetSingleConvListener;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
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

import server.ContactsRoutes;
import server.Records;
import taurus.AimServiceManager;
import taurus.R;

/**
 * The chat: signed in, a group of the conversation tab is disbanded; tapping its row tells
 * so, and confirming removes the conversation: its row leaves the list and the IM engine no
 * longer holds it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class DisbandedGroupRemoveTest {

    /**
     * JUnit runs this after each test, passed or failed, so AgreedStart's server never carries
     * into the next test.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aDisbandedGroupConfirmedFromItsRowLeavesTheListAndTheEngine() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        // All three accounts go into the same "Office" department.
        for (Records.Account account : new Records.Account[] {alice, bob, carol}) {
            ContactsRoutes.placeIn(records, account.staff, "Office");
        }
        AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.openHome();
        // The one-element array lets the anonymous callback hand the conversation out, since a
        // captured local cannot be reassigned inside it.
        final Conversation[] made = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { made[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        AgreedStart.idle();
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage("minutes are up").sendTo(made[0], null);
        AgreedStart.idle();
        // The id is kept for the lookup after removal, when the row no longer exists.
        final String cid = made[0].conversationId();

        ListView rows = (ListView) home.findViewById(R.id.session_list);
        // getCount includes header views, so they are subtracted: one header plus the group gives
        // 2 - 1 = 1.
        AgreedStart.waitUntil(() -> rows.getCount() - rows.getHeaderViewsCount() == 1);
        // The group is disbanded (the IM engine's group service, as the owner's disband reaches it).
        AimServiceManager.Companion.getInstance().getGroupService().Dismiss(cid, null);
        AgreedStart.idle();
        // The first data row comes right after the headers, so its position equals the header
        // count.
        int position = rows.getHeaderViewsCount();
        // performItemClick needs a view, so one is built from the adapter for that position, with
        // the list's own item id, as a real tap would pass.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getItemIdAtPosition(position));
        AgreedStart.idle();
        // Robolectric records the last dialog shown; the cast requires it to be the support
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // performClick returns true only if a click listener is attached, so this also proves the
        // button is wired.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        AgreedStart.idle();

        AgreedStart.waitUntil(() -> rows.getCount() - rows.getHeaderViewsCount() == 0);
        assertEquals(0, rows.getCount() - rows.getHeaderViewsCount());
        // held starts as a non-null marker. The check below passes only if a callback has already
        // run and set null; an answer that arrives later leaves the marker and fails the test.
        final Object[] held = {"unanswered"};
        AimServiceManager.Companion.getInstance().getConvService().GetConversation(cid, new AIMConvGetSingleConvListener() {
            public void OnSuccess(AIMConversation conversation) { held[0] = conversation; }
            public void OnFailure(AIMError error) { held[0] = null; }
        });
        assertNull(held[0]);
    }
}
