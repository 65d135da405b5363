/*
 * Starts the app through AgreedStart with the system-binding shadow, checks that no favorites are
 * stored, then scans the emotion groups for one of group type 2. It asserts that such a group
 * exists and that its first item has type 1.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The emotion panel's groups for a user with no favorite emotions yet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class EmotionPanelTest {

    @Test
    public void theEmotionPanelOffersAddingAFavoriteWhenThereIsNoneYet() throws Exception {
        AgreedStart.start();
        assertTrue(FavoriteEmotions.getInstance().getFavorites().isEmpty());
        EmotionConfig favorites = null;
        for (EmotionConfig group : EmotionUtils.getEmotionGroups()) {
            // Keeps the last group of type 2 if there are several, and leaves favorites null if
            // there is none, which the assertion below reports.
            favorites = group.groupType == 2 ? group : favorites;
        }
        assertNotNull("the panel shows the favorites group", favorites);
        // items.get(0) throws if the group has no items, so an empty group fails before this
        // assertion's message is shown.
        assertEquals("with its add button", 1, favorites.items.get(0).type);
    }
}
