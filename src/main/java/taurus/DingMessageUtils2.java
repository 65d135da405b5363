/*
 * Static helpers that turn ding notifications and chat messages into UI text and navigation.
 * getNotificationSummary returns an RxJava Observable whose subscription runs buildSummary. Media
 * body types emit fixed resource strings. Text, attachment and URL bodies subscribe to
 * getTextContent, which decrypts when the encryption feature is open, and then parse the resulting
 * JSON into a summary. openChatAndLocateMessage fetches the message through getMessageById3 before
 * navigating to its conversation, bindSourceView uses getSourceType to label and wire a source
 * TextView, and showEmojiText renders emoji text with an LRU cache of parsed Spannables.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.notification.DingNotificationVO;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.wukong.im.Message;

import java.util.concurrent.CountDownLatch;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class DingMessageUtils2 {

    private static final String LOCAL_TAG = "_IM_GD_";

    /**
     * Cold Observable: buildSummary runs on each subscription and emits one summary string, then
     * completes.
     */
    public static Observable<String> getNotificationSummary(final Context context, final DingNotificationVO dnVO) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                buildSummary(dnVO, context, emitter);
            }
        });
    }

    private static void buildSummary(final DingNotificationVO vo, final Context context, final ObservableEmitter<String> emitter) throws Exception {
        // A null bodyType makes the string switch throw NullPointerException, which
        // Observable.create delivers to the subscriber as onError.
        final String bodyType = vo.bodyType;
        // Fetched up front but used only by the default branch, so unknown body types get this
        // generic text.
        String defaultSummary = context.getString(R.string.ding_parse_default);

        switch (bodyType) {
            case "voice":
                emitter.onNext(context.getString(R.string.ding_audio_summary));
                emitter.onComplete();
                break;
            case "picture":
                emitter.onNext(context.getString(R.string.ding_image_summary));
                emitter.onComplete();
                break;
            // These three body types carry JSON content that may be encrypted, so the summary
            // waits for getTextContent; that observable runs synchronously on subscribe, so the
            // outer emitter gets its value before buildSummary returns.
            case "attachment":
            case "text":
            case "URL":
                getTextContent(vo).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        emitSummaryFromJson(context, bodyType, emitter, text);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Decryption errors end here, and so does any exception thrown by the
                        // success consumer, such as a JSON parse failure, because RxJava 2 routes
                        // it to this consumer; the subscriber then gets the generic default
                        // summary instead of an error.
                        emitDefaultSummary(emitter, context, throwable);
                    }
                });
                break;
            case "video":
                emitter.onNext(context.getString(R.string.ding_video_summary));
                emitter.onComplete();
                break;
            case "file":
                emitter.onNext(context.getString(R.string.ding_file_summary));
                emitter.onComplete();
                break;
            case "spaceFile":
                emitter.onNext(context.getString(R.string.ding_file_summary));
                emitter.onComplete();
                break;
            default:
                emitter.onNext(defaultSummary);
                emitter.onComplete();
                break;
        }
    }

    /**
     * Turns decrypted JSON text into a summary by body type: the "text" field for text bodies, the
     * mapped AttachmentDing.text for attachments, and a composed string for URL bodies. The
     * initial default survives only for a bodyType outside these three, which buildSummary never
     * passes.
     */
    private static void emitSummaryFromJson(Context context, String bodyType, ObservableEmitter<String> emitter, String text) throws Exception {
        String summary = context.getString(R.string.ding_parse_default);
        if (bodyType.equals("text")) {
            summary = JSON.parseObject(text).getString("text");
        } else if (bodyType.equals("attachment")) {
            summary = JSON.parseObject(text, AttachmentDing.class).text;
        } else if ("URL".equals(bodyType)) {
            URLDing urlDing = JSON.parseObject(text, URLDing.class);
            // With a bizName, the format resource is filled with bizName and then text, in that
            // order.
            if (!TextUtils.isEmpty(urlDing.bizName)) {
                String bizNamePrefix = TaurusManager.getApplication().getString(R.string.ding_message_summary_format);
                summary = String.format(bizNamePrefix, urlDing.bizName, urlDing.text);
            } else {
                String intermediateSummary = urlDing.text;
                // Without a bizName, group-announcement links get the announcement prefix resource
                // prepended to the text, and other bizTypes show the text unchanged.
                if (urlDing.bizType.equals(MessageType.LINK_TYPE_GROUP_ANNOUNCEMENT)) {
                    intermediateSummary = TaurusManager.getApplication().getString(R.string.taurus_im_group_announcement_summary) + urlDing.text;
                }
                summary = intermediateSummary;
            }
        }
        emitter.onNext(summary);
        emitter.onComplete();
    }

    private static void emitDefaultSummary(ObservableEmitter<String> emitter, Context context, Throwable throwable) throws Exception {
        emitter.onNext(context.getString(R.string.ding_parse_default));
        emitter.onComplete();
    }

    /**
     * Cold Observable that emits the body content as plain text, decrypting it first when needed;
     * decryption failures arrive as onError.
     */
    public static Observable<String> getTextContent(final DingNotificationVO dnVO) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                decryptContent(dnVO, emitter);
            }

        });
    }

    private static void decryptContent(final DingNotificationVO dnVO, final ObservableEmitter<String> emitter) throws Exception {
        // Decryption applies only while the encryption feature is open and the text type is
        // ciphertext or empty, so an unlabeled body is treated as ciphertext.
        if (OpenEncryptModule.getInstance().isFeatureOpen() && (TextUtils.equals(dnVO.textType, "ciphertext") ||
                TextUtils.isEmpty(dnVO.textType))) {

            try {
                // TextDecryptor is tried first; a null result sends control to the chat decryption
                // path instead of failing.
                String text = TextDecryptor.decrypt(dnVO.content);

                if (text != null) {
                    emitter.onNext(text);
                    emitter.onComplete();
                } else {
                    // This fallback expects Base64 content without line wraps and decrypts it with
                    // the source id; malformed Base64 or a null source throws, and the catch below
                    // turns that into an error.
                    byte[] result = EncryptUtil.decryptChat(dnVO.source.sourceId, Base64.decode(dnVO.content, Base64.NO_WRAP));
                    if (result != null) {
                        // Bytes are decoded with the platform default charset, which is UTF-8 on
                        // Android.
                        emitter.onNext(new String(result));
                        emitter.onComplete();
                    } else {
                        // When both decryptors yield nothing, the result is an empty string, not
                        // an error.
                        emitter.onNext(new String());
                        emitter.onComplete();
                    }
                }
            } catch (Exception e) {

                TaurusLogger.errorWithThrowable(LOCAL_TAG, "IMUtils", "1. decryptChat:" + dnVO.content, e);
                // tryOnError does nothing once the subscriber has disposed, so a late failure is
                // not sent to the global RxJava error handler.
                emitter.tryOnError(e);
            }
        } else {
            // With the feature off or a non-cipher text type, the content is emitted unchanged.
            emitter.onNext(dnVO.content);
            emitter.onComplete();
        }
    }

    /**
     * 打开会话定位到对应的消息
     */
    public static void openChatAndLocateMessage(final Context activity, final String conversationId, final String msgId) {
        // -1 marks an unparseable id, and any negative id, parsed or not, stops here with a
        // not-found toast and no fetch.
        long id = -1l;
        try {
            id = Long.parseLong(msgId);
        } catch (Exception e) {
            TaurusLogger.error(LOCAL_TAG, "IMUtils", "openChatAndLocateMsg:msgID numberFormat error:" + msgId);
        }
        if (id < 0L) {
            ToastUtil.showToast(activity, activity.getString(R.string.msg_not_found));
            return;
        }
        // The message is fetched first so that navigation happens only when it exists; a failure
        // shows a toast instead.
        getMessageById3(conversationId, id, new SignCallback() {
            @Override
            public void onError(Object t) {
                handleError((ApiError) t);
            }

            @Override
            public void onSuccess(Object t) {
                openConversation((Message) t);
            }

            public void handleError(ApiError apiError) {
                TaurusLogger.error(LOCAL_TAG, "IMUtils", "openChatAndLocateMsg: getMessage" + apiError.getErrorCode() + ":" + apiError.getErrorMsg());
                // Only this one error code shows the server's own message; every other code gets
                // the generic not-found text.
                if (!(apiError == null) && TextUtils.equals("130003", apiError.getErrorCode())) {
                    ToastUtil.showToast(activity, apiError.getErrorMsg());
                } else {
                    ToastUtil.showToast(activity, activity.getString(R.string.msg_not_found));
                }
            }

            // Navigates to the conversation page through the NAVIGATOR artifact, passing the
            // conversation id and message id as intent extras.
            public void openConversation(Message message) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity)
                        .to("https://qr.messenger.example/page/conversation", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation_id", conversationId);
                        try {
                            // anchor_id carries the message id as a Long so the conversation page
                            // can locate that message.
                            intent.putExtra("anchor_id", Long.valueOf(msgId));
                        } catch (Exception e) {
                            TaurusLogger.errorWithThrowable(LOCAL_TAG, "IMUtils", "openChatAndLocateMsg:", e);
                        }
                        // CLEAR_TOP closes activities above an existing instance of the target in
                        // its task instead of stacking another, and NEW_TASK allows starting from
                        // a non-Activity Context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return intent;
                    }
                });
            }
        });
    }

    /**
     * 判断 type 是否为文本或媒体消息类型
     */
    public static boolean isMediaType(String type) {
        // Matching is exact and case-sensitive, so null or any other type, including attachment
        // and URL, returns false.
        String[] types = new String[]{"text",
                "voice",
                "file",
                "picture",
                "spaceFile",
                "video"};
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 自定义获取单条消息的方式
     *
     * @param conversationId 会话 id
     * @param messageId      消息 id
     * @param callback       结果回调
     */
    public static void getMessageById3(String conversationId, long messageId, final SignCallback<Message> callback) {

        CountDownLatch cachelatch = new CountDownLatch(1);
        // Adapts the IM interface's DataCallback2 to the SignCallback: received data becomes
        // onSuccess with the Message, an exception becomes onError with an ApiError built from the
        // code and message, and progress is ignored.
        IMInterface.getInterfaceImpl().getMessageById(conversationId, messageId, new DataCallback2() {
            @Override
            public void onProgress(Object t, int progress) {
            }

            @Override
            public void onDataReceived(Object t) {
                deliverMessage((Message) t);
            }

            public void deliverMessage(Message message) {
                callback.onSuccess(message);
            }

            @Override
            public void onException(String code, String message) {
                // error
                TaurusLogger.error(LOCAL_TAG, "IMUtils", "getMessageById failed:" + code + ", " + message);
                callback.onError(new ApiError(code, message));
            }
        });
    }

    /**
     * Builds the ding detail URL from the dingDetailUrl setting plus a dingId query parameter and
     * hands it to the web page controller's closePage. Nothing happens without the controller
     * service or a dingId, and a failure while building the URL is only logged.
     */
    public static void openDingComment(String dingId, Context context) {
        WebPageController webPageController = TaurusSdk.getService(WebPageController.class);
        if (webPageController != null && dingId != null) {
            try {
                String url = SettingUtil.getString2(R.string.dingDetailUrl) + "?dingId=" + dingId;
                webPageController.closePage(url);
            } catch (Exception e) {
                TaurusLogger.error(LOCAL_TAG, "IMUtils", "openDingComment failed: check url");
                e.printStackTrace();
            }
        }
    }

    public static void bindSourceView(final Context context, final TextView textView, final DingNotificationVO vo) {
        if (context == null || vo.source == null || textView == null) {
            return;
        }
        // getSourceType returns -1, 0, 1 or 2, and that value decides the label text and whether
        // the view stays visible.
        int type = getSourceType(vo.source.sourceId);
        textView.setVisibility(View.VISIBLE);
        // The listener is attached before the type check, so it stays set even when the view is
        // hidden.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject ext = JSON.parseObject(vo.source.ext);
                    String msgId = "";
                    // A msgId in the source's ext JSON opens the chat at that message; without
                    // one, the chat opens plainly only if the view was tagged, which happens for
                    // types 1 and 2.
                    if (ext != null) {
                        msgId = ext.getString("msgId");
                    }
                    if (!TextUtils.isEmpty(msgId)) {
                        openChatAndLocateMessage(context, vo.source.sourceId, msgId);
                    } else {
                        if (view.getTag() != null) {
                            // The cast requires the Context to be an Activity; any other Context
                            // throws ClassCastException, which the catch only prints.
                            IMInterface.getInterfaceImpl().navToConversationPage((Activity) context, vo.source.sourceId, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Type 1 labels the sender's name and type 2 the source name; both store the type as the
        // view tag that the click handler checks.
        if (type == 1) {
            String label = getSourceLabel(context, context.getString(R.string.taurus_ding_source_chat));
            textView.setText(String.format(context.getString(R.string.ding_source_format), label, vo.senderName));
            textView.setTag(type);
        } else if (type == 2) {
            String label = context.getString(R.string.taurus_ding_source_chat);
            textView.setText(String.format(context.getString(R.string.ding_source_format), label, vo.source.sourceName));
            textView.setTag(type);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Classifies a source id by separator, checking ':' before '@': "a:b@c" gives 1, "x@y" gives
     * 2, "123" gives 0, and null or empty gives -1.
     */
    public static int getSourceType(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return -1;
        } else if (sourceId.contains(":")) {
            return 1;
        } else if (sourceId.contains("@")) {
            return 2;
        }
        return 0;
    }

    private static String getSourceLabel(Context context, String label) {
        if (TextUtils.equals(label, "chat")) {
            return context.getString(R.string.taurus_ding_source_chat);
        }
        return context.getString(R.string.taurus_ding_source_chat);
    }

    /**
     * 缓存最近 50 个 emoji 转换后的 Spannable，key 为原文本的 hashCode
     */
    private static LruCache<String, Spannable> spannableCache = new LruCache<String, Spannable>(50);

    /**
     * Caches each parsed Spannable under the text's hashCode plus "_" in a static LruCache of 50
     * entries, since sizeOf counts one per entry. A hit sets the cached Spannable at once; a miss
     * hands the given spannable to EmojiParser and updates the view from its callbacks.
     */
    public static void showEmojiText(final Activity activity, final Spannable spannable, final TextView tv, final String text) {
        final String key = text.hashCode() + "_";
        if (tv instanceof EmojiconTextView) {
            ((EmojiconTextView) tv).setEmotionEnabled(true);
        }
        Spannable cache = spannableCache.get(key);
        if (cache != null) {
            tv.setMovementMethod(LinkMovementProvider.getInstance());
            tv.setText(cache);
            return;
        }
        // The link movement method is set on both paths so that link spans respond to taps.
        tv.setMovementMethod(LinkMovementProvider.getInstance());
        EmojiParser.getInstance().parse(spannable, tv, activity, new EmojiParser.EmojiParserListener() {
            @Override
            public void onEmojiInfo(EmojiInfo emojiInfo, TextView emojiConvertedTextView, Spannable emojiedSource) {
                // Callbacks that arrive after the activity is gone, or with missing data, are
                // ignored.
                if (ActivityUtils.isAlive(activity) && emojiInfo != null && emojiedSource != null) {
                    LinkifyHelper.setLinkSpan(emojiInfo.url, emojiInfo.start, emojiInfo.end, emojiedSource, emojiConvertedTextView);
                }
            }

            @Override
            public void onParsed(Spannable spannable) {
                if (ActivityUtils.isAlive(activity) && spannable != null) {
                    // Stored before the text check, so a later call for the same text hits the
                    // cache even if this view is not updated now.
                    spannableCache.put(key, spannable);
                    // 只有 TextView 仍对应同一文本时才刷新
                    if (TextUtils.equals(spannable.toString(), text)) {
                        tv.setText(spannable);
                    }
                }
            }
        });
    }

}
