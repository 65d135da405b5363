/*
 * Registers a JS bridge plugin that exposes one API, getAzimuthAngle, served by a new
 * AzimuthModule; destroy and subject setup do nothing.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "azimuth_angle_jsbridge", groups = "test")
public class AzimuthAnglePlugin extends JsServicePlugin {
    
    @Override
    public void onDestroy() {
    }
    
    @Override
    public void initJsSubjects() {
    }
    
    @Override
    public void initJsModules() {
        registerJsApi("getAzimuthAngle", new AzimuthModule());
    }
}
