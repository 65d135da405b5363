package com.alibaba.android.dingtalkim.context.model;

import com.alibaba.android.dingtalkim.context.SceneContextType;
import com.alibaba.android.dingtalkim.context.idl.SceneContextResponseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One scene's context as the server gave it: its version, until when it holds, the language it
 * is in, and its data (JSON text, parsed by the scene's user).
 */
public class SceneContextObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sceneId;
    /** Null when the server named a kind this client does not know. */
    public SceneContextType sceneType;
    public long version;
    /** Time (ms) after which the context is fetched again. */
    public long expire;
    public String language;
    public String data;

    /** Null for a null model. */
    public static SceneContextObject fromIdl(SceneContextResponseModel model) {
        if (model == null) {
            return null;
        }
        SceneContextObject object = new SceneContextObject();
        object.sceneId = model.sceneId;
        object.sceneType = toType(model.sceneType);
        object.version = model.version != null ? model.version : 0L;
        object.expire = model.expire != null ? model.expire : 0L;
        object.language = model.language;
        object.data = model.data;
        return object;
    }

    /** Converts each model; null models are left out. */
    public static List<SceneContextObject> fromIdls(List<SceneContextResponseModel> models) {
        List<SceneContextObject> objects = new ArrayList<>();
        if (models == null) {
            return objects;
        }
        for (SceneContextResponseModel model : models) {
            SceneContextObject object = fromIdl(model);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    private static SceneContextType toType(String name) {
        if (name == null) {
            return null;
        }
        for (SceneContextType type : SceneContextType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
