/*
 * Uploads an animated emotion image for an image message and writes the media ids that come back
 * into that message's image content. upload checks its inputs, passes the file path to the group
 * service, and, if the response carries at least one id, sets the url and auth url on a worker
 * thread before reporting success. Bad input, a service error or an empty response go to the
 * listener's onException.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.DynamicEmotionObject;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.Uploader;
import com.alibaba.wukong.upload.UploadParams;

public class DynamicEmotionUploader implements Uploader {

    @SuppressWarnings("unchecked")
    @Override
    public void upload(final UploadParams params, final UploadListener<MessageContent> listener) {
        // With no listener there is nowhere to report, so the call returns without doing anything.
        if (listener == null) {
            return;
        }
        // The cast inside the worker thread relies on this instanceof check; a missing path or a
        // non-image message is reported as code "404".
        if (params == null || TextUtils.isEmpty(params.getFilePath()) || params.getMessage() == null ||
                !(params.getMessage().messageContent() instanceof MessageContent.ImageContent)) {
            listener.onException("404", "param error");
            return;
        }
        ServiceHub.getInstance().getGroupService().uploadDynamicEmotion(params.getFilePath(), new DataCallback2<DynamicEmotionObject>() {
            @Override
            public void onDataReceived(final DynamicEmotionObject dynamicEmotionObject) {
                // One id is enough. For example, an empty mediaId with a set authMediaId still
                // succeeds, and the url is set to that empty value.
                if (dynamicEmotionObject == null ||
                        (TextUtils.isEmpty(dynamicEmotionObject.mediaId) && TextUtils.isEmpty
                                (dynamicEmotionObject.authMediaId))) {
                    listener.onException("500", "upload response error error");
                } else {
                    ActivityUtils.newThread("DynamicEmotion").start(new Runnable() {
                        @Override
                        public void run() {
                            MessageContent.ImageContent content = (MessageContent.ImageContent)
                                    params.getMessage().messageContent();
                            content.setUrl(dynamicEmotionObject.mediaId);
                            content.setAuthUrl(dynamicEmotionObject.authMediaId);
                            listener.onSuccess(content);
                        }
                    });

                }
            }

            @Override
            public void onProgress(DynamicEmotionObject o, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                listener.onException(s, s1);
            }
        });
    }
}
