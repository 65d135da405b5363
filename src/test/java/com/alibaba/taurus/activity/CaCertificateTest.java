package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.components.TextInputItemView;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.account.kit.verify.ca.ApplyCaCertificateActivity;
import com.alibaba.taurus.account.kit.verify.ca.IdentityAndSetPinActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Records;

/**
 * The certificate (CA) login: with CA login on (show_ca_login, and the server's app
 * config), the account security page offers the CA credentials; the device holds no certificate,
 * so the row leads to applying for one: the agreement, the identity page with the signed-in
 * user's masked name and mobile, the ID card and a PIN, then the CA device
 * stand-in refuses the certificate and the PIN page shows its message.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class CaCertificateTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void withoutACertificateTheCaRowLeadsToApplyingForOneUpToTheDevice() throws Exception {
        Records records = new Records();
        records.config("app", "app_config", "jx_ca_login_enable", "true");
        Records.Account carol = records.addAccount("carol", "Ca-login-1a", "Carol", records.addOrganisation("Example Bureau"));
        carol.staff.fields.put("mobile", "13800005550");
        Application app = AgreedStart.signIn(records, carol);
        Activity security = AgreedStart.open(new Intent(app, AccountSecurityActivity.class));
        View row = security.findViewById(R.id.siv_ca_credentials);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The certificate row is shown with a size and its title, where a user can tap it.
        org.junit.Assert.assertTrue("the certificate row's size", row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        org.junit.Assert.assertTrue("the certificate row's title: " + AgreedStart.texts(row), AgreedStart.texts(row).contains(app.getString(R.string.account_ca_credentials)));
        row.performClick();
        AgreedStart.idle();
        Activity apply = AgreedStart.openNextStarted();
        assertEquals(ApplyCaCertificateActivity.class, apply.getClass());
        assertEquals("Apply for a certificate to sign in with it", ((TextView) apply.findViewById(R.id.apply_cert_tip)).getText().toString());

        apply.findViewById(R.id.btn_next).performClick();
        AgreedStart.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        AgreedStart.idle();
        Activity identity = AgreedStart.openNextStarted();
        assertEquals(IdentityAndSetPinActivity.class, identity.getClass());
        TextView phone = identity.findViewById(R.id.tv_user_phone);
        AgreedStart.waitUntil(() -> phone.length() > 0);
        assertEquals("*******5550", phone.getText().toString());
        assertEquals("****l", ((TextView) identity.findViewById(R.id.tv_user_name)).getText().toString());
        ((TextInputItemView) identity.findViewById(R.id.tiv_id_card)).setEditText("110101199003071234");
        Tappable.check("the identity's next", identity.findViewById(R.id.btn_next), "Next").performClick();
        AgreedStart.idle();
        ((TextView) identity.findViewById(R.id.new_pin_password)).setText("123456");
        ((TextView) identity.findViewById(R.id.confirm_pin_password)).setText("123456");
        Tappable.check("the PIN's confirm", identity.findViewById(R.id.sure), "Confirm").performClick();
        AgreedStart.idle();
        assertEquals("no CA provider for verifyCaAccount", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, identity.findViewById(R.id.sure).getVisibility());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
