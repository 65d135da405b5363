/*
 * Builds and pushes click-tracking records for chat messages. trackMessageClick checks the
 * tracking switch, has buildTrackInfo turn a sent, non-recalled message into an HttpRequestInfo,
 * and pushes it with the activity. buildTrackInfo fills in the conversation id and message id,
 * then sets a code, label, token, nonce and headers from file, image, video or link content. When
 * no label was set, it falls back to the quoted item of a reply. The deprecated methods build and
 * push records for reply images, reply files and links directly, and fillFileInfo and
 * getFileResourceName supply the file id, icon resource name, size and file name.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.track.TrackInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * 点击事件监控埋点
 */
public class TrackInfoUtil {
    /**
     * Entry point for a message click. It does nothing for a null message, null content, disabled
     * tracking, or a message that buildTrackInfo rejects.
     */
    public static void trackMessageClick(Activity activity, Message message) {
        if (message == null
                || message.messageContent() == null) {
            return;
        }

        if (!TrackInterface.getInterfaceImpl().isFunctionEnable()) {
            return;
        }
        HttpRequestInfo requestInfo = buildTrackInfo(message);
        if (requestInfo != null) {
            TrackInterface.getInterfaceImpl().push(activity, requestInfo);
        }
    }

    /**
     * Returns null for a null message, for one not in SENT status, or for one with recallStatus 1.
     * Otherwise it returns a record, even when no branch below sets a code or label.
     */
    public static HttpRequestInfo buildTrackInfo(Message message) {
        if (message == null) {
            return null;
        }

        if (message.status() != Message.MessageStatus.SENT || message.recallStatus() == 1) {
            Logger3.logWithTag("TrackInfoUtil", "message: ", String.valueOf(message.messageId()), ", status: ", String.valueOf(message.status()), ", ", String.valueOf(message.recallStatus()));
            return null;
        }
        HttpRequestInfo requestInfo = new HttpRequestInfo();
        // The mid header carries the message id in every record returned here, while the
        // conversation id becomes the url only when a conversation is attached.
        requestInfo.putHeader("mid", String.valueOf(message.messageId()));
        if (message.conversation() != null) {
            requestInfo.setUrl(message.conversation().conversationId());
        }

        // File messages get code 34001 and file details first. The switch below runs afterwards
        // and can overwrite the code, label and token when the content type also matches one of
        // its cases.
        if (MessageUtils2.isFileMessage(message)) {
            Logger3.logWithTag("TrackInfoUtil", "track info file click.");
            requestInfo.setCode(34001);
            fillFileInfo(requestInfo, message);
        }

        // Each case acts only when the content object is the matching class. A type number whose
        // object is another class leaves the record unchanged apart from a log line.
        switch (message.messageContent().type()) {
            case 2:
                Logger3.logWithTag("TrackInfoUtil", "track info normal picture onclick");
                if (message.messageContent() instanceof MessageContent.ImageContent) {
                    MessageContent.ImageContent imageContent = (MessageContent.ImageContent) message.messageContent();
                    // For plain images the label is the image key derived from the URL and the
                    // token is the full image URL.
                    String pix = ImageUtils.getImageKey(imageContent.url());
                    requestInfo.setCode(31001)
                            .setLabel(pix)
                            .setToken(imageContent.url());

                    Logger3.logWithTag("TrackInfoUtil", "track url:", imageContent.url());
                }
                break;
            case 203:
                Logger3.logWithTag("TrackInfoUtil", "track info encrypt picture onclick");
                if (message.messageContent() instanceof MessageContent.EncryptImageContent) {
                    // The encrypted image, video and common video cases reuse the code of their
                    // plain form. Instead of URLs they take label, token, size and name from the
                    // space file through fillFileInfo, and they add the is_encrypt header.
                    requestInfo.putHeader("is_encrypt", String.valueOf(true));
                    requestInfo.setCode(31001);
                    fillFileInfo(requestInfo, message);
                }
                break;
            case 103:
                Logger3.logWithTag("TrackInfoUtil", "track info normal short video onclick");
                if (message.messageContent() instanceof MessageContent.VideoContent) {
                    MessageContent.VideoContent imageContent = (MessageContent.VideoContent) message.messageContent();
                    // For videos the label is the video URL and the token is the cover picture
                    // URL.
                    requestInfo.setCode(32002)
                            .setLabel(imageContent.url())
                            .setToken(imageContent.picUrl());

                    Logger3.logWithTag("TrackInfoUtil", "track url:", imageContent.url());
                }
                break;
            case 205:
                Logger3.logWithTag("TrackInfoUtil", "track info encrypt video");
                if (message.messageContent() instanceof MessageContent.EncryptVideoContent) {
                    requestInfo.putHeader("is_encrypt", String.valueOf(true));
                    requestInfo.setCode(32002);
                    fillFileInfo(requestInfo, message);
                }
                break;
            case 202:
                Logger3.logWithTag("TrackInfoUtil", "track info common video view holder onclick");
                if (message.messageContent() instanceof MessageContent.CommonVideoContent) {
                    MessageContent.CommonVideoContent commonVideoContent = (MessageContent.CommonVideoContent) message.messageContent();
                    requestInfo.setCode(32002)
                            .setLabel(commonVideoContent.url())
                            .setToken(commonVideoContent.picUrl());
                    Logger3.logWithTag("TrackInfoUtil", "track url:", commonVideoContent.url());
                }

                break;
            case 206:
                Logger3.logWithTag("TrackInfoUtil", "track info encrypt common video");
                if (message.messageContent() instanceof MessageContent.EncryptCommonVideoContent) {
                    requestInfo.putHeader("is_encrypt", String.valueOf(true));
                    requestInfo.setCode(32002);
                    fillFileInfo(requestInfo, message);
                }
                break;
            case 102:
                if (message.messageContent() instanceof MessageContent.LinkedContent) {
                    MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) message.messageContent();
                    // Links whose URL begins with the document prefix get code 34001, and every
                    // other URL, empty ones included, gets 33001.
                    if (!TextUtils.isEmpty(linkedContent.url())
                            && linkedContent.url().startsWith("https://qr.example/page/doc")) {
                        requestInfo.setCode(34001);
                    } else {
                        requestInfo.setCode(33001);
                    }
                    // The link text goes into the content header and the title into the nonce,
                    // next to the URL label and picture token.
                    requestInfo.setLabel(linkedContent.url())
                            .setToken(linkedContent.picUrl())
                            .putHeader("content", linkedContent.text())
                            .setNonce(linkedContent.title());

                    Logger3.logWithTag("TrackInfoUtil", "track info, linked path:", requestInfo.label,
                            ", icon:", requestInfo.getToken(), ", title:", requestInfo.getNonce() + ", type:" + requestInfo.getCode());
                }
                break;
            default:
                Logger3.logWithTag("TrackInfoUtil", "track default message type:", String.valueOf(message.messageContent().type()));
                break;
        }

        // The reply fallback runs only when no earlier branch set a label, and it then overrides
        // any code chosen above. The quote is checked as an image first, then as a space file,
        // then as a link URL.
        if (TextUtils.isEmpty(requestInfo.label) && MessageUtils2.isReplyMessage(message)
                && message.messageContent() instanceof MessageContent.ReplyMessageContent) {
            BaseReplyMsgViewHolder.QuoteInfo quoteInfo = BaseReplyMsgViewHolder.getQuoteInfo(message);
            if (quoteInfo != null) {
                if (quoteInfo.imageInfo != null) {
                    String pix = quoteInfo.imageInfo.url;
                    requestInfo.setCode(31001)
                            .setLabel(pix)
                            .setToken(pix)
                            .putHeader("mid", String.valueOf(message.messageId()));

                    // extraParams is copied after "mid" is set, so any key it shares with earlier
                    // headers, "mid" included, replaces the earlier value.
                    if (quoteInfo.imageInfo.extraParams != null && requestInfo.headers != null) {
                        requestInfo.headers.putAll(quoteInfo.imageInfo.extraParams);
                    }

                } else if (quoteInfo.spaceFile != null) {
                    // A quoted space file is reported with code 31001 and is_encrypt true rather
                    // than the file code. It carries the same id, icon name, size and file name
                    // fields that fillFileInfo sets.
                    requestInfo.putHeader("is_encrypt", String.valueOf(true))
                            .setCode(31001)
                            .setLabel(quoteInfo.spaceFile.fileId)
                            .setToken(getFileResourceName(quoteInfo.spaceFile))
                            .putHeader("size", String.valueOf(quoteInfo.spaceFile.fileSize))
                            .setNonce(quoteInfo.spaceFile.fileName);
                } else if (!TextUtils.isEmpty(quoteInfo.linkUrl)) {
                    String linkUrl = quoteInfo.linkUrl;
                    // Quoted links default to code 33001 with the URL as label, and the parse
                    // below may switch the code and sets the nonce.
                    requestInfo.setCode(33001)
                            .setLabel(linkUrl);
                    try{
                        Uri uri = Uri.parse(linkUrl);
                        // Example: a link with path /action/messagejump and query
                        // objectType=0&name=Plan yields code 34001 and nonce Plan. Any other
                        // objectType, or any other path, puts the URL's host in the nonce.
                        if ("/action/messagejump".equals(uri.getPath())) {
                            String objectType = uri.getQueryParameter("objectType");
                            String objName = uri.getQueryParameter("name");
                            if(TextUtils.equals(objectType, String.valueOf(0))){
                                requestInfo.setCode(34001);
                                requestInfo.setNonce(objName);
                            } else {
                                requestInfo.setNonce(uri.getHost());
                            }
                        }else{
                            requestInfo.setNonce(uri.getHost());
                        }
                    }catch(Exception e){
                        Logger3.logWithTag("TrackInfoUtil","unknown url:",linkUrl);
                    }

                }
            }
        }
        return requestInfo;
    }

    /**
     * Builds a reply image record from the given path and pushes it. Nothing is pushed unless
     * tracking is on, the message and its content exist, and the message is a reply, but unlike
     * buildTrackInfo this does not check sent or recalled status.
     */
    @Deprecated
    public static void trackReplyPath(Activity activity, String iconPath, Message message, boolean isEncrypt) {
        if (!TrackInterface.getInterfaceImpl().isFunctionEnable()) {
            return;
        }
        if (message == null
                || message.messageContent() == null) {
            return;
        }

        HttpRequestInfo requestInfo = new HttpRequestInfo();
        if (message.conversation() != null) {
            requestInfo.setUrl(message.conversation().conversationId());
        }

        if (MessageUtils2.isReplyMessage(message)) {
            if (isEncrypt) {
                // is_encrypt is added only when true, so plain images carry no such header.
                requestInfo.putHeader("is_encrypt", String.valueOf(isEncrypt));
            }

            requestInfo.setCode(31001)
                    .setLabel(iconPath)
                    .setToken(iconPath)
                    .putHeader("mid", String.valueOf(message.messageId()));

            Logger3.logWithTag("TrackInfoUtil", "track info, reply path:", iconPath);

            TrackInterface.getInterfaceImpl().push(activity, requestInfo);
        }
    }

    /**
     * Uses the same flow for a quoted space file: code 31001 with file id, icon name, size and
     * name, pushed only for reply messages.
     */
    @Deprecated
    public static void trackFileReply(Activity activity, SpaceDo spaceFile, Message message, boolean isEncrypt) {
        if (!TrackInterface.getInterfaceImpl().isFunctionEnable()) {
            return;
        }
        if (spaceFile == null || message == null) {
            return;
        }
        HttpRequestInfo requestInfo = new HttpRequestInfo();
        if (message.conversation() != null) {
            requestInfo.setUrl(message.conversation().conversationId());
        }

        if (MessageUtils2.isReplyMessage(message)) {
            if (isEncrypt) {
                requestInfo.putHeader("is_encrypt", String.valueOf(isEncrypt));
            }

            requestInfo.putHeader("mid", String.valueOf(message.messageId()))
                    .setCode(31001)
                    .setLabel(spaceFile.fileId)
                    .setToken(getFileResourceName(spaceFile))
                    .putHeader("size", String.valueOf(spaceFile.fileSize))
                    .setNonce(spaceFile.fileName);

            Logger3.logWithTag("TrackInfoUtil", "track info, reply path:", spaceFile.fileId);

            TrackInterface.getInterfaceImpl().push(activity, requestInfo);
        }
    }

    /**
     * Pushes a link record without needing a Message. urlPath and imageIcon must be non-null and
     * mid must be positive, and the icon goes into the url field while the path goes into the
     * label.
     */
    @Deprecated
    public static void trackLinkPath(Activity activity, String urlPath, String imageIcon, long mid) {
        if (!TrackInterface.getInterfaceImpl().isFunctionEnable()) {
            return;
        }
        if (urlPath == null
                || imageIcon == null
                || mid <= 0) {
            return;
        }

        HttpRequestInfo requestInfo = new HttpRequestInfo();
        requestInfo.setCode(33001)
                .setUrl(imageIcon)
                .setLabel(urlPath)
                .putHeader("mid", String.valueOf(mid));
        // An empty path passes the null check but skips parsing, so it is pushed with code 33001
        // and no nonce.
        if (!TextUtils.isEmpty(urlPath)) {
            try{
                Uri uri = Uri.parse(urlPath);
                if ("/action/messagejump".equals(uri.getPath())) {
                    String objectType = uri.getQueryParameter("objectType");
                    String objName = uri.getQueryParameter("name");
                    if(TextUtils.equals(objectType, String.valueOf(0))){
                        requestInfo.setCode(34001);
                        requestInfo.setNonce(objName);
                    } else {
                        requestInfo.setNonce(uri.getHost());
                    }
                }else{
                    requestInfo.setNonce(uri.getHost());
                }
            }catch(Exception e){
                Logger3.logWithTag("TrackInfoUtil","unknown url:",urlPath);
            }
        }
        Logger3.logWithTag("TrackInfoUtil", "track info, reply path:", urlPath);

        TrackInterface.getInterfaceImpl().push(activity, requestInfo);
    }

    //////////////////////////////////////////private function////////////////////////////////////////////

    private static void fillFileInfo(HttpRequestInfo requestInfo, Message message) {
        // Leaves the record unchanged when the message yields no space file, but still logs the
        // current label, token and nonce.
        SpaceDo spaceFile = MessageUtils2.getSpaceDo(message);
        if (spaceFile != null) {
            requestInfo.setLabel(spaceFile.fileId)
                    .setToken(getFileResourceName(spaceFile))
                    .putHeader("size", String.valueOf(spaceFile.fileSize))
                    .setNonce(spaceFile.fileName);
        }
        Logger3.logWithTag("TrackInfoUtil", "track info, path:", requestInfo.label, ", icon:", requestInfo.getToken(), ", title:", requestInfo.getNonce());
    }

    /**
     * 返回文件图标对应的资源名
     */
    private static String getFileResourceName(SpaceDo spaceDo) {
        // Returns a drawable resource name, not an id. Null gives the unknown-file icon and
        // privateTag 1 gives the eml icon; otherwise SpaceInterface picks the icon from the file
        // name, file type and type.
        if (spaceDo == null) {
            return Doraemon.getContext().getResources().getResourceName(ResourceIds.DrawableIds.file_unkonwn);
        }
        if (spaceDo != null && spaceDo.privateTag == 1) {
            return Doraemon.getContext().getResources().getResourceName(ResourceIds.DrawableIds.file_eml);
        }
        return Doraemon.getContext().getResources().getResourceName(SpaceInterface.getInterfaceImpl().getFileIconByFileNameAndMineType(spaceDo.fileName, spaceDo.fileType, spaceDo.type));
    }
}
