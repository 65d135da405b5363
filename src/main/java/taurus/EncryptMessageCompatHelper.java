/*
 * Turns a MultiMessageContent whose first part is a CustomMessageContent into a concrete message
 * content. The outer type picks the builder: image, audio, video, text, or a rebuilt multi
 * content. Media fields travel as strings in the custom part's extension map. The image and video
 * builders remove the keys they parse, so only the rest ends up on the result. Media ids become
 * http URLs through toHttpUrl. Null input, an empty list, a null extension or an unmatched type
 * yields null.
 */
package taurus;

import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.List;
import java.util.Map;

/**
 * Utils class
 * <p/>
 * Convert old encrypt client messages into new wukong messages.
 *
 */
 public class EncryptMessageCompatHelper {

    private final static String TAG = "EncryptMessageCompatHelper";


    public static MessageContent convertToRealContent(MessageContent.MultiMessageContent multiMessageContent) {
        if (multiMessageContent == null) {
            ErrorLogger.logError(TAG, " convertToRealContent input multiMessageContent null");
            return null;
        }
        // Only the first part is inspected for its kind; the type 505 branch passes the whole list
        // on.
        List<MessageContent> contentList = multiMessageContent.contents();
        if (contentList == null || contentList.size() == 0) {
            ErrorLogger.logError(TAG, " convertToRealContent input multiMessageContent contentList null");
            return null;
        }

        MessageContent ret = null;
        if (contentList.get(0) instanceof MessageContent.CustomMessageContent) {
            MessageContent.CustomMessageContent customContent = (MessageContent.CustomMessageContent)contentList.get(0);
            // For example, type 213 sends the first part's url and extension to buildAudioContent.
            // A type with no case leaves ret null.
            switch (multiMessageContent.type()) {
                case 212:{
                    ret =  buildImageContent2(customContent.url(), customContent.carriedDataType(), customContent.data(), customContent.extension());
                    break;
                }
                case 213:{
                    ret = buildAudioContent(customContent.url(), customContent.extension());
                    break;
                }
                case 214:
                case 215:{
                    ret = buildVideoContent2(multiMessageContent.type(), customContent.url(), customContent.extension(), customContent.authMediaParamMap());
                    break;
                }
                case 505 : {
                    ret = IMEngine.getIMService(MessageBuilder.class).
                            buildMultiContent(502, contentList);
                    break;
                }
                case 211:{
                    ret = IMEngine.getIMService(MessageBuilder.class).
                            buildTextMessage(customContent.url()).messageContent();
                    break;
                }
            }
        }

        return ret;
    }

    private static MessageContent.ImageContent buildImageContent2(String thumnail, int carriedDataType, byte[] data, Map<String, String> extension) {
        if (null == extension) {
            return null;
        }

        // The key here is lowercase "filename", while the video builder reads "fileName".
        String fileName = extension.remove("filename");//get filename
        int width = 0;
        int height = 0;
        long picSize = 0;
        int orientation = 0;
        int fileType = BaseStringUtils.parseInt(extension.remove("fileType"));
        int picType = BaseStringUtils.parseInt(extension.remove("picType"));
        picSize = BaseStringUtils.parseLong(extension.remove("picSize"));
        orientation = BaseStringUtils.parseInt(extension.remove("orientation"));
        width = BaseStringUtils.parseInt(extension.remove("width"));
        height = BaseStringUtils.parseInt(extension.remove("height"));

        // Read with get, not remove, so both auth keys also stay in the extension passed to the
        // builder.
        String authCode = extension.get("authCode");
        String authMediaId = extension.get("authMediaId");

        // By now the extension holds only the keys not removed above, and it is handed to the
        // builder with the parsed values.
        MessageContent.ImageContent img = IMEngine.getIMService(MessageBuilder.class).buildImageContent(toHttpUrl(thumnail), picSize, fileName, picType, fileType,
                data, orientation, extension, carriedDataType, width, height);

        img.setAuthCode(authCode);
        img.setAuthUrl(toHttpUrl(authMediaId));

        return img;
    }

    private static MessageContent.AudioContent buildAudioContent(String voice, Map<String, String> extension) {
        if (null == extension) {
            return null;
        }


        // Audio fields are read with get, so the map is left unchanged and is not passed to the
        // builder.
        List<Integer> volumns = ChatUtils.parseIntList(extension.get("volumns"));
        long duration = BaseStringUtils.parseLong(extension.get("duration"));

        String authCode = extension.get("authCode");
        String authMediaId = extension.get("authMediaId");

        MessageContent.AudioContent voiceContent = (MessageContent.AudioContent) IMEngine.getIMService(MessageBuilder.class).buildAudioMessage(toHttpUrl(voice), duration, volumns).messageContent();
        voiceContent.setAuthUrl(toHttpUrl(authMediaId));
        voiceContent.setAuthCode(authCode);
        return voiceContent;
    }

    private static MessageContent buildVideoContent2(int type, String originUrl, Map<String, String> extension, Map<String, AuthMediaParam> authMediaParamMap) {
        if (null == extension) {
            return null;
        }
        // Each parsed key is removed so that it does not reappear in the extension stored at the
        // end.
        String fileName = extension.remove("fileName");
        String fileType = extension.remove("fileType");
        long duration = BaseStringUtils.parseLong(extension.remove("duration"));
        int width = BaseStringUtils.parseInt(extension.remove("width"));
        int height = BaseStringUtils.parseInt(extension.remove("height"));
        int size = 0;
        String picUrl = toHttpUrl(extension.remove("picMediaId"));
        size = BaseStringUtils.parseInt(extension.remove("videoSize"));

        MessageContent.CommonVideoContent content = null;
        // Type 215 builds a common video, and type 214 also parses a bitrate. Any other type
        // returns null, even though the keys above were already removed.
        if (type == 215) {
            content = IMEngine.getIMService(MessageBuilder.class).buildCommonVideoContent(originUrl,
                    size, fileName, fileType, duration, width, height, picUrl);
        } else if (type == 214) {
            long bitrate = BaseStringUtils.parseLong(extension.remove("bitrate"));
            content = IMEngine.getIMService(MessageBuilder.class).buildVideoContent(originUrl,
                    size, fileName, fileType, duration, width, height, picUrl, bitrate);
        }
        if (content != null) {
            // Auth values are first taken out of the extension, then replaced by the
            // authMediaParamMap entries when those exist, so the map takes precedence.
            String videoAuthUrl = toHttpUrl(extension.remove("videoAuthMediaId"));
            String videoAuthCode = extension.remove("videoAuthCode");

            String picAuthUrl = toHttpUrl(extension.remove("picAuthMediaId"));
            String picAuthCode = extension.remove("picAuthCode");
            if (authMediaParamMap != null) {
                AuthMediaParam videoAuthMedia = authMediaParamMap.get("videoAuthMedia");
                if (videoAuthMedia != null) {
                    videoAuthUrl = toHttpUrl(videoAuthMedia.authMediaId);
                    videoAuthCode = videoAuthMedia.authCode;
                }

                AuthMediaParam picAuthMedia = authMediaParamMap.get("picAuthMedia");
                if (picAuthMedia != null) {
                    picAuthUrl = toHttpUrl(picAuthMedia.authMediaId);
                    picAuthCode = picAuthMedia.authCode;
                }
            }
            content.setAuthUrl(videoAuthUrl);
            content.setAuthCode(videoAuthCode);
            content.setPicAuthUrl(picAuthUrl);
            content.setPicAuthCode(picAuthCode);

            // Only the keys not consumed above remain at this point.
            content.setExtension(OpenEncryptUtils.toConcurrentHashMap(extension));
        } else {
            content = null;
        }

        return content;
    }

    public static String toHttpUrl(String mediaIdOrRawUrl) {
        // Starts as the input so that a failed conversion returns it unchanged; any Exception is
        // swallowed.
        String mediaUrl = mediaIdOrRawUrl;
        try {
            mediaUrl = MediaIdManager.transferToHttpUrl(mediaIdOrRawUrl);
        } catch (Exception e) {
            // keep the original value when it cannot be converted
        }
        return mediaUrl;
    }

}
