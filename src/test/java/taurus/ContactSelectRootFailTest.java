/*
 * Checks that the contact picker opened from a web page still lists the signed-in user's own unit
 * when the server answers the root organisation request with an error. The test signs in, swaps
 * that one route for a failing reply and asks the page bridge for a multiple-choice picker. It
 * then waits for the unit row and checks that the row shows the unit name.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.ContactSelectHomeActivity;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.AppServer;
import server.ContactsRoutes;
import server.Records;
import server.Reply;

/**
 * A page's contact picker while the root organisation fails to load: the picker still lists the
 * user's own unit, with the root organisation's row left out (every list had gone blank).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactSelectRootFailTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theOwnUnitIsListedWhenTheRootOrganisationFails() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        // Registered after sign-in and before the picker opens, so sign-in is unaffected and the
        // picker's request meets the error.
        AppServer.running().on(null, "/rpc/fusion/getICanSeeRootOrganization", request -> Reply.error("500", "down"));
        WebView webView = WebPages.open("https://forms.example.com/leave.html");

        // The JSON asks for a multi-select of up to ten users under a title.
        WebPages.call(webView, "chooseContact", "{\"multiple\":true,\"maxUsers\":10,\"title\":\"Approvers\"}", "4");
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        assertEquals(ContactSelectHomeActivity.class, select.getClass());
        // Waits for the row to be visible, not just present, because isShown also needs every
        // parent to be visible.
        AgreedStart.waitUntil(() -> shown(select, R.id.item_department));
        assertTrue("the own unit is listed: " + AgreedStart.texts(select.getWindow().getDecorView()),
                shown(select, R.id.item_department) && AgreedStart.texts(select.findViewById(R.id.item_department)).contains("Office"));
    }

    /**
     * Returns false for a missing view as well as a hidden one, so the wait above keeps polling
     * until the row is both inflated and on screen.
     */
    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
