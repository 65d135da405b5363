/*
 * Main-process step that triggers the light-app init route, registers the analytics manager with
 * the IM module and initializes the light-app manager.
 */
package taurus;

import com.alibaba.taurus.lightapp.LightAppManager;
import com.alibaba.wukong.im.context.IMModule;

public class LightAppTask extends AlphaTask {

	public LightAppTask() {
		// The sync flag is the inverse of the IM V2 switch and is read once, at construction.
		super("LightApp", !GrayConfigUtils.isImLaunchOptV2Enabled(), 0);
	}

	@Override
	protected boolean shouldRun(String processName) {
		return !processName.contains(":");
	}

	@Override
	protected void execute() {
		Router.getInstance().build("/lightappdoc/dingtalk/init").navigation();
		IMModule.getInstance().registerService(AnalyticsManager.class, AnalyticsManager.getInstance());

		LightAppManager.init();
	}
}
