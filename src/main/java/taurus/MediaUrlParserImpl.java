/*
 * Turns media-id URIs in messages into authorized URLs through the AIM media service of the
 * current account. The message's conversation id and message id serve as auth info. Any other
 * input is returned unchanged.
 */
package taurus;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMGroupAvatorMediaAuthInfo;
import com.alibaba.android.ark.AIMMediaAuthInfo;
import com.alibaba.android.ark.AIMMediaAuthScene;
import com.alibaba.android.ark.AIMMsgMediaAuthInfo;
import com.alibaba.wukong.im.Message;
import com.laiwang.protocol.media.MediaIdManager;

/**
 * 类说明：IM媒体文件地址解析接口实现类
 */
public class MediaUrlParserImpl implements MediaUrlParser {
    /**
     * IM媒体文件地址解析接口实现
     *
     * @param originalUrl   原始地址
     * @param message 消息
     * @return 返回解析后的Url
     */
    @Override
    public String parseMediaUrl(String originalUrl, Message message) {
        String url = originalUrl;
        // Without a message or its conversation there is no auth info, so the original URL is
        // returned as is.
        if (message != null && message.conversation() != null){
            if (MediaIdManager.isMediaIdUri(url)){
                try {
                    // The message-media scene carries the conversation id twice: once for group
                    // avatar auth, and once paired with the message id as a string.
                    com.alibaba.android.ark.AIMMediaAuthInfo authInfo = new AIMMediaAuthInfo(AIMMediaAuthScene.MAC_MSG, null,
                            new com.alibaba.android.ark.AIMGroupAvatorMediaAuthInfo(message.conversation().conversationId()),
                            new com.alibaba.android.ark.AIMMsgMediaAuthInfo(message.conversation().conversationId(), String.valueOf(message.messageId())));

                    url = AIMEngine.GetAIMEngine().GetIMManager(AccountManager.getCurrentAccount()).GetMediaService().
                            TransferMediaIdToAuthUrl(originalUrl, authInfo);
                } catch (Throwable e) {
                    // Any Throwable is only logged, and url still holds originalUrl, so the caller
                    // gets the unparsed address.
                    ImLog.logInfo("MediaIdUtilsProxyImpl", "parse2Url: ", e);
                }
            }
        }
        return url;
    }
}
