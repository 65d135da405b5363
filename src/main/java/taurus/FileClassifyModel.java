/*
 * File entry of the classified message list. createFileView reads its url, title, info, sender
 * name and read flag.
 */
package taurus;

import com.alibaba.taurus.im.chatmsg.component.model.BaseChatMsgClassifyListModel;

public class FileClassifyModel extends BaseChatMsgClassifyListModel {
    /**
     * When true, createFileView shows the deleted-message text in place of the info, sender and
     * time line.
     */
    private boolean read;
    /**
     * createFileView chooses the file icon from this url.
     */
    private String url;
    private String title;
    private String info;
    private String senderName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }
}
