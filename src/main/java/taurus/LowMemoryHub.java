/*
 * Turns the system low-memory callback into a hub event. Each instance registers itself with the
 * global context's component callbacks when constructed, so that context must be available by
 * then. onLowMemory logs through DataLoggerUtils and then sends onLowMemory2 to registered
 * listeners; configuration changes are received but ignored.
 */
package taurus;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.logger.DataLoggerUtils;

public class LowMemoryHub extends ListenerHub<LowMemoryHub.LowMemoryListener> implements ComponentCallbacks {
    public LowMemoryHub() {
        Global.instance().context().registerComponentCallbacks(this);
    }

    public void dispatchLowMemory() {
        dispatch(new ListenerCallback<LowMemoryListener>() {
            @Override
            public void callListener(LowMemoryListener notifier) {
                notifier.onLowMemory2();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        DataLoggerUtils.log("ApplicationLowMemory","onLowMemory");
        dispatchLowMemory();
    }

    public interface LowMemoryListener {

        public void onLowMemory2();

    }
}
