/*
 * Setter-filled holder of space id, title, path, url, conversation and source parameter, plus
 * several boolean switches; of all these values only the path can be read back, through
 * getParentId.
 */
package taurus;

import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;
import com.alibaba.wukong.im.Conversation;

public class ChatFileParams {
    private String spaceId;
    private String title;
    private String path;
    private String url;
    private boolean autoSave;
    private boolean deleteOld;
    private boolean showTip;
    /**
     * notifyOnSave, openInPlace and enabled start true; autoSave, deleteOld and showTip start
     * false until set.
     */
    private boolean notifyOnSave = true;
    private boolean openInPlace = true;
    private boolean enabled = true;

    /**
     * Conversation and source parameter stay null until their setters are called.
     */
    private Conversation conversation;

    private CSpaceSourceParam sourceParam;

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the value stored by setPath; there is no separate parent id field.
     */
    public String getParentId() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDeleteOld(boolean deleteOld) {
        this.deleteOld = deleteOld;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }
}
