/*
 * Process-wide holder for the state of a share selection: chosen contacts, receivers, the send
 * target and a callback. Separate callers set and read this state through one object. getInstance
 * creates the single instance lazily with double-checked locking, and clear resets the selection.
 */
package taurus;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.im.share.bean.IMShareReceiver;

import java.util.List;

public class ShareSelectionHolder {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile ShareSelectionHolder instance;

    private List<ContactSelectModel> contactSelectModels;
    private ShareItem sendTarget;
    private List<IMShareReceiver> shareReceivers;
    private ShareCallback selectTarget;

    private ShareSelectionHolder() {
    }

    public static ShareSelectionHolder getInstance() {
        if (instance == null) {
            synchronized (ShareSelectionHolder.class) {
                if (instance == null) {
                    instance = new ShareSelectionHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the caller's list itself, so clear later empties that same list for anyone still
     * referencing it.
     */
    public void setContactSelectModels(List<ContactSelectModel> contactSelectModels) {
        this.contactSelectModels = contactSelectModels;
    }

    public void setShareReceivers(List<IMShareReceiver> shareReceivers) {
        this.shareReceivers = shareReceivers;
    }

    public List<IMShareReceiver> getShareReceivers() {
        return shareReceivers;
    }

    public ShareItem getSendTarget() {
        return sendTarget;
    }

    public void setSendTarget(ShareItem sendTarget) {
        this.sendTarget = sendTarget;
    }

    public ShareCallback getSelectTarget() {
        return selectTarget;
    }

    public void setSelectTarget(ShareCallback selectTarget) {
        this.selectTarget = selectTarget;
    }

    /**
     * Empties both lists in place before dropping references. contactSelectModels keeps its
     * now-empty list, while the other three fields become null.
     */
    public void clear() {
        if (!ObjectUtil.isNull(shareReceivers)){
            shareReceivers.clear();
        }
        if (!ObjectUtil.isNull(contactSelectModels)){
            contactSelectModels.clear();
        }
        sendTarget = null;
        shareReceivers = null;
        selectTarget = null;
    }
}
