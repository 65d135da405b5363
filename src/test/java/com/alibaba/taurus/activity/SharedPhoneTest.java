/*
 * Drives the shared-phone flow end to end against the server that AgreedStart runs in the test.
 * The test seeds records with two accounts of one organisation and a sharedPhone entry linking
 * them, signs the first account in, opens the privacy page and follows its row to the list page.
 * The list is measured and laid out by hand so that its first row exists. A long press and the
 * dialog's positive button then remove the entry, and the final checks look at both the device
 * (adapter and empty view) and the server's records.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView;
import com.alibaba.taurus.user.kit.activity.PrivacySettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.Records;

/**
 * Privacy: signed in, the user opens the privacy settings' shared phone list, which
 * lists the colleague the account shows its mobile to; a long press and confirm stop the sharing:
 * the list is empty and the server no longer holds it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SharedPhoneTest {

    /**
     * Runs after every test, passing or failing, so the server started by signIn does not carry
     * over into the next test.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theSharedPhoneIsListedAndUnshared() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        // The record links the signed-in account to the account its phone is shared with; both ids
        // are stored as strings, not as the accounts' numeric fields.
        JSONObject shared = new JSONObject();
        shared.put("accountId", String.valueOf(alice.accountId));
        shared.put("otherId", String.valueOf(bob.accountId));
        // The record is added before signIn, so the server already holds the entry when the app
        // first asks for the list.
        records.add("account.sharedPhone", shared);
        Application app = AgreedStart.signIn(records, alice);

        Activity privacy = AgreedStart.open(new Intent(app, PrivacySettingActivity.class));
        // The shared-phone row is shown with a size and its title, where a user can tap it.
        View sharePhoneRow = privacy.findViewById(R.id.btn_share_phone);
        assertTrue("the shared-phone row's size", sharePhoneRow.isShown() && sharePhoneRow.getWidth() > 0 && sharePhoneRow.getHeight() > 0);
        assertTrue("the shared-phone row's title: " + AgreedStart.texts(sharePhoneRow), AgreedStart.texts(sharePhoneRow).contains(app.getString(R.string.page_title_share_phone)));
        // On the paused main looper a click only queues the start of the list activity; idle runs
        // it, and openNextStarted builds the activity from the started intent.
        sharePhoneRow.performClick();
        AgreedStart.idle();
        Activity list = AgreedStart.openNextStarted();
        RecyclerView recycler = ((PullToRefreshRecycleView) list.findViewById(R.id.blocked_list)).getRefreshableView();
        // The list is filled from the server's answer, so the count is polled rather than read
        // once.
        AgreedStart.waitUntil(() -> recycler.getAdapter().getItemCount() > 0);
        // Under Robolectric a RecyclerView has no children until it is measured and laid out. The
        // exact 1080 by 1920 pixels match the xxhdpi 360dp by 640dp qualifiers (360 × 3 = 1080,
        // 640 × 3 = 1920), so getChildAt(0) returns the first bound row.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.getChildAt(0);
        assertTrue(AgreedStart.texts(row).contains("Bob"));

        // The long press raises a confirm dialog and idle lets it show; getLatestDialog is cast to
        // the support AlertDialog so that its positive button can be pressed.
        row.findViewById(R.id.itemView).performLongClick();
        AgreedStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal also goes through the server, so the test waits for the adapter to drop the
        // row before asserting.
        AgreedStart.waitUntil(() -> recycler.getAdapter().getItemCount() == 0);

        assertEquals(0, recycler.getAdapter().getItemCount());
        assertTrue(list.findViewById(R.id.empty_bg_layout).isShown());
        // The test keeps no server handle of its own, so AppServer.running() reaches the server
        // that signIn started; an empty list shows the delete reached it.
        assertTrue(AppServer.running().records().list("account.sharedPhone").isEmpty());
    }
}
