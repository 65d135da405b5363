/*
 * Checks that the avatar URL held by the group avatar fragment survives a recreation of its
 * activity. It reuses GroupAvatarSettingTest.pickPicture to sign in, open the page and start the
 * upload. It then waits until the fragment reports a URL, recreates the activity, and compares the
 * new fragment's URL with the one read before. AgreedStart's server is stopped after each test.
 */
package com.alibaba.android.dingtalkim.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.android.dingtalkim.activities.GroupAvatarSettingActivity;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import taurus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The group avatar page: a picture uploaded as the avatar stays picked when the page is made again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class GroupAvatarRecreateTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void anUploadedAvatarStaysPickedWhenThePageIsMadeAgain() throws Exception {
        ActivityController<GroupAvatarSettingActivity> page = GroupAvatarSettingTest.pickPicture();
        // The URL stays null until the upload's answer has been handled, so the test polls instead
        // of reading it at once.
        AgreedStart.waitUntil(() -> fragment(page).getAvatarUrl() != null);
        String uploaded = fragment(page).getAvatarUrl();
        assertNotNull(uploaded);

        // A turn of the phone makes the page again.
        page.recreate();
        // In paused looper mode the recreated activity's posted work only runs once the looper is
        // idled.
        AgreedStart.idle();

        assertEquals(uploaded, fragment(page).getAvatarUrl());
    }

    private static GroupAvatarSettingFragment fragment(ActivityController<GroupAvatarSettingActivity> page) {
        // The fragment is looked up afresh on each call. recreate() replaces the activity, so a
        // reference kept from before would point at the old fragment.
        return (GroupAvatarSettingFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
