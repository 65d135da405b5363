package com.alibaba.wukong.im;

import java.util.List;
import java.util.Map;

/**
 * Makes new, unsent messages and contents; the attribute helpers mark a built message before it
 * is sent or stored.
 */
public interface MessageBuilder {

    Message buildTextMessage(String text);

    /**
     * A text message dated createdAt (used as a time anchor as well as for sending).
     */
    Message buildTextMessage(String text, long createdAt);

    Message buildImageMessage(String url, String fileName);

    Message buildImageMessage(String url, String fileName, long picSize, int picType, int orientation,
                              Map<String, String> extension, String localPath);

    Message buildImageMessage(String url, String thumbnailUrl, String fileName, long picSize, int picType,
                              int orientation, int fileType, byte[] thumbnail, Map<String, String> extension,
                              String localPath);

    MessageContent.ImageContent buildImageContent(String url, long picSize, String fileName, int picType, int fileType,
                                                  byte[] data, int orientation, Map<String, String> extension,
                                                  int carriedDataType, int width, int height);

    /**
     * An audio message streamed while it is recorded: its AudioStreamController takes the data.
     */
    Message buildAudioMessage(String localPath, boolean streaming);

    Message buildAudioMessage(String url, long duration, List<Integer> volumns);

    Message buildVideoMessage(String url, long size, String fileName, long duration, int width, int height,
                              String fileType, long bitrate, String picUrl, String localPath);

    MessageContent.CommonVideoContent buildCommonVideoContent(String url, long size, String fileName, String fileType,
                                                              long duration, int width, int height, String picUrl);

    MessageContent.VideoContent buildVideoContent(String url, long size, String fileName, String fileType,
                                                  long duration, int width, int height, String picUrl, long bitrate);

    Message buildGeoMessage(String picUrl, double latitude, double longitude, String locationName);

    Message buildLinkedMessage(String url, String title, String text, String picUrl);

    Message buildLinkedMessage(String url, String title, String text, String picUrl, Map<String, String> extension);

    MessageContent.CustomMessageContent buildCustomMessageContent(int customType, int carriedDataType, String url,
                                                                  long size, Map<String, String> extension);

    Message buildRobotMarkdownIconExMessage(String markdown, String title, String icon, String btnOrientation,
                                            Map<String, String> extension);

    Message buildMessage(MessageContent content);

    /** A content of the given type bundling the contents in order, with no title. */
    MessageContent buildMultiContent(int type, List<MessageContent> contents);

    /**
     * An interactive card (custom type customType) of a mini app's widget; the card's fields go in
     * the content extension with the rest of extension.
     */
    Message buildInteractiveCardMessage(int customType, long cardInstanceId, String miniAppId, String widgetName,
                                        Map<String, String> extension);

    /**
     * Puts content in place of the message's body.
     */
    void setContent(Message message, MessageContent content);

    /**
     * Dates the message createdAt.
     */
    void setCreateAt(Message message, long createdAt);

    /**
     * Marks the message as one whose receivers must read it (1) or not (0).
     */
    Message appendAttributes(Message message, int readRequired);

    Message appendAttributes(Message message, Message.CreatorType creatorType);

    Message appendAttributes(Message message, MessageSendInfo sendInfo);

    Message appendAttributes(Message message, long tag, Map<String, String> extension);

    Message appendLocalExtra(Message message, Map<String, String> localExtra);

    Message appendLocalId(Message message);
}
