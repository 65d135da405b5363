package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;

/**
 * This class is responsible for launching the mini page instance.
 */
class MiniPageLauncher {

    /**
     * pageId is passed to the runtime as the appId argument and pageName selects the page. If no
     * app instance is returned, the listener's onFail is called.
     */
    public static void launchMiniPage(Context context,
                                      String pageId,
                                      String pageName,
                                      IMiniPageInstanceInitListener listener) {

        Bundle arguments = new Bundle();
        arguments.putString("appId", pageId);

        LightAppRuntimeReverseInterface runtimeInterface =
                LightAppRuntimeReverseInterface.getInterfaceImpl();
        IMiniAppInstance appInstance =
                runtimeInterface.getMiniAppInstance(context, arguments);
        if (appInstance != null) {
            appInstance.initPageInstance(
                    context,
                    pageName,
                    arguments,
                    listener);
        } else {
            listener.onFail("-1", "no mini app instance");
        }
    }
}
