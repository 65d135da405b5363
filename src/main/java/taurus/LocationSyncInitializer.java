/*
 * Constructs the location session sync handler unless the ImGrayConfig check fails, in which case
 * it only logs.
 */
package taurus;

/**
 * 实时位置同步初始化器<br/>
 *
 */
public class LocationSyncInitializer {

    public LocationSyncInitializer() {
        if (!ImGrayConfig.isSdkAtLeast23()) {
            Logger3.log("LocationShareSync", "location share disable");
            return;
        }

        new LocationSessionSyncHandler();
    }
}
