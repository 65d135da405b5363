package dingtalk.alipay.mobile.nebulax.resource.api.paladin;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;

/**
 * Tells mini games (run by the game engine) from mini apps.
 */
public class PaladinUtils {

    /** The app's extend info "subType" is "tinyGame". */
    public static boolean isTinyGameSubType(AppModel appModel) {
        return appModel != null && "tinyGame".equalsIgnoreCase(JSONUtils.getString(appModel.getExtendInfos(), "subType"));
    }

    /** The launch param "enablePaladin" is "yes". */
    public static boolean enablePaladin(AppModel appModel) {
        if (appModel == null || appModel.getContainerInfo() == null) {
            return false;
        }
        return "yes".equalsIgnoreCase(JSONUtils.getString(appModel.getContainerInfo().getLaunchParams(), "enablePaladin"));
    }
}
