package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import taurus.R;

/**
 * Viewing pictures: signed in, in a chat with two pictures, tapping the second picture's
 * row opens the viewer on it with both of the chat's pictures (the second of two). Each
 * picture's row is as tall as its picture and name line, the picture no wider than half the list.
 * The viewer's pager fills the page under its bar, with the save button on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatPictureViewerTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void tappingTheSecondPictureOpensTheViewerOnItWithBoth() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = PlusPanelTest.openChatWithBob(chat);
        // The first sent through the "+" panel's album, as a user picks it there.
        PlusPanelTest.MediaLibrary.photos.add(picture(page, "first.png", Color.RED).substring("file://".length()));
        Robolectric.buildContentProvider(PlusPanelTest.MediaLibrary.class).create(MediaStore.AUTHORITY);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlusPanelTest.tapInPanel(page, R.string.chat_app_title_album);
        FragmentActivity album = (FragmentActivity) AgreedStart.openNextStarted();
        GridView photos = (GridView) PlusPanelTest.find(album.findViewById(android.R.id.content), GridView.class);
        AgreedStart.waitUntil(() -> photos.getCount() == 1);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        AgreedStart.idle();
        assertTrue(MessageMenuTest.find(album.findViewById(android.R.id.content), album.getString(R.string.send) + "(1)").performClick());
        AgreedStart.waitUntil(() -> page.getMsgListView().getCount() == 1);
        // The second a moment later, as an image message: the engine orders a chat's messages by their creation time.
        Thread.sleep(20);
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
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
        // No system bar stands above the viewer.
        assertNull(((PicViewActivity) viewer).getSupportActionBar());
        PhotoViewPager pager = viewer.findViewById(R.id.photo_browser_pager);
        AgreedStart.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        // The pager and each page's picture fill the page under the bar; the save button lies on it with a size.
        AgreedStart.idle();
        View under = viewer.findViewById(R.id.fragment_container);
        assertTrue("pager is " + pager.getWidth() + "x" + pager.getHeight() + " in a " + under.getWidth() + "x" + under.getHeight() + " page",
                pager.isShown() && under.getHeight() > 0 && pager.getWidth() == under.getWidth() && pager.getHeight() == under.getHeight());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View picture = pager.getChildAt(i).findViewById(R.id.photo_page_view);
            assertTrue("picture is " + picture.getWidth() + "x" + picture.getHeight(),
                    picture.getWidth() == pager.getWidth() && picture.getHeight() == pager.getHeight());
        }
        // Each page draws its picture, the album's red one and the message's blue one.
        for (int item = 0; item < 2; item++) {
            pager.setCurrentItem(item, false);
            AgreedStart.idle();
            final int color = item == 0 ? Color.RED : Color.BLUE;
            AgreedStart.waitUntil(() -> draws(pager, color));
            assertTrue("page " + item + " draws its picture", draws(pager, color));
        }
        View save = viewer.findViewById(R.id.iv_pic_save);
        Rect onScreen = new Rect();
        assertTrue("save is " + save.getWidth() + "x" + save.getHeight() + " at " + onScreen,
                save.isShown() && save.getGlobalVisibleRect(onScreen) && onScreen.width() == save.getWidth() && onScreen.height() == save.getHeight() && save.getHeight() > 0);
        // Saved, the toast tells where, the path set apart from the words.
        save.performClick();
        AgreedStart.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(viewer.getString(R.string.pic_save_success)) && toast.matches("Picture saved: /.+"));
    }

    /** Whether the window draws the colour at the pager's centre (the current page's picture). */
    private static boolean draws(PhotoViewPager pager, int color) {
        View window = pager.getRootView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        int pixel = drawn.getPixel(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2);
        // within a JPEG's rounding: the album sends its pictures compressed
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 48;
    }

    /** A picture file the run makes in the app's cache; answers its address. */
    private static String picture(Activity page, String name, int color) throws Exception {
        File file = new File(page.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The native graphics' JNI constants are set up on the first buffer call: here, on the main
        // thread, before the album's worker threads decode (one of them first aborts the run).
        bitmap.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(bitmap.getByteCount()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }
}
