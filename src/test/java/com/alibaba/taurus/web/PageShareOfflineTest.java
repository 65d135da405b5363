/*
 * Signs in as Alice, creates a chat with Bob, calls shareToMessage from a page, and walks through
 * the chat picker to the share dialog. The active network is cleared only once the dialog is open,
 * so the picker and the dialog load while online and only Send runs offline. The test then checks
 * that the network failure toast is shown and that the dialog is not finishing and still shows its
 * Send button.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.im.share.ShareDialogActivityV2;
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
import org.robolectric.shadows.ShadowToast;

import server.Records;

/**
 * A page shares a link to a chat while the phone is offline: Send tells the user the network
 * failed and the share dialog stays on screen, so the user can send again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PageShareOfflineTest {

    /**
     * Runs after each test, whether it passed or failed, to stop the AgreedStart server.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void offlineTheShareDialogStaysForAnotherTry() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Application app = AgreedStart.signIn(records, alice);
        // The callbacks do nothing; the chat is only needed so the picker has Bob to click, and
        // the idle below lets its creation complete.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        AgreedStart.idle();
        // Starts queued before the page call are cleared, so the next peek is the picker that the
        // share opens.
        shadowOf(app).clearNextStartedActivities();
        WebView webView = WebPages.open("https://news.example.com/article.html");
        WebPages.call(webView, "shareToMessage",
                "{\"title\":\"Budget 2027\",\"content\":\"The plan\",\"url\":\"https://news.example.com/budget.html\"}", "6");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity picker = AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> WebPages.clickable(picker.getWindow().getDecorView(), "Bob") != null);
        WebPages.clickable(picker.getWindow().getDecorView(), "Bob").performClick();
        AgreedStart.idle();
        Activity dialog = AgreedStart.openNextStarted();
        assertEquals(ShareDialogActivityV2.class, dialog.getClass());

        // A null active network is how the shadow connectivity manager reports that the device has
        // no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.btn_send).performClick();
        // Idling lets the send attempt and its toast run before the checks.
        AgreedStart.idle();

        assertEquals(app.getString(R.string.network_send_fail), ShadowToast.getTextOfLatestToast());
        // isShown is false if the button or any of its parents is not visible, so this also
        // catches hidden dialog content while the activity stays open.
        assertTrue("the dialog and its Send button are still shown",
                !dialog.isFinishing() && dialog.findViewById(R.id.btn_send).isShown());
    }
}
