package com.alibaba.taurus.traceroute;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.user.kit.activity.CommonActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import server.Records;
import taurus.SessionEfficientModeUtils;
import taurus.TaurusDatabaseManager;

/**
 * The network diagnosis history: signed in, the user opens a chat while the host the
 * tenant's configuration names for diagnosis can't be reached (a closed port on this machine); the
 * chat's entry check finds the network bad and keeps a record, which the diagnosis history of the
 * common settings lists under the chat's module.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class DiagnosisHistoryTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aBadNetworkFoundOnEnteringAChatIsListedInTheHistory() throws Exception {
        Records records = new Records();
        records.config("tenant", "tenant_config", "initiative_ndr_domain_list", "[\"http://127.0.0.1:9/\"]");
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Application app = AgreedStart.signIn(records, alice);
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        AgreedStart.idle();

        openChatFromTheConversationTab();
        // The entry check pings on background threads and keeps its record on the IO thread.
        for (int second = 0; second < 60 && keptRecords() == 0; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
        }

        Activity common = AgreedStart.open(new Intent(app, CommonActivity.class));
        common.findViewById(R.id.btn_diagnosis).performClick();
        AgreedStart.idle();
        Activity history = AgreedStart.openNextStarted();
        String module = String.format(app.getString(R.string.network_module_info), app.getString(R.string.network_module_im));
        AgreedStart.waitUntil(() -> AgreedStart.texts(history.getWindow().getDecorView()).contains(module));
        String screen = AgreedStart.texts(history.getWindow().getDecorView());
        assertTrue(screen, screen.contains(module));
        assertTrue(screen, screen.contains(app.getString(R.string.network_bad)));
        assertFalse(history.findViewById(R.id.empty_view).isShown());
    }

    /** The diagnosis records the app keeps (read off the main thread, as the database asks). */
    private static long keptRecords() throws InterruptedException {
        long[] count = new long[1];
        Thread reader = new Thread(() -> count[0] = TaurusDatabaseManager.Companion.getInstance()
                .getGlobalDatabase().diagnosisDataDao().getDiagnosisSize());
        reader.start();
        reader.join();
        return count[0];
    }

    /** The chat's row of the conversation tab, tapped; the chat page it opens. */
    private static Activity openChatFromTheConversationTab() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment tab = SessionEfficientModeUtils.getSessionFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView rows = (ListView) tab.getView().findViewById(R.id.session_list);
        AgreedStart.waitUntil(() -> rows.getCount() > rows.getHeaderViewsCount());
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
        AgreedStart.idle();
        return AgreedStart.openNextStarted();
    }
}
