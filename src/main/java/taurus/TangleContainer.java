/*
 * Wraps a DJContainer; close force-destroys it, so the container must be non-null at that call.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJContainer;

public class TangleContainer {

    private DJContainer container;

    public void close() {
        container.forceDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        if (container == null) {
            return;
        }
    }

}
