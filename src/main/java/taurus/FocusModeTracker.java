/*
 * Static helpers that report focus-mode clicks through UserTracker.ctrlClicked, one event name per
 * action. The category variants add the category type under the key catetype as a decimal string.
 * The manage and setting clicks send no parameters. Each call builds a fresh map, so no state is
 * shared between calls.
 */
package taurus;

import java.util.HashMap;

public class FocusModeTracker {

    public static void trackCategoryPage(long categoryType) {
        HashMap<String, String> params = new HashMap<>();
        // Example: categoryType 3 is sent as catetype=3.
        params.put("catetype", String.valueOf(categoryType));
        UserTracker.getInstance().ctrlClicked("chat_focus_mode_category_page", params);
    }

    public static void trackCategoryManage() {
        UserTracker.getInstance().ctrlClicked("chat_focus_mode_category_manage");
    }

    public static void trackEnterCategory(long categoryType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("catetype", String.valueOf(categoryType));
        UserTracker.getInstance().ctrlClicked("chat_enter_conversation_in_cate", params);
    }

    public static void trackCategoryClick(long categoryType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("catetype", String.valueOf(categoryType));
        UserTracker.getInstance().ctrlClicked("chat_focus_mode_category_click", params);
    }

    public static void trackCategoryItemClick(long categoryType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("catetype", String.valueOf(categoryType));
        UserTracker.getInstance().ctrlClicked("chat_focus_mode_category_item_click", params);
    }

    public static void trackSettingClick() {
        UserTracker.getInstance().ctrlClicked("chat_focus_mode_setting_click");
    }
}
