/*
 * Opens a PreviewFragment on the middle of three pictures, with the first and third already
 * selected and a limit of two. It then pages to the third picture and checks that its selection
 * box is checked.
 */
package com.alibaba.laiwang.photokit.picker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import taurus.R;

/** The picture preview: paging shows each picture's own selection. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PreviewFragmentTest {

    @Test
    public void pagingToASelectedPictureAtTheLimitKeepsItSelected() throws Exception {
        AgreedStart.start();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(new ImageItem(0, "/sdcard/p" + i + ".png", "/sdcard/p" + i + ".png", 100, 0));
        }
        items.get(0).setSelected(true, 1);
        // Two pictures selected, with album_choose_num 2 below, puts the selection at its limit
        // before the preview opens.
        items.get(2).setSelected(true, 2);
        Bundle args = new Bundle();
        args.putSerializable("preview_picture_objects", items);
        args.putInt("album_choose_num", 2);
        // Index 1 opens on the unselected middle picture, so the box must change state when the
        // user pages.
        args.putInt("current_preview_picture_index", 1);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow attaches the fragment at once; idling then runs any work posted during its
        // setup.
        shadowOf(Looper.getMainLooper()).idle();

        ((AlbumPhotoViewPager) fragment.getView().findViewById(R.id.view_pager)).setCurrentItem(2);
        // Idling lets the page-change handling run before the box is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the third picture's box shows it selected", ((CheckBox) fragment.getView().findViewById(R.id.btn_selected)).isChecked());
    }
}
