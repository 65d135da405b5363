/*
 * Listens to every activity start through AppStateTracker and attaches a KeyboardWatcher to each
 * activity once, skipping the login and activation screens. Keyboard shown and hidden events are
 * forwarded to the topmost H5 page as onKeyboardShow, carrying the keyboard height, and
 * onKeyboardHide. Seen activities are held in a weak-keyed set, so finished activities can still
 * be garbage collected.
 */
package taurus;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;

public class KeyboardEventNotifier {

    /**
     * The WeakHashMap backing lets destroyed activities drop out of the set without any explicit
     * removal.
     */
    private static final Set<Activity> observedActivities =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * Each call adds another lifecycle listener.
     */
    public static void register() {

        AppStateTracker.getInstance().addActivityLifecycleListener(new AppStateTracker
                .ActivityLifecycleAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                String localClassName = activity.getClass().getName();
                // The class-name match ignores case; these two screens never get a watcher.
                if ("com.alibaba.taurus.activity.LoginActivity".equalsIgnoreCase(localClassName) ||
                        "com.alibaba.taurus.activity.ActivationActivity".equalsIgnoreCase(localClassName)) {
                    return;
                }
                // A watcher is attached once per activity instance, on its first start; later
                // restarts of the same one reuse it.
                if (!observedActivities.add(activity)) {
                    return;
                }
                KeyboardWatcher.observeKeyboard(activity, new KeyboardWatcher.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(int keyboardHeight, int rootHeight) {
                        sendKeyboardShow(keyboardHeight, rootHeight);
                    }

                    @Override
                    public void onKeyboardHidden(int keyboardHeight, int rootHeight) {
                        notifyKeyboardHide();
                    }
                });
            }
        });
    }

    /**
     * Only the keyboard height is sent as height; rootViewHeight is not used.
     */
    private static void sendKeyboardShow(int kHeight, int rootViewHeight) {
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        H5Page h5Page = h5Service.getTopH5Page();
        // With no H5 page on top, the event is dropped.
        if(h5Page != null){
            JSONObject data = new JSONObject();
            data.put("height", kHeight);
            try {
                h5Page.getBridge().sendDataWarpToWeb("onKeyboardShow", data, null);
            }catch (Exception e){
                TaurusLog5.error("KeyboardEvent", "发送消息异常:" + e.getMessage());
            }
        }
    }

    private static void sendKeyboardHide() {
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        H5Page h5Page = h5Service.getTopH5Page();
        if(h5Page != null){
            try {
                // The hide event carries no data.
                h5Page.getBridge().sendDataWarpToWeb("onKeyboardHide", null, null);
            }catch (Exception e){
                TaurusLog5.error("KeyboardEvent", "发送消息异常:" + e.getMessage());
            }
        }
    }

    static void notifyKeyboardHide() {
        sendKeyboardHide();
    }
}
