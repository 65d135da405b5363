/*
 * Mutable playback flags for one live play object, with retries counted from zero.
 */
package taurus;

import com.alibaba.android.dingtalk.livebase.model.LivePlayObject;

public class LivePlayState {
    public boolean playing;
    public LivePlayObject playObject;
    public int retryCount = 0;
}
