/*
 * Signs Alice in against a fresh set of records with three accounts and creates a three-member
 * group through the IM engine's conversation service. It then opens the group nickname page for
 * that group by its conversation id. The test enters three spaces, taps the save action in the
 * options menu, and checks that the latest toast is the space-limit tip and that the activity is
 * not finishing.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import server.Records;

/**
 * A group nickname of spaces only is not saved as an empty nickname; the page shows its
 * tip and stays open.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupNickSpacesTest {

    /**
     * Runs after every test, pass or fail, so the server that sign-in brought up does not carry
     * over into the next test.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aNicknameOfSpacesOnlyIsNotSaved() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        // A one-element array lets the anonymous callback hand the created conversation back to
        // the test; it stays null until onSuccess runs.
        final Conversation[] team = new Conversation[1];
        // Bob and Carol are passed as the other members, so the group has three members counting
        // Alice.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        // With the looper paused, queued callbacks run only when idled; without this, team[0]
        // would still be null when its id is read below.
        AgreedStart.idle();
        Activity page = AgreedStart.open(new Intent(RuntimeEnvironment.getApplication(), ModularConversationNickNameSettingsActivity.class)
                .putExtra("conversation_id", team[0].conversationId()));
        // Robolectric's shadow gives the menu the activity built in onCreateOptionsMenu; it is
        // null if the page built none.
        Menu menu = shadowOf(page).getOptionsMenu();
        assertNotNull("the page offers to save", menu);
        // The save entry is menu item 1, whose custom action view holds the tv_ok text view the
        // user taps.
        TextView save = menu.findItem(1).getActionView().findViewById(R.id.tv_ok);

        ((EditText) page.findViewById(R.id.et_group_chat_nickname)).setText("   ");
        // Clearing earlier toasts ensures the toast checked below can only come from this save.
        ShadowToast.reset();
        save.performClick();
        AgreedStart.idle();
        assertEquals(page.getString(R.string.dt_im_group_nick_space_limit_tip), ShadowToast.getTextOfLatestToast());
        // isFinishing stays false only if the page did not call finish after rejecting the
        // nickname.
        assertFalse("the page stays open", page.isFinishing());
    }
}
