/*
 * Seeds the ShortcutBadger preferences with one int count and one string value, restores the badge
 * counts, and checks that only the int entry comes back.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutBadgeHelperTest {

    @Test
    public void savedModuleCountsAreRestoredAndOtherEntriesSkipped() {
        TaurusManager.init(RuntimeEnvironment.getApplication(), null);
        Context app = TaurusManager.getApplication();
        // What an earlier run left in the badge preferences.
        app.getSharedPreferences("ShortcutBadger", Context.MODE_PRIVATE).edit()
                .putInt("restore_im", 3)
                .putString("restore_note", "5")
                .commit();

        // The commit above writes synchronously, so both entries are in place when the restore
        // reads them.
        ShortcutBadgeHelper.INSTANCE.restoreBadgeCounts();

        assertEquals(Integer.valueOf(3), ShortcutBadgeHelper.INSTANCE.getBadgeCount("restore_im"));
        // The string entry is skipped even though its text is a number; only int values are
        // restored.
        assertNull(ShortcutBadgeHelper.INSTANCE.getBadgeCount("restore_note"));
    }
}
