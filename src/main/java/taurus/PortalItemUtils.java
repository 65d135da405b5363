/*
 * Tells whether a list holds a PortalItem equal to header by equals; a null or empty list, or a
 * null header, gives false.
 */
package taurus;

import com.alibaba.taurus.web.core.utils.PortalItem;

import java.util.List;

public class PortalItemUtils {

  @SuppressWarnings("SimplifiableIfStatement")
  public static boolean containsItem(List<PortalItem> itemList, PortalItem header) {
    if (itemList == null || itemList.size() == 0 || header == null) {
      return false;
    }

    for (PortalItem item : itemList) {
      if (item.equals(header)) {
        return true;
      }
    }

    return false;
  }
}
