/*
 * Fetches the plain image when a message with a local or http image url goes to an encrypted
 * conversation and the conversation named by its resource extension is not encrypted. Other
 * messages pass at once. The url is mapped to its cache form and requested through the default
 * cache client. On success the body is written to a new decrypt file and the message content
 * points at that file. On failure the response's status code and description go to onError.
 */
package taurus;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.request.CacheClientManager;
import com.alibaba.doraemon.impl.request.ModularOpenEncryptMediaHelper;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.context.IMModule;

import java.io.File;

public class ImageDownloadNode implements Stage2<Message, Message> {

    @Override
    public void run(final Message input, final Callback2<Message> callback) {
        final MessageContent.ImageContent content = (MessageContent.ImageContent) input.messageContent();
        final AIMMessage aimMessage = ((MessageDelegate) input).getMAIMMessage();

        if (MediaUrlResolver2.isLocalPath(content.url()) || UrlUtils2.isHttpUrl(content.url())) {
            ConversationService conversationService = IMModule.getInstance().getService(ConversationService.class);
            String currentConversationId = input.extension("resource");
            // A conversation not found in memory counts as unencrypted, so the download still
            // runs.
            Conversation currentConversation = conversationService.getConversationFromMemory(currentConversationId);

            // The message passes on when its own conversation is not encrypted or when the
            // resource conversation is encrypted too.
            if(!MessageEncryptHelperV2.isEncryptionEnabled(input.conversation()) ||
                    (currentConversation != null && MessageEncryptHelperV2.isEncryptionEnabled(currentConversation))){
                callback.onSuccess(input);
                return;
            }
            final File decryptFile = EncryptFileUtils.createDecryptFile();
            String url = MediaUrlResolver2.toCacheUrl(content.url());
            final Request request = (Request) Doraemon.getArtifact("REQUEST");
            // The cache-url form is used as both the cache key and the request url, with caching
            // enabled.
            request.setCacheKey(url)
                    .setRequestUrl(url)
                    .setCacheClient(CacheClientManager.getInstance().getDefaultCacheClient())
                    .setCacheable(true)
                    .setResponseReceiver(new ResponseReceiver() {
                        @Override
                        public void onRequestStarted(Request request) {
                        }

                        @Override
                        public void onProgressChange(Request request, long currentLength, long totlaLength) {
                        }

                        @Override
                        public void onRequestFinsh(Request request, Response response) {
                            if (response == null || !response.isSuccess()) {
                                ImLog.logError("DownloadNode", "downloadAndDecrypt failed");
                                // A null response reports code "0" and an empty description;
                                // otherwise the numeric status code is turned into a string.
                                callback.onError(response == null ? "0" : response.getStatusCode() + "",
                                        response == null ? "" : response.getErrorDescription());
                            } else {
                                ModularOpenEncryptMediaHelper.inputStream2file(response.getResponseBody(), decryptFile);
                                // The AIM image content loses its media id and thumbnail url, so
                                // only the written file remains as the image's source.
                                aimMessage.getContent().imageContent.mediaId = "";
                                aimMessage.getContent().imageContent.thumbnailUrl = "";
                                content.setUrl(decryptFile.getAbsolutePath());
                                callback.onSuccess(input);
                            }
                        }
                    });
            // The callback fires later from the receiver; run returns without reporting anything
            // itself on this path.
            request.start();
            return;
        }

        callback.onSuccess(input);
    }
}
