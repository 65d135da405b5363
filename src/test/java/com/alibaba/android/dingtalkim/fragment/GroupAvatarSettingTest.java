package com.alibaba.android.dingtalkim.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.dingtalkim.activities.GroupAvatarSettingActivity;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import server.Records;

/** The group avatar page of a company group: a picked picture is uploaded and becomes the avatar. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GroupAvatarSettingTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void anUploadAnsweredAfterThePageClosedLeavesTheAppRunning() throws Exception {
        // The cropped picture comes back and its upload starts; the user closes the page before
        // the upload's answer is handled.
        ActivityController<GroupAvatarSettingActivity> page = pickPicture();
        page.pause().stop().destroy();
        AgreedStart.idle();

        assertTrue(page.get().isDestroyed());
    }

    /** Signs Alice in, opens the group avatar page and hands it a cropped picture, whose upload starts. */
    static ActivityController<GroupAvatarSettingActivity> pickPicture() throws Exception {
        Records records = new Records();
        Records.Organisation school = records.addOrganisation("Example School");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", school);
        Application app = AgreedStart.signIn(records, alice);
        Intent intent = new Intent(app, GroupAvatarSettingActivity.class);
        intent.putExtra("enterprise_name", "Example School");
        ActivityController<GroupAvatarSettingActivity> page = Robolectric.buildActivity(GroupAvatarSettingActivity.class, intent).setup();
        AgreedStart.idle();
        File picture = new File(app.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }

        page.get().onActivityResult(GroupAvatarSettingFragment.pickPictureRequestCode, Activity.RESULT_OK,
                new Intent().putExtra("crop_picture_path", picture.getPath()));
        return page;
    }
}
