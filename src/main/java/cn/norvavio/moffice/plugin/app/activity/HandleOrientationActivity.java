package cn.norvavio.moffice.plugin.app.activity;

import android.app.Activity;

/**
 * Base of the plug-in's screens that handle a rotation themselves: they are declared with
 * configChanges for orientation and screen size, so a rotation calls onConfigurationChanged
 * instead of recreating the activity, and the subclass re-lays its views there.
 */
public abstract class HandleOrientationActivity extends Activity {
}
