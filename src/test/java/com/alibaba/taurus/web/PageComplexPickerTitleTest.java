/*
 * Signs in a user placed in the Office department and calls biz.contact.complexPicker with the
 * title Approvers. It then checks that the activity started is the new selection home and that the
 * title is among the texts it shows. The test waits for the queued start because the picker may be
 * queued only after the page's call has been handled.
 */
package com.alibaba.taurus.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.ContactSelectHomeNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;

/**
 * A page's complex picker (biz.contact.complexPicker) with a title opens the selection home under
 * that title, not the common-user page of a tag named like the title.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PageComplexPickerTitleTest {

    /**
     * Runs after each test, whether it passed or failed, so the AgreedStart server does not carry
     * over into the next test.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theTitledPickerOpensTheSelectionHome() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        // Placing Alice's staff member in a department gives the signed-in user a contact tree for
        // the picker to load.
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        WebView webView = WebPages.open("https://forms.example.com/leave.html");

        // Only the screen opened and its title are checked here; the page's answer to this call is
        // not read.
        WebPages.call(webView, "biz.contact.complexPicker", "{\"multiple\":true,\"maxUsers\":10,\"title\":\"Approvers\",\"corpId\":\"x\"}", "4");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        assertEquals(ContactSelectHomeNewActivity.class, select.getClass());
        String texts = AgreedStart.texts(select.getWindow().getDecorView());
        // The collected texts are the failure message, so a failing run shows what the screen
        // held.
        assertTrue(texts, texts.contains("Approvers"));
    }
}
