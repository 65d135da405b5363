package dingtalk.alipay.mobile.nebulax.resource.api.cube;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;

/**
 * Tells apps rendered natively (cube) from web apps: the launch param "enableCube" is "yes".
 */
public class CubeUtils {

    public static boolean isCubeApp(AppModel appModel) {
        if (appModel == null || appModel.getContainerInfo() == null) {
            return false;
        }
        return "yes".equalsIgnoreCase(JSONUtils.getString(appModel.getContainerInfo().getLaunchParams(), "enableCube"));
    }
}
