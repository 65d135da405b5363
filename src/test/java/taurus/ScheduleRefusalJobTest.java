/*
 * Reuses ScheduleInvitationJobTest to open the invitation as the attendee and taps refuse, which
 * must bring up a confirm dialog with Cancel and OK. After OK, it waits with the app's clock
 * running until refuse turns disabled. It then checks the success toast, the stored status of the
 * second attendee, and the button's new text. tearDown stops the invitation's server only if the
 * invitation was opened.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/**
 * The invitation of ScheduleInvitationJobTest, refused: the page asks first, with Cancel
 * and OK; confirmed, the server keeps the refusal and the page shows the event as refused.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ScheduleRefusalJobTest {

    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Null until openInvitationAsBob returns; tearDown checks this before stopping its server.
     */
    private ScheduleInvitationJobTest.Invitation invitation;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (invitation != null) {
            invitation.server.stop();
        }
    }

    @Test
    public void anAttendeeRefusesTheInvitationAfterConfirming() throws Exception {
        invitation = ScheduleInvitationJobTest.openInvitationAsBob();
        TextView refuse = invitation.page.findViewById(R.id.tv_refuse);

        // performClick returns true only when a click listener ran, so this fails if the button is
        // not wired.
        assertTrue(refuse.performClick());
        AgreedStart.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The dialog asks with two buttons, each with its word: Cancel and OK.
        ScheduleInvitationJobTest.assertButton(invitation.app.getString(R.string.todo_cancel), confirm.findViewById(R.id.tv_dialog_negative));
        ScheduleInvitationJobTest.assertButton(invitation.app.getString(R.string.todo_sure), confirm.findViewById(R.id.tv_dialog_positive));
        assertTrue(confirm.findViewById(R.id.tv_dialog_positive).performClick());
        // The disabled refuse button marks the end of the round trip; the toast and the record are
        // read only after it.
        ScheduleInvitationJobTest.waitAsAUser(() -> !refuse.isEnabled());
        assertEquals(invitation.app.getString(R.string.todo_reject_meeting_success), ShadowToast.getTextOfLatestToast());
        // Index 1 is the second entry in the stored event's attendees, which the test takes as the
        // invited attendee's.
        assertEquals("rejected", invitation.event.getJSONArray("attendees").getJSONObject(1).getString("confirmStatus"));
        ScheduleInvitationJobTest.assertButton(invitation.app.getString(R.string.todo_rejected), refuse);
    }
}
