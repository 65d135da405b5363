/*
 * Sends a batch of picked photos into a chat through a MessageSender and reports progress to an
 * optional PhotoSendListener. sendImages records a click-tracking event and calls onPrepare on the
 * calling thread, then moves the work to a worker thread that ActivityUtils keys by the
 * ChatMsgActivity class name. On that thread it takes one of two paths. In the chained path,
 * sendNext sends one image and registers a per-conversation callback keyed by the image URL; that
 * callback starts the next image on success or failure. In the loop path, every image is sent with
 * a 500 ms pause between sends. Both paths call reportSendStart before each send.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ImageSender {

    /**
     * Chooses sender.sendImage, which takes the URL only, over sender.sendImageWithOrigin for
     * every image in both send paths.
     */
    private final boolean singleUrlMode;
    private final Activity activity;
    private final MessageSender sender;
    /**
     * Its id keys the chained-send callbacks; it is null after the three-argument constructor,
     * which rules out the chained path.
     */
    private final Conversation conversation;
    /**
     * Optional and mutable; every use is null-checked, so leaving it unset just skips the
     * notifications.
     */
    private PhotoSendListener listener;

    public ImageSender(Activity activity, MessageSender sender, boolean singleUrlMode) {
        this.activity = Preconditions.checkNotNull(activity);
        this.sender = Preconditions.checkNotNull(sender);
        this.singleUrlMode = singleUrlMode;
        conversation=null;
    }
    public ImageSender(Activity activity, Conversation conversation, MessageSender sender, boolean singleUrlMode) {
        this.activity = Preconditions.checkNotNull(activity);
        this.sender = Preconditions.checkNotNull(sender);
        this.singleUrlMode = singleUrlMode;
        this.conversation = conversation;
    }

    public ImageSender setListener(PhotoSendListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 开始发送图片到聊天会话
     *
     * @param sendOriginalSize 是否原图发送
     * @param photoPickResults 所有预备发送的图片
     */
    public void sendImages(boolean sendOriginalSize, final List<PhotoPickResult> photoPickResults) {
        // 输入校验
        if (photoPickResults == null || photoPickResults.isEmpty()) {
            return;
        }

        // 点击打点
        Map<String, String> track = new HashMap<>();
        track.put("count", Integer.toString(photoPickResults.size()));
        track.put("origin", sendOriginalSize ? "true" : "false");
        UserTracker.getInstance().ctrlClicked("chat_photo_button_quicksend_click", track);

        // 发送准备
        if (listener != null) {
            listener.onPrepare(photoPickResults);
        }

        ActivityUtils.getThread(ChatMsgActivity.class.getName())
                .start(new Runnable() {

                    @Override
                    public void run() {

                        // If the activity is gone by the time the worker runs, nothing is sent and
                        // neither onStart nor onFinish is called, although onPrepare already ran.
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }

                        // 发送开始
                        if (listener != null) {
                            listener.onStart(photoPickResults);
                        }
                        new ArrayList<>(photoPickResults.size());



                        // The chained path needs the gray switch on, a conversation for the
                        // callback key and at least two photos; a single photo always goes through
                        // the loop below.
                        if (ImGrayConfig.isSequentialImageSendEnabled()&&conversation!=null&&photoPickResults.size()>1){
                            TraceUtil.recordSimpleTrace("ChatMessageSender","start  send image,size: "+photoPickResults.size());
                            Iterator<PhotoPickResult> photoIterator = photoPickResults.iterator();
                            if (photoIterator.hasNext()) {
                                sendNext(photoIterator, sendOriginalSize);
                            }
                        } else {
                            // 非单个上传 List 循环发送
                            for (int i = 0; i < photoPickResults.size() && sender != null && sender.canSend(); i++) {
                                PhotoPickResult image = photoPickResults.get(i);
                                if (image != null) {
                                    reportSendStart();
                                    if (singleUrlMode) {
                                        // The flag is (sendOriginalSize || !isCompressed) ? 1 : 0.
                                        // For example, no original-size request with a compressed
                                        // image gives 0, while an uncompressed image gives 1 even
                                        // without the request.
                                        sender.sendImage(image.url,
                                                sendOriginalSize || !image.isCompressed ? 1 : 0);
                                    } else {
                                        if (TextUtils.isEmpty(image.originUrl)) {
                                            // A missing origin is filled with the display URL,
                                            // written back into the caller's PhotoPickResult.
                                            image.originUrl = image.url;
                                        }
                                        sender.sendImageWithOrigin(image.url, image.originUrl,
                                                sendOriginalSize || !image.isCompressed ? 1 : 0);
                                    }
                                    try {
                                        // Fixed 500 ms gap between sends; an interrupt only ends
                                        // the pause early, and the loop carries on.
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        // ignore
                                    }
                                }
                            }
                        }

                        // In the chained path this runs as soon as sendNext returns, which is
                        // after the first non-null image is handed to the sender; the rest go out
                        // later from the callbacks.
                        if (listener != null) {
                            listener.onFinish(photoPickResults);
                        }
                    }
                });

    }

    /**
     * Precondition: the iterator has another element. Null items are skipped by recursing straight
     * to the next one, and when the last item is null the conversation's callbacks are cleared at
     * once.
     */
    private void sendNext(final Iterator<PhotoPickResult> photoIterator, final boolean sendOriginalSize) {
        final PhotoPickResult result = (photoIterator.next());
        if (result == null) {
        if (photoIterator.hasNext()){
            sendNext(photoIterator,sendOriginalSize);
        } else {
            ConversationCallbacks.clearByKey(conversation.conversationId());
        }

        }else {
            TraceUtil.recordSimpleTrace("ChatMessageSender","send  start  key:"+result.url);
            // The callback is registered under the image URL before the send starts, so the send
            // result can be matched to it. Success and exception both advance to the next image on
            // a background runnable, and after the last image the conversation's callback set is
            // cleared.
            ConversationCallbacks.getOrCreate(conversation.conversationId()).
                    putCallback(result.url, new Callback<Message>() {
                        @Override
                        public void onProgress(Message message, int progress) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            TraceUtil.recordSimpleTrace("ChatMessageSender","send  success  key: "+result.url );
                            if (photoIterator.hasNext()){
                                ConversationCallbacks.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendNext(photoIterator,sendOriginalSize);
                                    }
                                });
                            }else {
                                ConversationCallbacks.clearByKey(conversation.conversationId());
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            TraceUtil.recordSimpleTrace("ChatMessageSender","send  onException  key: "+result.url );
                            if (photoIterator.hasNext()){
                                ConversationCallbacks.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendNext(photoIterator,sendOriginalSize);
                                    }
                                });
                            }else {
                                ConversationCallbacks.clearByKey(conversation.conversationId());
                            }
                        }
                    });
            reportSendStart();
            if (singleUrlMode) {
                sender.sendImage(result.url,
                        sendOriginalSize || !result.isCompressed ? 1 : 0);
            } else {
                if (TextUtils.isEmpty(result.originUrl)) {
                    result.originUrl = result.url;
                }
                sender.sendImageWithOrigin(result.url, result.originUrl,
                        sendOriginalSize || !result.isCompressed ? 1 : 0);
            }
            try {
                // The pause runs on whichever thread called sendNext: the worker thread for the
                // first image, and the background runnable for later ones.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // ignore
            }
        }

    }

    /**
     * Starts the offline and online sendImage duration timers in the STATISTICS artifact and logs
     * the start time; called once per non-null image sent, in both paths.
     */
    private void reportSendStart() {
        // 发送图片速度性能统计
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.startOffLineDurationStatistics("sendImage");
        statistics.startDurationStatistics("DD", "sendImage", "totalTime");
        DebugLogger.d("sendImage", "sending(发送图片-图片成功) start :" + System.currentTimeMillis());
    }

    /**
     * 图片发送回调
     */
    public interface PhotoSendListener {

        /**
         * Called on the thread that invoked sendImages, before the worker starts.
         */
        void onPrepare(List<PhotoPickResult> results);

        /**
         * Called on the worker thread once the activity is confirmed alive.
         */
        void onStart(List<PhotoPickResult> results);

        /**
         * Called on the worker thread after the loop ends, or after the chained path's first send
         * is issued.
         */
        void onFinish(List<PhotoPickResult> results);
    }

    /**
     * No-op implementation for callers that need a non-null listener but want none of the events.
     */
    public static class EmptyPhotoSendListener implements PhotoSendListener {

        @Override
        public void onPrepare(List<PhotoPickResult> results) {
        }

        @Override
        public void onStart(List<PhotoPickResult> results) {
        }

        @Override
        public void onFinish(List<PhotoPickResult> results) {
        }
    }
}
