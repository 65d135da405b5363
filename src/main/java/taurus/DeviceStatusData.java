/*
 * Wraps a list of per-platform status items behind DeviceStatusInfo; the setter stores the list
 * reference as given and the getter returns it, null until set.
 */
package taurus;

import java.util.ArrayList;

public class DeviceStatusData implements DeviceStatusInfo {
  private ArrayList<DeviceStatusItem> statuses;

  public void setStatuses(ArrayList<DeviceStatusItem> statuses) {
    this.statuses = statuses;
  }

  @Override
  public ArrayList<DeviceStatusItem> getStatuses() {
    return statuses;
  }
}
