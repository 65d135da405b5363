/*
 * Standalone expiry check shared through a single instance. It asks for an update when the context
 * is null or its expire time lies before ActivityUtils.currentTime().
 */
package taurus;

import com.alibaba.android.dingtalkim.context.model.SceneContextObject;

public class DefaultStrategy implements UpdateStrategy{

    private static final DefaultStrategy INSTANCE = new DefaultStrategy();

    @Override
    public boolean needUpdate(SceneContextObject sceneContext) {
        if (sceneContext == null){
            return true;
        }
        // The comparison is strict, so an expire value equal to the current time still counts as
        // fresh.
        if (sceneContext.expire < ActivityUtils.currentTime()) {
            return true;
        }
        return false;
    }

    public static DefaultStrategy getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "DefaultStrategy";
    }
}
