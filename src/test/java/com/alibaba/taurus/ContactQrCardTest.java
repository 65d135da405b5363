package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.taurus.activity.BusinessCardActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.fragment.MineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;

/**
 * Issue #36 (contacts): the mine tab's card shows the signed-in user; its QR entry opens the
 * business card with the user's name, unit and a QR code of the card the server made for her.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactQrCardTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theMineTabsQrEntryOpensTheBusinessCard() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        AgreedStart.open(new Intent(app, HomeActivity.class));

        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        View card = tab.findViewById(R.id.businessCardView);
        // The user held locally at once, then her staff record from the server, with her unit.
        AgreedStart.waitUntil(() -> AgreedStart.texts(card).contains("Example Bureau"));
        assertTrue("the card shows alice: " + AgreedStart.texts(card), AgreedStart.texts(card).contains("Alice")
                && AgreedStart.texts(card).contains("Example Bureau"));

        shadowOf(app).clearNextStartedActivities();
        card.findViewById(R.id.business_card_entry).performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity businessCard = AgreedStart.openNextStarted();
        assertEquals(BusinessCardActivity.class, businessCard.getClass());
        ImageView qrCode = businessCard.findViewById(R.id.qrcode_iv);
        AgreedStart.waitUntil(() -> qrCode.getDrawable() != null);
        assertNotNull("the QR code is drawn", qrCode.getDrawable());
        assertNotNull(((BitmapDrawable) qrCode.getDrawable()).getBitmap());
        String shown = AgreedStart.texts(businessCard.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Alice") && shown.contains("Example Bureau"));
        assertEquals("the server made alice's card", 1, records.list("work.card").size());
    }
}
