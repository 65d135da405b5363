/*
 * Returns the unit name of the user's main position when that unit is marked visible, and an empty
 * string otherwise. When several positions are flagged as main, the last one wins.
 */
package taurus;

import com.alibaba.taurus.user.interfaze.bean.UserBean;

public class MainUnitHelper {
    public static String getMainUnitName(UserBean userBean) {
        UserBean.PositionsBean positionsBean = null;
        if (!(userBean == null || userBean.positions == null || userBean.positions.size() <= 0)) {
            for (UserBean.PositionsBean selectBean : userBean.positions) {
                if (selectBean != null && selectBean.mainJob != null && selectBean.mainJob.booleanValue()) {
                    positionsBean = selectBean;
                }
            }
        }
        if (positionsBean != null && positionsBean.unit != null && positionsBean.unit.visible != null && positionsBean.unit.visible.booleanValue()) {
            return positionsBean.unit.value;
        }
        return "";
    }
}
