/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


/**
 * A message body: its type and the one content of that type. The app reads the custom content's
 * type of any message (ChatMessageUtils2, ImDiskBinder), so a body of another type carries an
 * empty custom content (type 0).
 */
public class AIMMsgContent {
    public AIMMsgContentType contentType = AIMMsgContentType.CONTENT_TYPE_UNKNOW;
    public AIMMsgTextContent textContent;
    public AIMMsgImageContent imageContent;
    public AIMMsgAudioContent audioContent;
    public AIMMsgVideoContent videoContent;
    public AIMMsgGeoContent geoContent;
    public AIMMsgStructContent structContent;
    public AIMShareLink linkContent;
    public AIMMsgCustomContent customContent = new AIMMsgCustomContent();

    public AIMMsgContent() {
    }

    public AIMMsgContent(AIMMsgContentType contentType, AIMMsgTextContent textContent, AIMMsgImageContent imageContent,
                         AIMMsgAudioContent audioContent, AIMMsgVideoContent videoContent, AIMMsgGeoContent geoContent,
                         AIMMsgStructContent structContent, AIMShareLink linkContent, AIMMsgCustomContent customContent) {
        this.contentType = contentType == null ? AIMMsgContentType.CONTENT_TYPE_UNKNOW : contentType;
        this.textContent = textContent;
        this.imageContent = imageContent;
        this.audioContent = audioContent;
        this.videoContent = videoContent;
        this.geoContent = geoContent;
        this.structContent = structContent;
        this.linkContent = linkContent;
        this.customContent = customContent;
    }

    public AIMMsgContentType getContentType() {
        return contentType;
    }

    public AIMMsgTextContent getTextContent() {
        return textContent;
    }

    public AIMMsgImageContent getImageContent() {
        return imageContent;
    }

    public AIMMsgAudioContent getAudioContent() {
        return audioContent;
    }

    public AIMMsgVideoContent getVideoContent() {
        return videoContent;
    }

    public AIMMsgGeoContent getGeoContent() {
        return geoContent;
    }

    public AIMMsgStructContent getStructContent() {
        return structContent;
    }

    public AIMShareLink getLinkContent() {
        return linkContent;
    }

    public AIMMsgCustomContent getCustomContent() {
        return customContent;
    }

    /**
     * The plain text of a text or struct body (uid elements as their prefix and nick); empty for
     * the other types.
     */
    String plainText() {
        if (textContent != null && textContent.text != null) {
            return textContent.text;
        }
        if (structContent != null && structContent.elements != null) {
            StringBuilder sb = new StringBuilder();
            for (AIMMsgStructElement e : structContent.elements) {
                if (e.textContent != null && e.textContent.text != null) {
                    sb.append(e.textContent.text);
                } else if (e.uidElement != null) {
                    sb.append(e.uidElement.prefix == null ? "" : e.uidElement.prefix)
                      .append(e.uidElement.defaultNick == null ? "" : e.uidElement.defaultNick);
                }
            }
            return sb.toString();
        }
        if (linkContent != null) {
            return (linkContent.title == null ? "" : linkContent.title) + " " + (linkContent.desc == null ? "" : linkContent.desc);
        }
        if (geoContent != null && geoContent.locationName != null) {
            return geoContent.locationName;
        }
        return "";
    }
}
