/*
 * Contract for a handler that is given one profile item and returns a boolean result for it.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.ProfileUserData;

public interface ItemHandler {

    boolean handle(ProfileUserData.ItemInfoBean itemInfo);
}
