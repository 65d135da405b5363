/*
 * Checks that the quick sort page keeps its list across a rotation. Alice signs in, Bob and Carol
 * are turned into contact-select objects, and SortLauncher starts the page from the home screen.
 * The page is then turned to landscape. Names are read from the list after laying it out at phone
 * size, both before the turn and on the recreated page after it. tearDown stops the server even
 * when the test fails.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.sort.QuickSortActivity;
import com.alibaba.taurus.user.interfaze.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import server.Records;

/**
 * The quick sort page: the picked contacts it lists are still listed after the phone turns and
 * the page is made again (they were gone, the page empty).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class QuickSortTurnTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void thePickedContactsStayListedWhenThePhoneTurns() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        Application app = AgreedStart.signIn(records, alice);
        List<ContactSelectModel.ContactSelectObject> picked = new ArrayList<>();
        for (Records.Account account : new Records.Account[]{bob, carol}) {
            User user = new User();
            // The numeric account id is stored as text on the user, which is the form the contact
            // model is built from.
            user.accountId = String.valueOf(account.accountId);
            user.name = account.staff.name;
            picked.add(new ContactSelectModel(user).getContactSelectObject());
        }
        Activity home = AgreedStart.openHome();
        // Clears activities the home screen queued, so openNextStarted returns the one
        // startQuickSort launches, as the class check confirms.
        shadowOf(app).clearNextStartedActivities();
        new SortLauncher.Builder().setSelectedObjects(picked).build().startQuickSort(home);
        Activity page = AgreedStart.openNextStarted();
        assertEquals(QuickSortActivity.class, page.getClass());
        // Under the paused looper, rows arrive later, so the test waits for a picked name before
        // asserting on both.
        AgreedStart.waitUntil(() -> listed(page).contains("Carol"));
        assertTrue(listed(page), listed(page).contains("Bob") && listed(page).contains("Carol"));

        // turn hands back a new activity instance, and every check after it reads from that
        // instance, not from page.
        Activity turned = AgreedStart.turn(page, "land");
        AgreedStart.waitUntil(() -> listed(turned).contains("Carol"));
        // The message includes the listed text, so a failure shows what the turned page actually
        // held.
        assertTrue("still listed after the turn: " + listed(turned), listed(turned).contains("Bob") && listed(turned).contains("Carol"));
    }

    /** The names the page's list shows, laid out on a phone's screen. */
    private static String listed(Activity page) {
        // The list is measured and laid out at 1080 by 1920 before its texts are read. A list that
        // fills its rows during layout would otherwise show none.
        View list = page.findViewById(AppResources3.Id.attend_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return AgreedStart.texts(list);
    }
}
