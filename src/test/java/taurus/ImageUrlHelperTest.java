/*
 * Checks ImageUrlHelper without any set-up. scaleUrl must fit a picture into a box while keeping
 * its aspect, appending a size suffix and ".gif". It must leave the URL alone when the picture
 * fits or a size is zero, and treat a zero box as 160 by 160; isGifUrl must accept any case,
 * ignore a query and return false for null.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUrlHelperTest {

    @Test
    public void largeEmotionIsScaledIntoTheBoxKeepingItsAspect() {
        // 400x200 in a 160 box scales by 160/400 to 160x80; 100x300 scales by 160/300, so the
        // width becomes 100×160/300 ≈ 53.3, written as 53.
        assertEquals("https://img/e1_160x80.gif", ImageUrlHelper.scaleUrl("https://img/e1", 400, 200, 160, 160));
        assertEquals("https://img/e1_53x160.gif", ImageUrlHelper.scaleUrl("https://img/e1", 100, 300, 160, 160));
    }

    @Test
    public void fittingOrUnknownSizesKeepTheUrlAndAZeroBoxMeans160() {
        // 120x80 already fits 160x160, so the URL is returned unchanged; a width of 0 also leaves
        // it unchanged instead of scaling.
        assertEquals("https://img/e1", ImageUrlHelper.scaleUrl("https://img/e1", 120, 80, 160, 160));
        assertEquals("https://img/e1", ImageUrlHelper.scaleUrl("https://img/e1", 0, 80, 160, 160));
        // A 0 by 0 box is read as 160 by 160, so 320x320 becomes 160x160.
        assertEquals("https://img/e1_160x160.gif", ImageUrlHelper.scaleUrl("https://img/e1", 320, 320, 0, 0));
    }

    @Test
    public void gifUrlsAreRecognisedWhateverTheCaseOrQuery() {
        // The upper-case extension before a query string still counts as a GIF.
        assertTrue(ImageUrlHelper.isGifUrl("https://img/a.GIF?w=10"));
        assertFalse(ImageUrlHelper.isGifUrl("https://img/a.png"));
        assertFalse(ImageUrlHelper.isGifUrl(null));
    }
}
