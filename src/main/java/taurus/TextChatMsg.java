/*
 * BaseChatMsgModel whose content is fixed at construction and returned unchanged.
 */
package taurus;

import com.alibaba.taurus.models.BaseChatMsgModel;

public class TextChatMsg extends BaseChatMsgModel {
    private String content;

    public TextChatMsg(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }
}
