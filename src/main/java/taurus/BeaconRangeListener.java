/*
 * Callback for beacon scanning: scan start and stop, plus entering, changing within and leaving a
 * device's range, where leaving carries no info model.
 */
package taurus;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoModel;

public interface BeaconRangeListener {

    void onEnterRange(DeviceModelBean bean, DingAtmInfoModel info);

    void onRangeChange(DeviceModelBean bean, DingAtmInfoModel info);

    void onExitRange(DeviceModelBean bean);

    void onStartScan();

    void onStopScan();
}
