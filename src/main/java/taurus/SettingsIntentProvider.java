/*
 * Supplies the intent for a permission settings screen; a null result counts as no screen, and the
 * launcher then returns false.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

/**
 * 获取进入权限设置页面的 Intent
 */
public interface SettingsIntentProvider {
    Intent createSettingsIntent(Context context);
}
