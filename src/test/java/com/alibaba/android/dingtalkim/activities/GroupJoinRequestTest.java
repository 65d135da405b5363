package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.ContactProfileTest;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.im.group.JoinGroupApplyActivity;
import com.alibaba.taurus.im.group.SendGroupApplyActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.AppServer;
import server.ContactsRoutes;
import server.Records;
import taurus.R;
import taurus.ScanHelper;

/**
 * Alice opens her group's QR code from the group settings; Bob picks a picture of it in
 * the scan page's album (a group that asks its owner to approve); its join page shows the group, he
 * asks to join with a reason and sends it; the request is kept by the server for the join-request
 * page, and the page tells him it was sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupJoinRequestTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void bobAsksToJoinAlicesGroupWithAReason() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        Records.Account dave = records.addAccount("dave", "Secret-012", "Dave", bureau);
        // The configuration centre's links that open no web page (the router's own page takes them).
        records.config("app", "app_config", "router_open_h5_block_list", "[\".*/group/join_group_apply.html.*\"]");
        Application app = AgreedStart.signIn(records, alice);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Conversation team = GroupManagementTest.createTeam(carol.accountId, dave.accountId);
        // The server's record of the group: its title, members, and that joining needs approval.
        JSONObject group = ContactsRoutes.addGroup(records, "Team", false, alice, carol, dave);
        group.put("id", team.conversationId());
        group.put("needVerify", true);

        // Alice's group QR code, from the group settings' row, as a picture.
        Activity settings = AgreedStart.open(new Intent(app, ConversationSettingsActivityV2.class).putExtra("conversation_id", team.conversationId()));
        String qrRow = settings.getString(R.string.group_qrcode);
        GroupManagementTest.tap(settings, ContactProfileTest.withText(settings.findViewById(R.id.ll_plugin_area), qrRow), qrRow);
        Activity qr = AgreedStart.openNextStarted();
        ImageView code = qr.findViewById(R.id.qrCode);
        AgreedStart.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertTrue("the page shows the code; toast: " + ShadowToast.getTextOfLatestToast(), code.getDrawable() instanceof BitmapDrawable);
        assertEquals("Team", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        File picture = new File(app.getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Bob, whose phone holds no chat of the group, picks the picture in the scan page's album.
        AgreedStart.switchTo(bob);
        IMEngine.getIMService(ConversationService.class).removeConversations(null, team.conversationId());
        ScanHelper.INSTANCE.gotoScan2(qr, true);
        Fragment scan = ((FragmentActivity) AgreedStart.openNextStarted()).getSupportFragmentManager().findFragmentByTag("QrcodeFragment");
        scan.onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity join = AgreedStart.openNextStarted();
        assertEquals(JoinGroupApplyActivity.class, join.getClass());
        assertEquals("Team", ((TextView) join.findViewById(R.id.tv_group_name)).getText().toString());
        GroupManagementTest.tap(join, join.findViewById(R.id.btn_join_group), join.getString(R.string.im_apply_join_group_title));
        Activity send = AgreedStart.openNextStarted();
        assertEquals(SendGroupApplyActivity.class, send.getClass());
        ((EditText) send.findViewById(R.id.ed_apply_info)).setText("Bob from the bureau's team");
        GroupManagementTest.tap(send, send.findViewById(R.id.btn_send_apply), send.getString(R.string.user_request_send));

        AgreedStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(send.getString(R.string.im_group_send_apply_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the page closes", send.isFinishing());
        List<JSONObject> kept = AppServer.running().records().list("chat.groupApply");
        assertEquals("the server keeps the request", 1, kept.size());
        assertEquals(team.conversationId(), kept.get(0).getString("cid"));
        assertEquals(String.valueOf(bob.accountId), kept.get(0).getString("applicantUid"));
        assertEquals("Bob from the bureau's team", kept.get(0).getString("applicantReason"));
        assertTrue("no answer yet", kept.get(0).getString("applyState") == null);
    }
}
