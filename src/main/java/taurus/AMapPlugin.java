/*
 * Registers a map plugin under the name given in the annotation. It builds AMap-based map
 * fragments from the supplied parameters and reports the map as available.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams;
import com.alibaba.android.dingtalk.extension.plugin.map.TaurusMapFragment;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.map.location.amapimpl.AMapFragment;

@RegisterPlugin("AMapPluginImpl")
public class AMapPlugin extends TaurusMapPlugin {

  @Override
  public TaurusMapFragment createMapFragment(MapFragmentParams params) {
    return AMapFragment.newInstance(params);
  }

  @Override
  public boolean isMapAvailable(Context context) {
    // Does not inspect the context, so callers always get true.
    return true;
  }
}
