/*
 * Callbacks signalling readiness, either overall or for a given activity.
 */
package taurus;

import android.app.Activity;

/**
 * 界面生命周期监听接口
 */
public interface ActivityListener {

    void onReady();

    void onActivityReady(Activity activity);
}
