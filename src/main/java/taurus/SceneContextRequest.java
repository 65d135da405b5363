package taurus;

import com.alibaba.android.dingtalkim.context.SceneContextType;

/**
 * One scene context to load through SceneContextManager: the scene (type and conversation id), the
 * strategy that decides whether a cached copy is stale, and the parser of its data.
 */
public class SceneContextRequest {

    private SceneContextType sceneType;
    private String cid;
    private UpdateStrategy filter;
    private SceneContextParser<?> parser;

    public SceneContextType getSceneType() {
        return sceneType;
    }

    public void setSceneType(SceneContextType sceneType) {
        this.sceneType = sceneType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public UpdateStrategy getFilter() {
        return filter;
    }

    public void setFilter(UpdateStrategy filter) {
        this.filter = filter;
    }

    public SceneContextParser<?> getParser() {
        return parser;
    }

    public void setParser(SceneContextParser<?> parser) {
        this.parser = parser;
    }
}
