package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.concurrent.atomic.AtomicInteger;

import taurus.RobotMarkdownMessageProcessor;
import taurus.TextMessageProcessor;

/**
 * How a chat message is shown: which bubble family and whether on the sent ("to") side. Each
 * instance has its own ordinal, which the chat list uses as its view type, so instances are shared
 * (the constants here, and the processors' registered ones) rather than built per message.
 * Ordinals stay below 1024, the list's view type count; a card type may add up to 99 to its
 * ordinal, so the card types sit 100 apart above the others.
 */
public class MsgDisplayType {

    private static final AtomicInteger sNextOrdinal = new AtomicInteger(0);

    public static final MsgDisplayType System = new MsgDisplayType(false);
    public static final MsgDisplayType FromUnknown = new MsgDisplayType(false);
    public static final MsgDisplayType ToUnknown = new MsgDisplayType(true);
    public static final MsgDisplayType FromLink = new MsgDisplayType(false);
    public static final MsgDisplayType ToLink = new MsgDisplayType(true);
    public static final MsgDisplayType FromNoMenuLink = new MsgDisplayType(false);
    public static final MsgDisplayType ToNoMenuLink = new MsgDisplayType(true);
    public static final MsgDisplayType FromSpace = new MsgDisplayType(false);
    public static final MsgDisplayType ToSpace = new MsgDisplayType(true);
    public static final MsgDisplayType ToEncryptedFile = new MsgDisplayType(true);
    public static final MsgDisplayType FromSpacePicture = new MsgDisplayType(false);
    public static final MsgDisplayType ToSpacePicture = new MsgDisplayType(true);
    public static final MsgDisplayType FromSpaceVideo = new MsgDisplayType(false);
    public static final MsgDisplayType ToSpaceVideo = new MsgDisplayType(true);
    public static final MsgDisplayType FromConfResult = new MsgDisplayType(false);
    public static final MsgDisplayType ToConfResult = new MsgDisplayType(true);
    public static final MsgDisplayType RobotMarkdownNoAvatarExText = new MsgDisplayType(false);
    public static final MsgDisplayType CombinedBlessing = new MsgDisplayType(false);
    public static final MsgDisplayType CombinedDupTextMsg = new MsgDisplayType(false);
    public static final MsgDisplayType CombinedDupTextMsgRealTime = new MsgDisplayType(false);
    public static final MsgDisplayType CombinedKeyword = new MsgDisplayType(false);
    public static final MsgDisplayType CombinedPraiseRealTime = new MsgDisplayType(false);
    public static final MsgDisplayType CombinedRedPacketMsg = new MsgDisplayType(false);
    public static final MsgDisplayType CombinedSystemMarkdown = new MsgDisplayType(false);
    public static final MsgDisplayType CombinedTemplateMsg = new MsgDisplayType(false);
    /** A recalled message: the centred tip that tells who recalled it, on neither side. */
    public static final MsgDisplayType Recalled = new MsgDisplayType(false);

    // card types: ordinal + (appId hash % 100) is the view type
    public static final MsgDisplayType ToInteractiveCard = new MsgDisplayType(true, 200);
    public static final MsgDisplayType ToInteractiveCardDX = new MsgDisplayType(true, 300);
    public static final MsgDisplayType FromInteractiveCard = new MsgDisplayType(false, 400);
    public static final MsgDisplayType FromInteractiveCardDX = new MsgDisplayType(false, 500);
    public static final MsgDisplayType InteractiveCardNoAvatar = new MsgDisplayType(false, 600);
    public static final MsgDisplayType InteractiveCardDXNoAvatar = new MsgDisplayType(false, 700);
    public static final MsgDisplayType AggregationCard = new MsgDisplayType(false, 800);

    /** Content types of robot markdown messages. */
    private static final int CONTENT_MARKDOWN = 1200;
    private static final int CONTENT_MARKDOWN_ACTION = 1201;
    private static final int CONTENT_MARKDOWN_NEW = 1400;

    private final boolean mIsTo;
    private final int mOrdinal;

    /** A display type with the next free ordinal; isTo marks the sent side. */
    public MsgDisplayType(boolean isTo) {
        this(isTo, sNextOrdinal.getAndIncrement());
    }

    private MsgDisplayType(boolean isTo, int ordinal) {
        mIsTo = isTo;
        mOrdinal = ordinal;
    }

    public boolean isTo() {
        return mIsTo;
    }

    public int ordinal() {
        return mOrdinal;
    }

    /**
     * The display type of a message without a processor's own: recalled messages, system messages,
     * a robot's markdown and a text (their processors'), links, cards and otherwise the unknown bubble of the
     * sender's side. isTo is true when the current user sent it.
     */
    public static MsgDisplayType getDisplayViewType(boolean isTo, Message message) {
        if (message == null) {
            return FromUnknown;
        }
        if (message.recallStatus() == 1) {
            return Recalled;
        }
        if (message.creatorType() == Message.CreatorType.SYSTEM) {
            return System;
        }
        RobotMarkdownMessageProcessor markdown = new RobotMarkdownMessageProcessor();
        if (markdown.canHandle(message)) {
            // A robot's markdown has its processor's type, so the list never hands it a text row.
            return markdown.getDisplayType(message);
        }
        TextMessageProcessor text = new TextMessageProcessor();
        if (text.canHandle(message)) {
            // A text has its processor's type too, so the list never hands its row to a picture's.
            return text.getDisplayType(message);
        }
        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.InteractiveCardContent) {
            return isTo ? ToInteractiveCard : FromInteractiveCard;
        }
        if (content instanceof MessageContent.LinkedContent) {
            return isTo ? ToLink : FromLink;
        }
        return isTo ? ToUnknown : FromUnknown;
    }

    /** Whether the message is robot markdown that the chat can render. */
    public static boolean isSupportedMarkdown(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }
        int type = message.messageContent().type();
        return (type == CONTENT_MARKDOWN || type == CONTENT_MARKDOWN_ACTION || type == CONTENT_MARKDOWN_NEW)
                && message.messageContent() instanceof MessageContent.RobotMarkdownContent;
    }

    @Override
    public String toString() {
        return "MsgDisplayType{" + mOrdinal + (mIsTo ? ",to}" : ",from}");
    }
}
