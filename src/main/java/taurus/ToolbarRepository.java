/*
 * Declares the asynchronous toolbar operations for a conversation and for single messages, each
 * reporting through a DataCallback2; ToolbarRpcRepository fulfils them over the toolbar RPC
 * service.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;

public interface ToolbarRepository {

    void getConversationToolbar(String cid, DataCallback2<ToolbarObject> listener);

    void updateToolbarStatus(String cid, boolean state, DataCallback2<Void> listener);

    void getSceneSettings(String cid, DataCallback2<SceneSettings> listener);

    void clickPlugin(String cid, long pluginId, DataCallback2<Void> listener);

    void interactPlugin2(String cid, long pluginId, DataCallback2<Void> listener);

    /** Puts the message on the do-later list; true when it was added. */
    void addDoLater(String msgId, DataCallback2<Boolean> listener);
}
