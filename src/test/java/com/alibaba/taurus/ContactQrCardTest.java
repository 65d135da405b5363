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
 * The contacts: the mine tab's card shows the signed-in user; its QR entry opens the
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

        // The card's avatar and its entry to the business card are shown with a size; the
        // entry reads 'My QR code' and takes a finger's tap at its centre.
        View avatar = card.findViewById(R.id.avatar);
        assertTrue("the avatar is " + avatar.getWidth() + "x" + avatar.getHeight(), avatar.isShown() && avatar.getWidth() > 0 && avatar.getHeight() > 0);
        View entry = card.findViewById(R.id.business_card_entry);
        assertEquals("My QR code", AgreedStart.texts(entry).trim().replaceAll(".*\n", ""));
        shadowOf(app).clearNextStartedActivities();
        tap(entry);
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

    /** A finger's tap at the control's centre, given to its window once it is shown with a size. */
    public static void tap(View control) {
        assertTrue(control + " is " + control.getWidth() + "x" + control.getHeight(), control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
    }
}
