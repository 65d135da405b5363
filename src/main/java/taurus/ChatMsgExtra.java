/*
 * Chat message model on BaseChatMsgModel carrying a title, content, summary, pinned flag, creation
 * time and an attached AIMMessage; each is independent state with no logic tying them together.
 */
package taurus;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.taurus.models.BaseChatMsgModel;

public class ChatMsgExtra extends BaseChatMsgModel {
    private String title;
    private String content;
    private String summary;
    private boolean pinned;
    private long createdAt;
    private AIMMessage message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Overrides the base accessor with whatever setContent stored, null until then; it is never
     * derived from the attached message or the summary.
     */
    @Override
    public String getContent() {
        return this.content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public AIMMessage getMessage() {
        return message;
    }

    public void setMessage(AIMMessage message) {
        this.message = message;
    }
}
