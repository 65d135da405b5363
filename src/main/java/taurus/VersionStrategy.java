/*
 * Checks whether a scene context is older than the version recorded for its scene type in the
 * conversation's shared and private "chatContext" extensions. A missing scene id, missing scene
 * type or missing in-memory conversation forces an update. Otherwise the context counts as current
 * only when its version is at least both recorded versions.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.context.SceneContextType;
import com.alibaba.android.dingtalkim.context.model.SceneContextObject;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

public class VersionStrategy implements UpdateStrategy {
    /**
     * Decide whether to update the SceneContext value
     */
    @Override
    public boolean needUpdate(SceneContextObject sceneContext) {
        if (TextUtils.isEmpty(sceneContext.sceneId)) {
            Logger3.log(getName(),"object.sceneId empty");
            return true;
        } else if (sceneContext.sceneType == null) {
            Logger3.log(getName(),"object.sceneType empty");
            return true;
        }

        ConversationService cs = IMEngine.getIMService(ConversationService.class);
        // Only the in-memory conversation is consulted, so a conversation that is not loaded leads
        // to an update.
        Conversation conversation = cs.getConversationFromMemory(sceneContext.sceneId);

        if (conversation == null){
            // conversation maybe null
            Logger3.log(getName(),"conversation null");
            return true;
        }



        // 获取最新版本号
        long localVersion = getVersion(conversation.extension("chatContext"), sceneContext.sceneType);
        long privateExistVer = getVersion(conversation.privateExtension("chatContext"), sceneContext.sceneType);

        // Example: context version 5, shared version 5 and private version 7 give localOk true and
        // privateOk false, so an update is needed. A missing entry yields 0, which any
        // non-negative version meets.
        boolean localOk = sceneContext.version >= localVersion;
        boolean privateOk = sceneContext.version >= privateExistVer;

        boolean needUpdate = !(localOk && privateOk);

        return needUpdate;
    }

    /**
     * Parses the extension JSON and reads "version" under the key equal to the scene type's enum
     * name. An empty string or a missing key gives 0.
     */
    private static long getVersion(String chatContext, SceneContextType sceneType) {
        if (!TextUtils.isEmpty(chatContext)) {
            JSONObject chatContextJson = JsonUtils.parseObject(chatContext);
            JSONObject sceneTypeJson = chatContextJson.getJSONObject(sceneType.name());
            if (sceneTypeJson != null) {
                return sceneTypeJson.getLongValue("version");
            }
        }
        return 0;
    }

    @Override
    public String getName() {
        return "VersionStrategy";
    }
}
