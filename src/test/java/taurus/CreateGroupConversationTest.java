/*
 * Signs in through the real login page against a test server seeded with three accounts. It then
 * asks the IM config service to create a conversation with two of them and checks that the IM
 * engine lists it as a group titled with both names. The server handle is kept in a field so the
 * teardown can stop it. Callbacks write into one-element arrays that the test polls while the
 * paused looper runs queued work.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.dinggov.ui.widget.TaurusPswInputView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;
import server.Records;

/**
 * The chat: signed in, creating a conversation with two members (IMServiceImpl2.createConversation2)
 * looks their profiles up on the server and makes a group the IM engine lists, titled with their names.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class CreateGroupConversationTest {

    private AppServer server;

    @After
    public void stopServer() {
        // Null when the test failed before the server started.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aGroupCreatedWithTwoMembersIsListedWithTheirNames() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        server = AppServer.start(records);
        // Set before the app starts, so the app finds these keys when it reads them.
        SecurityGuardManager.putStaticExtraData("apiKey", "test-api-key");
        SecurityGuardManager.putStaticExtraData("apiSecret", "test-api-secret");
        SecurityGuardManager.putStaticExtraData("apiMetaxKey", "test-metax-key");
        SecurityGuardManager.putStaticExtraData("apiMetaxSecret", "test-metax-secret");
        Application app = AgreedStart.start();
        // Cleared so the start recorded after the login click is the home page and not anything
        // the app's own start launched.
        shadowOf(app).clearNextStartedActivities();
        Activity login = AgreedStart.open(new Intent(app, com.alibaba.taurus.activity.LoginActivity.class));
        ((EditText) login.findViewById(com.alibaba.taurus.R.id.account)).setText("alice");
        ((TaurusPswInputView) login.findViewById(com.alibaba.taurus.R.id.password)).setPsw("Secret-123");
        // Lets the text changes settle before the click.
        AgreedStart.idle();
        // performClick returns true only when the button has a click listener, so this also checks
        // that the login button is wired.
        assertTrue(((Button) login.findViewById(com.alibaba.taurus.R.id.login)).performClick());
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity home = AgreedStart.openNextStarted();
        assertEquals(HomeActivity.class, home.getClass());

        // Single-element arrays let the anonymous callback store results, because captured locals
        // must be effectively final.
        final Conversation[] created = new Conversation[1];
        final String[] failed = new String[1];
        TaurusSdk.getService(ImConfigService.class).createConversation2(home,
                Arrays.asList(String.valueOf(bob.accountId), String.valueOf(carol.accountId)), new SignCallback<Conversation>() {
                    public void onSuccess(Conversation conversation) { created[0] = conversation; }
                    public void onError(ApiError error) { failed[0] = String.valueOf(error); }
                });
        // Waits for either outcome, so a failure ends the wait early and its error shows in the
        // assertion message.
        AgreedStart.waitUntil(() -> created[0] != null || failed[0] != null);
        assertNotNull("created: " + failed[0], created[0]);

        final List<Conversation> listed = new ArrayList<>();
        // Lists 20 conversations starting at offset 0; only onSuccess collects, so an exception
        // leaves the list empty and the group lookup below fails.
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            public void onSuccess(List<Conversation> data) { listed.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Conversation> data, int progress) { }
        }, 0, 20);
        // Runs queued work so the list callback has completed before the list is read.
        AgreedStart.idle();
        Conversation group = null;
        for (Conversation conversation : listed) {
            // There is no break, so if the id appeared twice the last match would win.
            if (conversation.conversationId().equals(created[0].conversationId())) {
                group = conversation;
            }
        }
        assertNotNull("the engine lists the new group", group);
        assertEquals(2, group.type());
        // The title is the failure message, so a wrong title is shown; each name only has to be
        // contained, which leaves order and separators free.
        assertTrue(group.title(), group.title().contains("Bob") && group.title().contains("Carol"));
    }
}
