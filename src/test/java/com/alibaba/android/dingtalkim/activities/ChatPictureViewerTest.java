package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalk.photoui.activitys.PicViewActivity;
import com.alibaba.laiwang.photokit.browser.PhotoViewPager;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import taurus.R;

/**
 * Issue 39 (view pictures): signed in, in a chat with two pictures, tapping the second picture's
 * row opens the viewer on it with both of the chat's pictures (the second of two). Issue 54: each
 * picture's row is as tall as its picture and name line, the picture no wider than half the list.
 * Issue 60: the viewer's pager fills the page under its bar, with the save button on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ChatPictureViewerTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void tappingTheSecondPictureOpensTheViewerOnItWithBoth() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = PlusPanelTest.openChatWithBob(chat);
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        builder.buildImageMessage(picture(page, "first.png", Color.RED), "first.png").sendTo(chat[0], null);
        // The second a moment later: the engine orders a chat's messages by their creation time.
        Thread.sleep(20);
        builder.buildImageMessage(picture(page, "second.png", Color.BLUE), "second.png").sendTo(chat[0], null);
        ListView shown = page.getMsgListView();
        AgreedStart.waitUntil(() -> shown.getCount() == 2);
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 1920);
        // Each picture's row holds the picture, not a strip, with nothing but its name line (and time) around it.
        for (int i = 0; i < 2; i++) {
            View row = shown.getChildAt(i);
            View picture = row.findViewById(R.id.chatting_content_image);
            assertTrue("picture " + i + " is " + picture.getWidth() + "x" + picture.getHeight() + " px",
                    picture.isShown() && picture.getHeight() >= picture.getWidth() / 2 && picture.getWidth() <= shown.getWidth() / 2);
            View name = row.findViewById(R.id.ll_name);
            View time = row.findViewById(R.id.chatting_time_tv);
            int lines = name.getHeight() + (time.isShown() ? time.getHeight() : 0);
            assertTrue("row " + i + " is " + row.getHeight() + " px for a " + picture.getHeight() + " px picture and " + lines + " px of text",
                    row.getHeight() <= picture.getHeight() + lines + name.getHeight());
        }

        assertTrue(shown.getChildAt(1).findViewById(R.id.chatting_content_image).performClick());
        AgreedStart.idle();

        // The navigator asks for the page address; the system resolves it to the page declaring it.
        Intent started = shadowOf(page.getApplication()).getNextStartedActivity();
        ResolveInfo found = page.getPackageManager().resolveActivity(started, 0);
        assertEquals(PicViewActivity.class.getName(), found.activityInfo.name);
        Activity viewer = AgreedStart.open(started.setComponent(new ComponentName(page, found.activityInfo.name)));
        // Issue 63: no system bar stands above the viewer.
        assertNull(((PicViewActivity) viewer).getSupportActionBar());
        PhotoViewPager pager = viewer.findViewById(R.id.photo_browser_pager);
        AgreedStart.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        // Issue 60: the pager and each page's picture fill the page under the bar; the save button lies on it with a size.
        AgreedStart.idle();
        View under = viewer.findViewById(R.id.fragment_container);
        assertTrue("pager is " + pager.getWidth() + "x" + pager.getHeight() + " in a " + under.getWidth() + "x" + under.getHeight() + " page",
                pager.isShown() && under.getHeight() > 0 && pager.getWidth() == under.getWidth() && pager.getHeight() == under.getHeight());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View picture = pager.getChildAt(i).findViewById(R.id.photo_page_view);
            assertTrue("picture is " + picture.getWidth() + "x" + picture.getHeight(),
                    picture.getWidth() == pager.getWidth() && picture.getHeight() == pager.getHeight());
        }
        View save = viewer.findViewById(R.id.iv_pic_save);
        Rect onScreen = new Rect();
        assertTrue("save is " + save.getWidth() + "x" + save.getHeight() + " at " + onScreen,
                save.isShown() && save.getGlobalVisibleRect(onScreen) && onScreen.width() == save.getWidth() && onScreen.height() == save.getHeight() && save.getHeight() > 0);
    }

    /** A picture file the run makes in the app's cache; answers its address. */
    private static String picture(Activity page, String name, int color) throws Exception {
        File file = new File(page.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }
}
