/*
 * Link entry of the classified message list. createLinkView and bindLinkState use it for the row's
 * text, icon, platform and selection look.
 */
package taurus;

import com.alibaba.taurus.im.chatmsg.component.model.BaseChatMsgClassifyListModel;

public class LinkClassifyModel extends BaseChatMsgClassifyListModel {
    /**
     * When true, the row shows the accent-colored title and the copy button and hides the
     * description and icon.
     */
    private boolean selected;
    private String summary;
    private String name;
    /**
     * The raw link that copyLink puts on the clipboard. When it is empty or the recognition
     * placeholder, the row title falls back to the message text.
     */
    private String link;
    private String platform;
    /**
     * An empty value makes the row show the default link drawable instead of loading an image.
     */
    private String icon;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
