/*
 * Turns platform names into type codes: "mac" gives 0, "win" gives 1, anything else including null
 * gives 2. hasDesktopOnline returns true on the first item with status 1 and type 0 or 1, and
 * false for a null or empty list.
 */
package taurus;

import java.util.ArrayList;

public class DeviceStatusUtils {
  public static int getPlatformType(String platform) {
    if ("mac".equals(platform)) {
      return 0;
    }
    if ("win".equals(platform)) {
      return 1;
    }
    return 2;
  }

  /**
   * 判断用户pc端是否在线
   *
   * @return 返回用户pc端是否在线
   */
  public static boolean hasDesktopOnline(ArrayList<DeviceStatusItem> statuses ) {
    if (CollectionUtils2.isEmpty(statuses)) {
      return false;
    }
    for (DeviceStatusItem statusItem : statuses) {
      // 状态1为在线，平台0为mac，1为win
      if (statusItem.getStatus() == 1
          && (statusItem.getPlatformType() == 0
          || 1 == statusItem.getPlatformType())) {
        return true;
      }
    }
    return false;
  }
}
