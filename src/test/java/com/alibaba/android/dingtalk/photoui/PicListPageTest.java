/*
 * Starts the app through AgreedStart and calls the main module's nav2PicListPage from a plain
 * activity, passing two photos with the second as the current one. It then takes the started
 * intent, checks that the package manager resolves it to PicListActivity, builds that activity
 * from the intent and reads its grid and action bar title. The main looper is paused, so each step
 * that posts work needs an idle before its result can be read.
 */
package com.alibaba.android.dingtalk.photoui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.alibaba.android.dingtalk.photoui.activitys.PicListActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import taurus.R;

/**
 * The picture list: the viewer's list button asks the main module for the picture list,
 * which opens the list page on the viewer's two pictures with the second one selected.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PicListPageTest {

    @Test
    public void theListPageShowsBothPicturesFromTheSecond() throws Exception {
        Application app = AgreedStart.start();
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoObject[] photos = {photo(1, "first.png"), photo(2, "second.png")};

        MainModuleInterface.getInterfaceImpl().nav2PicListPage(viewer, photos, photos[1], new Bundle());
        // Under LooperMode PAUSED, work posted to the main thread runs only when the looper is
        // idled, so the started intent is read after this.
        shadowOf(Looper.getMainLooper()).idle();

        // The navigator asks for the page address; the system resolves it to the page declaring it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PicListActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class, started).setup().get();
        // Idles again so that any work the list page posts during setup has run before its grid
        // and title are read.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = list.findViewById(R.id.photo_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 must equal the second photo, so the grid keeps the order in which the photos
        // were passed.
        assertEquals(photos[1], grid.getAdapter().getItem(1));
        assertEquals("the bar reads the page's title", app.getString(R.string.classify_picture), String.valueOf(list.getSupportActionBar().getTitle()));
    }

    private static PhotoObject photo(long id, String name) {
        PhotoObject photo = new PhotoObject();
        photo.id = id;
        photo.url = "file:///sdcard/" + name;
        photo.filename = name;
        return photo;
    }
}
