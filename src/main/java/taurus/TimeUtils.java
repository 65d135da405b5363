package taurus;

import com.alibaba.android.ark.AIMEngine;

/**
 * The current time as the IM server sees it, so it compares with the times messages carry.
 */
public class TimeUtils {

    /**
     * The engine's server clock; the device clock while no engine is made.
     */
    public static long currentTimeMillis() {
        AIMEngine engine = AIMEngine.GetAIMEngine();
        return engine != null ? engine.GetServerTimeClock() : System.currentTimeMillis();
    }
}
