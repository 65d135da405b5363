package com.alibaba.mobileim.kit.photodeal;

import static org.junit.Assert.assertTrue;

import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The photo editor opened without a picture: it has nothing to show and closes instead of staying
 * open as a blank page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PhotoDealActivityTest {

    @Test
    public void withoutAPictureTheEditorCloses() {
        PhotoDealActivity editor = Robolectric.buildActivity(PhotoDealActivity.class).setup().get();
        assertTrue("the editor without a picture closes", editor.isFinishing());
    }
}
