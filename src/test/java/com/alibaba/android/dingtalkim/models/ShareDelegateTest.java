/*
 * Checks how a share intent from another app is handled. A correct signature digest brings up a
 * card dialog, and a wrong one fails with a toast and no card. setUp installs a fake sharing
 * package with one signature built from CERT and the label "Sharer", and wires the runtime and
 * service registry to the Application. Each test builds a share intent with the sharer's package,
 * a signature string and a web-page message. It runs ShareDelegate.shareToConversation against a
 * proxied conversation, then idles the main looper and inspects the latest dialog or toast.
 */
package com.alibaba.android.dingtalkim.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.Conversation;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.security.MessageDigest;

import taurus.AppContext2;
import taurus.ResourceIds;
import taurus.TaurusApplication;

/** A web page shared from another app: the sharing app's signature is checked before the card shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDelegateTest {

    /**
     * The certificate bytes of the installed sharing package. The passing tests send the MD5 hex
     * digest of exactly these bytes as the signature.
     */
    private static final byte[] CERT = {0x30, 0x01, 0x02, 0x03, 0x04};

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As the launcher does: the app runtime over the Application, then the shared services.
        TaurusApplication runtime = new TaurusApplication();
        runtime.setApplication(app);
        AppContext2.getInstance().setAppDelegate(runtime);
        Doraemon.init(app);
        // The package manager must know this package and its signature, or no share intent can be
        // checked against it. The label is what the card's from-line shows.
        PackageInfo sharer = new PackageInfo();
        sharer.packageName = "com.example.sharer";
        sharer.signatures = new Signature[]{new Signature(CERT)};
        sharer.applicationInfo = new ApplicationInfo();
        sharer.applicationInfo.packageName = sharer.packageName;
        sharer.applicationInfo.nonLocalizedLabel = "Sharer";
        shadowOf(app.getPackageManager()).installPackage(sharer);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signedAppGetsTheLinkCardWithItsTitleAndName() throws Exception {
        // The digest is passed in upper case; with that form the card appears.
        new ShareDelegate(activity, shareIntent(md5Hex(CERT).toUpperCase())).shareToConversation(conversation());
        shadowOf(Looper.getMainLooper()).idle();

        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Weekly report", ((TextView) card.findViewById(ResourceIds.IdRes.share_title)).getText().toString());
        assertEquals(app.getString(ResourceIds.AltStringIds.share_from, "Sharer"),
                ((TextView) card.findViewById(ResourceIds.IdRes.share_from)).getText().toString());
    }

    @Test
    public void theCardShowsItsShareButtonColoured() throws Exception {
        new ShareDelegate(activity, shareIntent(md5Hex(CERT).toUpperCase())).shareToConversation(conversation());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button's text colour must equal the resolved resource colour.
        assertEquals(activity.getResources().getColor(ResourceIds.ColorIds.uidic_global_color_8_7),
                card.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
    }

    @Test
    public void wrongSignatureFailsTheShareWithoutACard() {
        // A fixed hex string in place of the digest of the installed certificate, so the signature
        // check does not match.
        new ShareDelegate(activity, shareIntent("00112233445566778899aabbccddeeff")).shareToConversation(conversation());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(ResourceIds.AltStringIds.share_fail), ShadowToast.getTextOfLatestToast());
        Dialog last = ShadowDialog.getLatestDialog();
        // The latest dialog may be null, or some other dialog without a share title. Either way no
        // card was shown.
        assertNull(last == null ? null : last.findViewById(ResourceIds.IdRes.share_title));
    }

    private static Intent shareIntent(String signature) {
        Intent intent = new Intent();
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_PACKAGE_NAME", "com.example.sharer");
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_SIGNATURE", signature);
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_ID", "app-1");
        intent.putExtra(DDMediaMessage.Builder.KEY_OBJECT_TYPE, 1);
        intent.putExtra(DDMediaMessage.Builder.KEY_TITLE, "Weekly report");
        intent.putExtra(DDMediaMessage.Builder.KEY_CONTENT, "Numbers of the week");
        intent.putExtra(DDMediaMessage.Builder.KEY_URL, "https://example.com/report");
        return intent;
    }

    /**
     * Each byte is masked with 0xff so negative bytes print as two hex digits; byte -1 becomes 255
     * and then "ff". A 16-byte MD5 digest gives 32 lowercase characters.
     */
    private static String md5Hex(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** An engine conversation answering only its id. */
    private static Conversation conversation() {
        // Only conversationId is answered, with "cid-9". Every other call returns null.
        return (Conversation) Proxy.newProxyInstance(Conversation.class.getClassLoader(), new Class<?>[]{Conversation.class},
                (proxy, method, args) -> method.getName().equals("conversationId") ? "cid-9" : null);
    }
}
