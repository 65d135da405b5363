/*
 * Built on the base sync handler with the constant 84000 and element class ObservableDevice. Each
 * delivery is acknowledged, null or empty lists are logged and dropped, and non-empty ones go to
 * handleDevices, which does nothing unless overridden.
 */
package taurus;

import android.util.Log;

import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.dingtalk.deviceStatus.models.ObservableDevice;

import java.util.List;

public class DeviceStatusSyncHandler extends SyncParaDataHandler<ObservableDevice> {

  public DeviceStatusSyncHandler() {
    super(84000, ObservableDevice.class);
  }

  @Override
  public void onReceived(List<ObservableDevice> list, SyncAck syncAck) {
    // The acknowledgement comes before the emptiness check, so empty pushes are acknowledged too.
    if (syncAck != null) {
        syncAck.success();
    }
    if (CollectionUtils2.isEmpty(list)) {
      if (DebugConfig.isVerbose()) {
        Log.e("pc_sync", "onReceived: list = " + list);
      }
      Logger3.log("pc_sync", "DeviceStatusSyncHandler list isNullOrEmpty");
      return;
    }
    if (DebugConfig.isVerbose()) {
      Log.e("pc_sync", "onReceived: size = " + list.size());
    }
    Logger3.log("pc_sync", "DeviceStatusSyncHandler size = " + list.size());
    handleDevices(list);
  }

  public void handleDevices(List<ObservableDevice> devices) {
  }
}
