// Stand-in for the map SDK behind the "taurus_map_plugin" extension point: no map engine exists in
// this build, so the map reports itself unavailable and makes no map fragment.
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams;
import com.alibaba.android.dingtalk.extension.plugin.map.TaurusMapFragment;

public class MapPluginImpl extends TaurusMapPlugin implements RawConfigHolder {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public boolean isMapAvailable(Context context) {
        return false;
    }

    @Override
    public TaurusMapFragment createMapFragment(MapFragmentParams params) {
        return null;
    }
}
