/*
 * Asks for an update once the context's expire time falls before ActivityUtils.currentTime(). It
 * expects a non-null context, as CompositeStrategy ensures.
 */
package taurus;

import com.alibaba.android.dingtalkim.context.model.SceneContextObject;

public class ExpireStrategy implements UpdateStrategy {
    @Override
    public boolean needUpdate(SceneContextObject sceneContext) {
        return sceneContext.expire < ActivityUtils.currentTime();
    }

    @Override
    public String getName() {
        return "ExpireStrategy";
    }
}
