package taurus;

import com.alibaba.android.dingtalkim.context.model.SceneContextObject;

/**
 * Decides whether a cached scene context is stale. getName labels the decision in logs.
 */
public interface UpdateStrategy {
    /**
     * Decide whether to update the SceneContext value
     */
    boolean needUpdate(SceneContextObject sceneContext);
    String getName();
}
