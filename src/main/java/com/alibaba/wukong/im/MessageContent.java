package com.alibaba.wukong.im;

import com.alibaba.wukong.idl.im.models.AttachmentExtensionModel;
import com.alibaba.wukong.idl.im.models.AttachmentNickModel;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;

import java.util.List;
import java.util.Map;

/**
 * The body of a message. type() tells the kind; the nested interfaces give the fields of each
 * kind (text, media, custom cards, replies, bundles of other contents).
 */
public interface MessageContent {

    int type();

    MessageContent cloneContent();

    /**
     * Plain text, with its encrypted form and template data.
     */
    interface TextContent extends MessageContent {
        String text();

        void setText(String text);

        String encryptedText();

        void setEncryptedText(String text);

        String templateId();

        List<String> templateData();
    }

    /**
     * Content that points at a stored file (url, auth code, size and extension fields).
     */
    interface MediaContent extends MessageContent {
        String url();

        void setUrl(String url);

        String getAuthCode();

        void setAuthCode(String authCode);

        String getAuthUrl();

        void setAuthUrl(String authUrl);

        long size();

        Map<String, String> getExtension();

        void setExtension(Map<String, String> extension);
    }

    interface ImageContent extends MediaContent {
        String filename();

        String fileType();

        int picType();

        int getWidth();

        void setWidth(int width);

        int getHeight();

        void setHeight(int height);

        int getOrientation();

        /**
         * The image bytes carried inline (a thumbnail), or null.
         */
        byte[] getData();
    }

    interface AudioContent extends MediaContent {
        byte[] getOpusData();

        byte[] getData();

        long duration();

        List<Integer> volumns();
    }

    interface GeoContent extends MediaContent {
        int getPicWidth();

        int getPicHeight();

        double latitude();

        double longitude();

        String locationName();
    }

    interface FileContent extends MediaContent {
        String fileName();

        String fileType();
    }

    interface CommonVideoContent extends MediaContent {
        String fileName();

        String fileType();

        long duration();

        String picUrl();

        void setPicUrl(String picUrl);

        String getPicAuthCode();

        void setPicAuthCode(String authCode);

        String getPicAuthUrl();

        void setPicAuthUrl(String picAuthUrl);

        void setPicMimeType(String mimeType);

        int getPicWidth();

        int getPicHeight();

        int getWidth();

        int getHeight();

        long bitrate();
    }

    interface VideoContent extends CommonVideoContent {
    }

    /**
     * Marks a content whose payload is encrypted; size() is the encrypted size.
     */
    interface EncryptContent extends MessageContent {
        long size();
    }

    interface EncryptImageContent extends ImageContent, EncryptContent {
        String fileId();

        /** The encryption data carried with the image; null when it has none. */
        byte[] getCarriedData();

        void setCarriedData(byte[] carriedData);

        /** The uploaded thumbnail: its file id, size and name. */
        void setThumbId(String thumbId);

        void setThumbSize(long thumbSize);

        void setThumbName(String thumbName);

        String spaceId();

        int getPicWidth();

        int getPicHeight();
    }

    interface EncryptAudioContent extends AudioContent, EncryptContent {
    }

    interface EncryptVideoContent extends VideoContent, EncryptContent {
    }

    interface EncryptCommonVideoContent extends CommonVideoContent, EncryptContent {
    }

    /**
     * A custom (card-like) content: attachments with extension maps, carried as JSON data.
     */
    interface CustomMessageContent extends MediaContent {
        Map<String, AttachmentNickModel> nickMap();

        Map<String, AuthMediaParam> authMediaParamMap();

        void setAuthMediaParamMap(Map<String, AuthMediaParam> authMediaParamMap);

        int carriedDataType();

        int customType();

        Map<String, AttachmentExtensionModel> enhancedExtension();

        Map<String, String> extension();

        byte[] data();

        boolean isPreload();
    }

    interface LinkedContent extends CustomMessageContent {
        String title();

        String text();

        String picUrl();

        void setTitle(String title);

        void setText(String text);

        void setPicUrl(String picUrl);
    }

    interface ReplyMessageContent extends CustomMessageContent {
        String getReplyText();

        void setReplyText(String replyText);

        Message getSourceMessage();

        String getSourceNick();

        String getSourceCid();
    }

    interface InteractiveCardContent extends CustomMessageContent {
        String getAppId();

        long getCardId();

        String getWidgetName();
    }

    interface RichTextMessageContent extends CustomMessageContent {
        String getDesc();

        Map<String, String> getExtra();

        List<String> getImages();
    }

    interface DingCardContent extends CustomMessageContent {
    }

    interface RobotMarkdownContent extends CustomMessageContent {
        String text();

        String title();

        void setText(String text);

        void setTitle(String title);
    }

    interface CommentContent extends RobotMarkdownContent {
    }

    interface RobotMarkdownExContent extends RobotMarkdownContent {
        /**
         * One button of a markdown card, parsed from the "btn_json" extension.
         */
        class BtnDes {
            public String title;
            public String actionURL;
        }

        String btnOrientation();

        void setBtnOrientation(String btnOrientation);

        List<BtnDes> btnDesList();

        void setBtnDesList(List<BtnDes> btnDesList);

        String singleBtTitle();

        void setSingleBtTitle(String singleBtTitle);

        String singleBtUrl();

        void setSingleBtUrl(String singleBtUrl);

        String hideAvatar();

        void setHideAvatar(String hideAvatar);
    }

    interface RobotMarkdownIconContent extends CustomMessageContent {
    }

    interface RobotMarkdownIconExContent extends RobotMarkdownIconContent {
    }

    /**
     * A bundle of contents sent as one message (merged forward, multi-part cards).
     */
    interface MultiMessageContent extends MessageContent {
        List<MessageContent> contents();

        int size();

        String title();
    }

    interface ForwardCombineContent extends MultiMessageContent {
    }
}
