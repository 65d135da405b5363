package com.alibaba.android.dingtalkim.context.idl;

import com.alibaba.android.dingtalkim.context.SceneContextType;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for one scene's context: the scene (a conversation id, a template id) and the kind of
 * context. Requests are batched, and answers are matched back by both.
 */
public class SceneContextRequestObject {

    public String sceneId;
    public SceneContextType sceneType;

    /** Converts each complete request (with scene id and type); null ones are left out. */
    public static List<SceneContextRequestModel> toIdls(List<SceneContextRequestObject> requests) {
        List<SceneContextRequestModel> models = new ArrayList<>();
        if (requests == null) {
            return models;
        }
        for (SceneContextRequestObject request : requests) {
            if (request == null || request.sceneId == null || request.sceneType == null) {
                continue;
            }
            SceneContextRequestModel model = new SceneContextRequestModel();
            model.sceneId = request.sceneId;
            model.sceneType = request.sceneType.name();
            models.add(model);
        }
        return models;
    }
}
