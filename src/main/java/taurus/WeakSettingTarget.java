/*
 * Keeps the activity and the setting item only through weak references, so holding this listener
 * does not keep them from being collected; it declares no methods of its own.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.lang.ref.WeakReference;

public class WeakSettingTarget implements SettingMenu.SettingMenuListener {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<CommonSettingItem> itemRef;

    public WeakSettingTarget(Activity activity, CommonSettingItem item) {
        activityRef = new WeakReference<Activity>(activity);
        itemRef = new WeakReference<CommonSettingItem>(item);
    }
}
