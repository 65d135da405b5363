/*
 * Bridge contract that DingguardManager looks up from TaurusSdk. The manager calls only
 * recordEvent and recordError, each with three strings. The remaining methods take an Activity,
 * View, flags, levels or keys.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public interface DingguardSdkBridge {
    void attachOverlay(Activity activity, View view, String text);
    
    void showMessage(Activity activity, String message, int type);
    
    void recordEvent(String first, String second, String third);
    
    void setEnabled(boolean enabled);
    
    boolean isBlocked(String value);
    
    String resolveKey(String key);
    
    void stopMonitor();
    
    void recordError(String first, String second, String third);
    
    String lookupKey(String key);
    
    void clearAll();
    
    void startMonitor();
    
    void setLevel(int level);
    
    void attachActivity(Activity activity);
}
