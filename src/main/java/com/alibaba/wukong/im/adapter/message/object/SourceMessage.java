package com.alibaba.wukong.im.adapter.message.object;

/**
 * The quoted message of a reply, as stored in the reply's "sourceMessageModel" extension: the
 * AIM content type of the source, its plain text, and the source message model as JSON.
 */
public class SourceMessage {

    private int sourceType;
    private String text;
    private String sourceContent;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSourceContent() {
        return sourceContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }
}
