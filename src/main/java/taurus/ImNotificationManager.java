/*
 * Builds and posts Android status-bar notifications for incoming IM messages, plus simpler
 * title-only and attendance-style variants. `showMessageNotification` checks the global and
 * per-category switches, then hands off to `buildAndShowNotification`. That method asks
 * `MessageNotificationTextBuilder` for the text asynchronously and lets `messageListener` fill in
 * icons, the tap intent and sound or vibration. It can also fetch a custom group ring before
 * posting. Each conversation gets a stable request code used as the notification id, and
 * `requestCodes` tracks them in access order so `trimNotifications` can cancel the oldest. A
 * per-code `MessageNotificationContext` holds a time mark that lets later posts or cancels discard
 * stale asynchronous results.
 */
package taurus;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelGroup;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.models.UserTypeWhiteListObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImNotificationManager extends NotificationManagerBase {
    /**
     * Lazily created by the synchronized `getInstance`; volatile so a fully built instance is seen
     * by every thread reading the field.
     */
    private static volatile ImNotificationManager instance;
    /**
     * Parsed once from `ImConfigs` by `getUserTypeWhiteList` and reused until
     * `resetUserTypeWhiteList` clears it to null.
     */
    private UserTypeWhiteListObject userTypeWhiteList;

    /**
     * Called from `onNotificationShown` after the base class reports a shown notification; the
     * message argument is whatever `pendingMessages` holds for that notification's hashCode, which
     * can be null for notifications not posted through `postNotification`.
     */
    public interface NotificationShowListener {
        void onNotificationShowCompleted(int notificationId, String tag, int requestCode, Notification notification, Message message);
    }

    // key:conversationId, value:requestCode
    private HashMap<String, Integer> requestCodes = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Keyed by the same request codes as `requestCodes`; each entry carries the time mark used to
     * reject stale asynchronous builds and the id of the last message posted under that code.
     */
    private SparseArray<MessageNotificationContext> notificationContexts = new SparseArray<>();
    /**
     * Single counter shared by per-conversation codes and `commonRequestCode`, so the two kinds
     * never collide. Codes run 50000, 50001, 50002 and so on in order of first request.
     * `requestCodes` is an access-ordered `LinkedHashMap`, so every `get` or `put` moves that
     * conversation to the end of iteration order.
     */
    private int nextRequestCode = 50000;
    /**
     * Default handler applies the small icon, tap intent and sound or vibration settings to every
     * message notification; replacing it through `setMessageListener` replaces all of that work.
     */
    private MessageHandler messageListener = new MessageHandler() {
        @Override
        public void onMessage(ChannelNotificationBuilder notificationBuilder, Message message) {
            configureNotificationIntent(message, notificationBuilder);
        }
    };
    // key:notification hashCode, value:message
    private SparseArray<Message> pendingMessages = new SparseArray<>();
    /**
     * Optional; when null, `onNotificationShown` still clears the pending entry and trims.
     */
    private NotificationShowListener showListener;

    protected ImNotificationManager(Context context) {
        super(context);
    }

    /**
     * Built on first call with the application context, so the manager can outlive any single
     * activity.
     */
    public static synchronized ImNotificationManager getInstance() {
        if (instance == null) {
            instance = new ImNotificationManager(AppContext2.getInstance().getApplication());
        }
        return instance;
    }

    /**
     * Runs after the base class displays a notification: reports it with its source message, drops
     * the pending entry, then trims old conversations. Any exception is only traced, so a failing
     * listener cannot stop the display path.
     */
    @Override
    protected void onNotificationShown(int notificationID, String tag, int requestCode, Notification notification) {
        try {
            if (showListener != null) {
                Message message = pendingMessages.get(notification.hashCode());
                showListener.onNotificationShowCompleted(notificationID, tag, requestCode, notification, message);
            }
            pendingMessages.remove(notification.hashCode());
            trimNotifications();
        } catch (Exception e) {
            TraceUtil.recordTrace("im", "notification", "trimMessageNotificationCount exception: "+e.getMessage());
        }
    }

    /**
     * True for single chats, messages judged important, @ mentions and ding messages; any one of
     * these is enough.
     */
    public boolean shouldNotify(Message message) {
        return ConversationFilter.isSingleChat(message.conversation())  || isImportantMessage(message) || isAtMessage(message)
                || MessageUtils2.isDingMessage(message);
    }

    /**
     * Null message or null content counts as not important. Type codes 901, 902, 904 and 905 are
     * always important. Codes 900 and 908 count only when addressed to the current user.
     */
    private boolean isImportantMessage(Message message) {
        if (message == null) {
            return false;
        }
        MessageContent content = message.messageContent();
        if (content == null) {
            return false;
        }

        // For 900 or 908 the third-party body must be a `RedPacketsMessageBodyDo` whose receivers
        // include the current uid. If no receiver matches, the method falls through to the check
        // below and returns false.
        if (content.type() == 900 || content.type() == 908) {
            Object o = MessageExtras.getThirdPartyDo(message);
            if (o instanceof RedPacketsMessageBodyDo) {
                RedPacketsMessageBodyDo object = (RedPacketsMessageBodyDo) o;
                if (object != null && object.receivers != null) {
                    long id = AppContext2.getInstance().getAppDelegate().getCurrentUid();
                    for (Long l : object.receivers) {
                        if (l != null && l.longValue() == id) {
                            return true;
                        }
                    }
                }
            }
        }

        if (content.type() == 902
                || content.type() == 901
                || content.type() == 905
                || content.type() == 904) {
            return true;
        }
        return false;
    }

    /**
     * A message qualifies only if it is not system-created and the contact layer marks its sender
     * as a concern; a null message is rejected.
     */
    private boolean isFromConcernedSender(Message message) {
        if (message == null) {
            return false;
        }
        return message.creatorType() != Message.CreatorType.SYSTEM
                && ContactInterface.getInterfaceImpl().isConcern(message.senderId());
    }

    private boolean isAtMessage(Message message) {
        if (message == null) {
            return false;
        }
        return message.isAt();
    }

    /**
     * Returns the conversation's existing code or allocates the next one from `nextRequestCode`.
     * Example: first call for cid A gives 50000 and stores it; a later call for A returns 50000
     * again and also moves A to the most recently used end of `requestCodes`.
     */
    private int getMessageRequestCode(String conversationId) {
        Integer code = requestCodes.get(conversationId);
        if (code != null) {
            TraceUtil.recordTrace("im", "notification", StringUtils3.concat(new String[]{
                    "getMessageRequestCode containsKey cid:", conversationId,
                    " code:", String.valueOf(code), " thread:", Thread.currentThread().getName()}));

        } else {
            // A new code is stored immediately, so this conversation now counts toward the trim
            // limit in `trimNotifications`.
            code = nextRequestCode++;
            TraceUtil.recordTrace("im", "notification", StringUtils3.concat(new String[]{
                    "getMessageRequestCode not containsKey cid:", conversationId,
                    " code:", String.valueOf(code), " thread:", Thread.currentThread().getName()}));
            requestCodes.put(conversationId, code);
        }
        return code;
    }

    private Integer commonRequestCode = null;

    /**
     * All simple notifications share one code, allocated on first use from the same counter. A new
     * simple notification therefore replaces the previous one instead of stacking.
     */
    private int getCommonRequestCode() {
        if (commonRequestCode == null) {
            commonRequestCode = nextRequestCode++;
        }
        return commonRequestCode;
    }

    /**
     * Creates and stores a fresh context on first use. A zero time mark lets the first build under
     * a code pass the staleness check.
     */
    private MessageNotificationContext getNotificationContext(int requestCode) {
        MessageNotificationContext context = notificationContexts.get(requestCode);
        if (context == null) {
            context = new MessageNotificationContext();
            notificationContexts.put(requestCode, context);
        }
        return context;
    }


    /**
     * Passing null makes `onContentReady` skip intent and settings configuration entirely.
     */
    public void setMessageListener(MessageHandler messageListener) {
        this.messageListener = messageListener;
    }

    public void setShowListener(NotificationShowListener showListener) {
        this.showListener = showListener;
    }


    /**
     * 应用通知配置, 包括 系统设置、会话设置、免打扰等配置
     */
    public void applyNotificationSettings(NotificationCompat.Builder b, Message message) {
        // Categories are checked in fixed priority: important first, then concerned sender, then @
        // mention, then normal. A message that is both important and an @ mention therefore uses
        // channel type 5 and the ding setting.
        final int channelType;
        final NotifySettings notifySettings;
        DtChannel dtChannel;
        if (isImportantMessage(message)) {
            channelType = 5;
            notifySettings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getDingMessageSetting();
        } else if (isFromConcernedSender(message)) {
            channelType = 3;    // 不想错过人发的消息
            notifySettings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getSpecialMessageSetting();
        } else if (isAtMessage(message)) {       // @我
            channelType = 4;
            notifySettings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getAtMessageSetting();
        } else {                                // 一般消息
            channelType = 1;
            notifySettings = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNormalMessageSetting();
        }

        // When the category has no settings object, sound mode 0 is passed to look up the channel
        // sound.
        dtChannel = DtChannelUtils.channelForType(channelType,
                ContactInterface.getInterfaceImpl().getNotificationsSettingManager()
                        .getChannelSound(channelType, notifySettings != null ? notifySettings.getSoundMode() : 0));

        boolean videoConfOnGoing = TelConfInterface.getInterfaceImpl().isVideoConfOnGoing();

        TraceUtil.recordTrace("im", "notification", String.format(
                        "notification switch: sound-%b, vibrate-%b, silent-%b, isAnchorLive-%b, isLivePlaying-%b, isVideoConfRun-%b",
                        (notifySettings != null && notifySettings.getSoundMode() == DingtalkBaseConsts.CHAT_SOUND_TYPE.DEFAULT.getValue()),
                        (notifySettings != null && notifySettings.isVibrateEnabled()), SilenceManager.getInstance().isInSilenceTime(),
                        LiveInterface.getInterfaceImpl().isAnchorLive(), LiveInterface.getInterfaceImpl().isLivePlaying(),
                        videoConfOnGoing));

        // The channel cache decides vibration from the channel and the user's vibrate flag; false
        // is used when settings are missing.
        boolean shouldVibrate = ChannelCache.getInstance().shouldVibrate(dtChannel,
                (notifySettings != null ? notifySettings.isVibrateEnabled() : false));
        // 附加各种策略，修改全局声音和振动
        if (SilenceManager.getInstance().isInSilenceTime() || !NotificationVibrator.getInstance().shouldVibrate(shouldVibrate)
                || LiveInterface.getInterfaceImpl().isAnchorLive() || LiveInterface.getInterfaceImpl().isLivePlaying() || videoConfOnGoing
                || LiveInterface.getInterfaceImpl().isInLiveShow()) {

            // Any of silence time, vibrator refusal, anchor live, live playing, live show or an
            // ongoing video conference mutes the notification. Defaults, sound and vibration are
            // cleared, and the channel is forced to `Mute` so a channel-level sound cannot play
            // either.
            b.setDefaults(0); // remove all defaults
            b.setSound(null); // remove SOUND FLAG
            b.setVibrate(VibratePatterns.SILENT); // remove VIBRATE FLAG
            // 如果是会议，则统一当做免打扰处理，主要是取消掉【在App本地设置的声音】
            dtChannel = DtChannel.Mute;
        } else {
            // Vibration follows the category's vibrate flag. Sound is set only when the category
            // says sound is active, and goes through the notification audio stream.
            b.setDefaults(0); // remove all defaults
            b.setVibrate((notifySettings != null && notifySettings.isVibrateEnabled()) ? VibratePatterns.VIBRATE : VibratePatterns.SILENT);
            if (notifySettings != null && notifySettings.isSoundActive()) {
                // 可设置声音
                b.setSound(ContactInterface.getInterfaceImpl().
                                getNotificationsSettingManager().getSoundUri(channelType, notifySettings.getSoundMode()),
                        AudioManager.STREAM_NOTIFICATION);
            } else {
                // 免打扰
                b.setSound(null);
            }
        }
        // Applied last, so the channel matches the final mute decision rather than the category
        // channel computed earlier.
        applyChannel(b, dtChannel);
    }

    /**
     * 考勤消息显示通知栏
     * */
    private boolean isAttendanceMessage(Message message) {
        // Requires content type 300 or 301 and a micro app for the sender with appId 158; any null
        // along the way yields false.
        if (message != null) {
            if (message.messageContent() != null) {
                if (message.messageContent().type() == 301 || message.messageContent().type() == 300) {
                    MicroAPPObject microAPPObject = OAInterface.getInterfaceImpl().getMicroAppBySenderId(message.senderId());
                    if (microAPPObject != null && microAPPObject.appId == 158) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Repeats the micro-app lookup, then builds its own notification rather than using
     * `messageListener`. Content must be a `MultiMessageContent` whose first element is a
     * `CustomMessageContent`; a wrong type or empty list throws and is swallowed by the catch, so
     * nothing is shown.
     */
    private void showAttendanceNotification(Message message) {
        if (message != null) {
            if (message.messageContent() != null) {
                MicroAPPObject microAPPObject = OAInterface.getInterfaceImpl().getMicroAppBySenderId(message.senderId());
                if (microAPPObject != null && microAPPObject.appId == 158) {
                    try {
                        final ChannelNotificationBuilder b = ChannelNotificationBuilder.create(context, DtChannel.Message);
                        MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent) message.messageContent();
                        String content;
                        String title;

                        MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) multiMessageContent.contents().get(0);
                        // Without a URL in the first custom content, no notification is built at
                        // all.
                        if (!TextUtils.isEmpty(customMessageContent.url())) {
                            String url = customMessageContent.url();
                            title = context.getResources().getString(RStringCommon.notification_attendance_title);
                            // The extension key "h_tl" overrides the resource title.
                            if (customMessageContent.extension() != null && customMessageContent.extension().containsKey("h_tl")) {
                                title = customMessageContent.extension().get("h_tl");
                            }
                            content = context.getResources().getString(RStringCommon.notification_attendance_content);
                            // Content prefers "b_content", falls back to "b_tl", and otherwise
                            // keeps the resource text.
                            if (customMessageContent.extension() != null) {
                                if (customMessageContent.extension().containsKey("b_content")) {
                                    content = customMessageContent.extension().get("b_content");
                                } else if (customMessageContent.extension().containsKey("b_tl")) {
                                    content = customMessageContent.extension().get("b_tl");
                                }
                            }

                            b.setContentText(content)
                                    .setTicker(content)
                                    .setContentTitle(title);
                            b.setWhen(System.currentTimeMillis())
                                    .setLargeIcon(ActivityUtils.decodeResource(AppContext2.getInstance().getApplication().getResources(), RImCommon.shortcut_attendance_icon))
                                    .setSmallIcon(RImCommon.notification_icon_small)
                                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                            b.applyLights(NotificationVibrator.getInstance().getLightConfig());
                            Intent intent = new Intent();
                            intent.putExtra("intent_key_transfer_type", "transfer_type_notification");
                            intent.putExtra("to_page", "to_oa_subapp");
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            intent.putExtra("corp_id", microAPPObject.corpId);
                            // The tap opens a transfer page inside this package, carrying the URL,
                            // title and corpId as extras so that page can route to the app.
                            intent.setData(Uri.parse(UrlBuilder.build("/bokui_transfer.html", null)));
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(MainModuleInterface.getInterfaceImpl().getIntentCategoryTransfer());
                            intent.setPackage(context.getPackageName());

                            // Request code 0 with `FLAG_UPDATE_CURRENT` means an earlier pending
                            // intent with equal action, data, package and categories gets its
                            // extras overwritten by this one.
                            b.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                            applyDefaults(b);
                            b.setAutoCancel(true);

                            applyNotificationSettings(b, message);

                            String groupRingId = null;
                            // Only conversations of type 2 carrying a "groupRingId" extension get
                            // a custom ring lookup.
                            if (message != null
                                    && message.conversation() != null
                                    && message.conversation().type() == 2)
                            {
                                groupRingId = message.conversation().extension("groupRingId");
                            }
                            if (TextUtils.isEmpty(groupRingId)) {
                                // Fixed id 1977 makes each attendance notification replace the
                                // previous one. The third argument is 1 here, where the message
                                // path passes the unread count.
                                showNotification(1977, b.build(), 1);
                            } else {
                                // The notification is posted in both callbacks. On an error or
                                // empty URL it keeps the sound chosen by
                                // `applyNotificationSettings`; otherwise that sound is replaced by
                                // the ring URI.
                                IMInterface.getInterfaceImpl().getCustomGroupRingById(context, groupRingId, new DataCallback2() {
                                    @Override
                                    public void onProgress(Object o, int i) {
                                    }

                                    @Override
                                    public void onDataReceived(Object result) {
                                        applyCustomRing((String) result);
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        applyCustomRing(null);
                                    }

                                    public void applyCustomRing(String ringUrl) {
                                        if (!TextUtils.isEmpty(ringUrl)) {
                                            b.setSound(Uri.parse(ringUrl));
                                        }
                                        showNotification(1977, b.build(), 1);
                                    }

                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    /** 设置通知的基本样式和点击跳转 */
    private void configureNotificationIntent(Message message, ChannelNotificationBuilder b) {
        // The large icon is decoded from resources on every call; the lights come from the
        // vibrator's light config.
        b.setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(ActivityUtils.decodeResource(AppContext2.getInstance().getApplication().getResources(), RImCommon.notification_icon_big));
        b.applyLights(NotificationVibrator.getInstance().getLightConfig());

        Intent intent = new Intent();
        HashMap<String, Object> params = new HashMap<>();
        Conversation conversation = message.conversation();
        // Conference conversations get the call icon and open the conference page; everything else
        // opens the chat page.
        if (conversation != null && TelConfInterface.getInterfaceImpl().isConfConversation(conversation.conversationId())) {
            b.setSmallIcon(RImCommon.notification_call_icon_small);
            params.put("to_page", "to_conference");
        } else{
            b.setSmallIcon(RImCommon.notification_icon_small);
            params.put("to_page", "to_chat");
        }

        // Group, single, OA or tag 5 or 12 conversations qualify to carry their cid, but tag 4 is
        // always excluded, even if another test matched.
        boolean isSingleOrGroupOrOA = (IMInterface.getInterfaceImpl().isGroupConversation(conversation)
                || IMInterface.getInterfaceImpl().isSingleChat(conversation)
                || IMInterface.getInterfaceImpl().isOAConversation(conversation)
                ||conversation.tag() == 5L
                ||conversation.tag() == 12L)
                && conversation.tag() != 4L;
        // When both the click-to-conversation switch and settings V2 are on, the user setting
        // "open conversation" must also be enabled for the cid to be added. Otherwise the cid is
        // added whenever the conversation qualifies.
        if (ImSwitchUtils.notificationClickToConEnabled() && ImGrayConfig.isNotificationSettingV2Enabled()){
            if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isOpenConversationEnabled()&& isSingleOrGroupOrOA){
                params.put("cid",conversation.conversationId());
            }
        }else if (isSingleOrGroupOrOA){
            params.put("cid",conversation.conversationId());
        }

        String actionUrl = message.extension("apn_nav_url");
        if (!TextUtils.isEmpty(actionUrl)) {
            params.put("apn_nav_url", actionUrl);
        }

        // Only bizType values "et", "br" and "gd" are forwarded as intent extras. bizData is
        // forwarded only alongside one of them and only when non-empty.
        String bizType = message.extension("bizType");
        if ("et".equals(bizType)
                || "br".equals(bizType)
                || "gd".equals(bizType)) {

            intent.putExtra("bizType", bizType);

            String bizData = message.extension("bizData");
            if (!TextUtils.isEmpty(bizData)) {
                intent.putExtra("bizData", bizData);
            }
        }

        // All routing parameters are appended as query parameters to the home scheme URI, so the
        // home activity decides the target page from the data URI.
        intent.setData(Uri.parse(UrlBuilder.appendQuery(MainModuleInterface.getInterfaceImpl().getHomeSchemeUri(), params)));
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(context.getPackageName());

        // Request code 0 for every message notification. Intents whose data URIs differ, for
        // example through a different cid, yield separate pending intents; equal ones share one,
        // and the extras are overwritten.
        b.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        applyDefaults(b);
        b.setAutoCancel(true);

        // Settings are applied after `applyDefaults` so the sound, vibration and channel chosen
        // here take effect over any defaults.
        applyNotificationSettings(b, message);
    }

    /**
     * An empty unread text falls back to the app name as title. An empty display text leaves both
     * content text and ticker unset.
     */
    private void setTitleAndText(NotificationCompat.Builder builder, String unreadText, String displayText) {
        if (!TextUtils.isEmpty(unreadText)) {
            builder.setContentTitle(unreadText.trim());
        } else {
            builder.setContentTitle(AppContext2.getInstance().getApplication().getString(RStringCommon.app_name));
        }
        if (!TextUtils.isEmpty(displayText)) {
            String text = displayText.trim();
            builder.setContentText(text)
                    .setTicker(text);
        }
    }


    /** 顶层入口
     @param message
     @param allowDetailDisplay true - 显示具体的内容
    */
    public void showMessageNotification(Message message, boolean allowDetailDisplay) {
        // Gating order: global switch, null message, legacy per-category switch,
        // special-conversation filter, then the V2 switch check. Under V2 the legacy call is still
        // evaluated, but its result cannot stop the method because the second operand is false.
        if (!ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isNotificationEnabled()) {
            // 全局的通知开关，若不开启，直接返回
            return ;
        }

        if (message == null) {
            TraceUtil.recordTrace("im", "ImNotification", "showIMNotification: message is null");
            return;
        }

        if (!isMessageNotificationEnabled(message, null) && !ImGrayConfig.isNotificationSettingV2Enabled()) {
            TraceUtil.recordTrace("im", "ImNotification", "showIMNotification: isMessageNotificationEnable -- false" + message.messageId());
            return;
        }

        // 根据当前不同场景，过滤消息的显示
        if (SpecialConversationChecker.isSpecialConversation(message)) {
            //当前不发
            return;
        }

        //灰度走新推送配置逻辑
        if (ImGrayConfig.isNotificationSettingV2Enabled()) {
            //只有单聊才走这里进行判断
            if (ConversationFilter.isSingleChat(message.conversation())) {
                UserTracker.getInstance().commitCountEvent(
                        "im", "notification_get_user_profile", 1.0);
                // Single chats under V2 fetch the sender profile first, because the user-type
                // whitelist in `checkNotificationSwitches` needs the profile's userType. The
                // notification is decided inside the callback.
                ContactInterface.getInterfaceImpl().getUserProfile(message.senderId(), new DataCallback2() {
                    @Override
                    public void onProgress(Object o, int i) {
                    }

                    @Override
                    public void onDataReceived(Object result) {
                        UserProfileObject userProfileObject = (UserProfileObject) result;
                        onUserProfile(userProfileObject);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // On a profile fetch failure nothing is shown for this message; only a log
                        // entry is written.
                        Logger3.log("IMNotificationManager", "showIMNotification getUserProfileObject failed code=", code, " reason=", reason);
                    }

                    public void onUserProfile(UserProfileObject userProfileObject) {
                        if (checkNotificationSwitches(message, userProfileObject)) {
                            buildAndShowNotification(message, allowDetailDisplay);
                        } else {
                            Logger3.log("IMNotificationManager", "showIMNotification getUserProfileObject  userProfileObject is null", (userProfileObject == null));
                        }
                    }
                });
            } else {
                // Non-single chats pass a null profile, so the whitelist never matches and the
                // single-chat switch cannot apply.
                boolean isShowNotification = checkNotificationSwitches(message, null);
                if (isShowNotification) {
                    buildAndShowNotification(message, allowDetailDisplay);
                }
            }
        }else {
            // Without V2, the legacy check above has already passed, so the notification is built
            // directly.
            buildAndShowNotification(message, allowDetailDisplay);
        }
    }

    /** 顶层入口 */
    public void showSimpleNotification(String title, int l){
        // Shows a title-only notification that opens the chat page. It ignores the per-category
        // switches and sound settings, and only honours the global switch.
        if (!ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isNotificationEnabled()) {
            // 全局的通知开关，若不开启，直接返回
            return ;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Touching the shared context's time mark also invalidates any in-flight message build
        // using the same code, although message codes come from conversations and normally differ.
        final int requestCode = getCommonRequestCode();
        MessageNotificationContext notificationContext = getNotificationContext(requestCode);
        notificationContext.timeMark = System.currentTimeMillis();
        ChannelNotificationBuilder b = null;
        try {
            b = ChannelNotificationBuilder.create(context, DtChannel.Message);
        } catch (Exception e) {
            DebugLogger.error("IMNotificationManager", e.getMessage());
            b = null;
        }
        if (b == null) {
            return;
        }


        // The title string becomes the content text; the title slot falls back to the app name
        // because no unread text is passed.
        setTitleAndText(b,null, title);
        b.setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(ActivityUtils.decodeResource(AppContext2.getInstance().getApplication().getResources(), RImCommon.notification_icon_big));
        b.applyLights(NotificationVibrator.getInstance().getLightConfig());

        Intent intent = new Intent();
        HashMap<String, Object> params = new HashMap<>();

        b.setSmallIcon(RImCommon.notification_icon_small);
        params.put("to_page", "to_chat");

        intent.setData(Uri.parse(UrlBuilder.appendQuery(MainModuleInterface.getInterfaceImpl().getHomeSchemeUri(), params)));
        intent.setAction(Intent.ACTION_VIEW);
        intent.setPackage(context.getPackageName());
        b.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        applyDefaults(b);
        b.setAutoCancel(true);

        // `l` is passed in the position where `postNotification` passes the unread count.
        showNotification(requestCode, b.build(), l);
    }


    private void buildAndShowNotification(Message message, boolean allowDetailDisplay) {
        // Attendance messages take their own path and skip the content builder, the request-code
        // map and the listener.
        if (isAttendanceMessage(message)) {        // 特殊走考勤的通知格式
            showAttendanceNotification(message);
            return;
        }
        // Messages without a conversation id produce no notification, because the request code is
        // derived from that id.
        if (message.conversation() != null && message.conversation().conversationId() != null) {
            final int unreadCount = message.conversation().unreadMessageCount();
            final int requestCode = getMessageRequestCode(message.conversation().conversationId());
            final MessageNotificationContext msgNotificationContext = getNotificationContext(requestCode);
            // Records this build's start on the shared context; the asynchronous result below
            // compares against it to detect newer activity.
            long time = msgNotificationContext.timeMark = System.currentTimeMillis();
            MessageNotificationTextBuilder.getInstance().buildNotification(AppContext2.getInstance().getApplication(), message, allowDetailDisplay, unreadCount, new Callback<String[]>() {
                @Override
                public void onProgress(String[] strings, int i) {
                    onContentProgress(strings, i);
                }

                public void onContentProgress(String[] strings, int i) {
                }

                @Override
                public void onSuccess(String[] content) {
                    onContentReady(content);
                }


                public void onContentReady(String[] content) {
                    // Drops the result when a later build or cancel touched the same code.
                    // Example: message A starts at t=100 and message B in the same conversation at
                    // t=105, so the mark becomes 105. When A's text arrives, 100 < 105 and A is
                    // discarded, leaving B's result to post.
                    if (time < msgNotificationContext.timeMark) {
                        Logger3.log("IMNotificationManager", "buildNotification: time < msgNotificationContext.timeMark");
                        return;
                    }
                    // The first element is the display text and is required; a null or empty array
                    // posts nothing.
                    if (content == null || content.length < 1) {
                        return;
                    }
                    String displayText = content[0];
                    if (displayText == null) {
                        return;
                    }
                    // Text longer than 50 characters is cut to 50 plus "...", so an 80-character
                    // text becomes 53 characters.
                    if (displayText.length() > 50) {
                        displayText = displayText.substring(0, 50) + "...";
                    }
                    // The optional second element becomes the title.
                    final String unreadText = content.length >= 2 ? content[1] : null;
                    final ChannelNotificationBuilder b;
                    try {
                        b = ChannelNotificationBuilder.create(context, DtChannel.Message);
                    } catch (Exception e) {
                        DebugLogger.error(getClass().getSimpleName(), e.getMessage());
                        return;
                    }
                    if (b == null) {
                        return;
                    }
                    try {
                        // Formatting is skipped for empty text or when `ActivityUtils` asks to
                        // skip it.
                        if (!TextUtils.isEmpty(displayText) && !ActivityUtils.skipTextFormatting()) {
                            displayText = NameFormatter.format(displayText).toString();
                        }
                        setTitleAndText(b, unreadText, displayText);
                        // The listener is what attaches the intent, icons and sound; it runs
                        // before the group ring so a custom ring can override its sound.
                        if (messageListener != null) {
                            messageListener.onMessage(b, message);
                        }

                        String groupRingId = null;
                        if (message != null
                                && message.conversation() != null
                                && message.conversation().type() == 2)
                        {
                            groupRingId = message.conversation().extension("groupRingId");
                        }
                        // Stored before posting so `cancelNotificationIfMatch` can match this
                        // message while the ring lookup is still pending.
                        msgNotificationContext.messageId = message.messageId();
                        if (TextUtils.isEmpty(groupRingId)) {
                            postNotification(requestCode, b, unreadCount, message);
                        } else {
                            final String ringId = groupRingId;
                            // Posting happens in both callbacks, so a failed ring lookup still
                            // shows the notification with the listener's sound.
                            IMInterface.getInterfaceImpl().getCustomGroupRingById(context, groupRingId, new DataCallback2() {
                                @Override
                                public void onProgress(Object o, int i) {
                                }

                                @Override
                                public void onDataReceived(Object result) {
                                    applyCustomRing((String) result);
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    applyCustomRing(null);
                                }

                                public void applyCustomRing(String ringUrl) {
                                    if (!TextUtils.isEmpty(ringUrl)) {
                                        Uri uri = Uri.parse(ringUrl);
                                        b.setSound(uri);

                                        //设置channel
                                        try {
                                            String cid = message.conversation().conversationId();
                                            // The channel id combines cid and ring id. Example:
                                            // cid "c1" with ring "r9" gives "c1@r9", so each
                                            // conversation and ring pair gets its own channel.
                                            String channelId = StringUtils3.concat(new String[]{cid, "@", ringId});
                                            String channelName = message.conversation().title();
                                            // The cache may return a different id or null; the
                                            // builder's channel changes only for a non-null
                                            // result. Any failure here leaves the default channel
                                            // and still posts.
                                            String actualChannelId = ChannelCache.getInstance().updateChannel(cid, channelId, DtChannelGroup.Group_Customize, channelName, uri, ringId);
                                            if(actualChannelId != null){
                                                b.setChannelId(actualChannelId);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    postNotification(requestCode, b, unreadCount, message);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A text-builder failure posts nothing, and the context keeps the time mark set
                // above.
                @Override
                public void onException(String code, String reason) {

                }

            });
        }

    }

    /**
     * The message is keyed by the built notification's hashCode, the same key
     * `onNotificationShown` uses to find and remove it.
     */
    private void postNotification(int requestCode, NotificationCompat.Builder b, int unreadCount, Message message) {
        Notification notification = b.build();
        showNotification(requestCode, notification, unreadCount);
        pendingMessages.put(notification.hashCode(), message);
    }

    /**
     * Under V2 this delegates to `checkNotificationSwitches`. Otherwise exactly one legacy switch
     * decides, picked in priority order: ding, concerned non-system sender, @ mention, then
     * normal.
     */
    public boolean isMessageNotificationEnabled(Message message, UserProfileObject userProfileObject) {
        boolean isEnabled = false;
        if (ImGrayConfig.isNotificationSettingV2Enabled()){
                return  checkNotificationSwitches(message,userProfileObject);
        }else {
            if (MessageUtils2.isDingMessage(message)) {
                isEnabled = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("ding");
            } else if (message.creatorType() != Message.CreatorType.SYSTEM && ContactInterface.getInterfaceImpl().isConcern(message.senderId())) {
                isEnabled = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("vip");
            } else if (message.isAt()) {
                isEnabled = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("atMe");
            } else {
                isEnabled = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("normal");
            }
            return isEnabled;
        }
    }

    /**
     * 检查通知开关
     *
     * @param message
     * @param profileObject 会话用户类型
     * @return true 允许接受消息
     */
    private boolean checkNotificationSwitches(Message message, UserProfileObject profileObject) {
        //获取需要手推送的用户类型
        UserTypeWhiteListObject notificationMsgUserType = getUserTypeWhiteList();
        boolean isUserTypeInWhiteListMsg = false;
        // The whitelist applies only with a profile whose userType is in the configured list, so a
        // null profile or empty list leaves it false.
        if (profileObject != null && notificationMsgUserType != null
                && !CollectionUtils3.isEmpty(notificationMsgUserType.uerTypes)
                && notificationMsgUserType.uerTypes.contains(profileObject.userType)) {
            isUserTypeInWhiteListMsg = true;
        }
        boolean isDing = MessageUtils2.isDingMessage(message);
        //是否itme有@当前用户
        boolean isAtMe = message.isAt();
        //是否是VIP
        boolean isVip = ContactInterface.getInterfaceImpl().isConcern(message.senderId());
        //是否是单聊
        boolean isSingleChat = ConversationFilter.isSingleChat(message.conversation());
        // @当前用户或单聊
        boolean isConversationContainsAtMe = (isAtMe || isSingleChat);
        //是否需要选择展示的用户类型会话消息
        boolean isRealitySingleChat = (isUserTypeInWhiteListMsg && isSingleChat);
        //系统的开关
        boolean switchDing = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("ding");
        boolean switchAtMe = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("atMe");
        boolean switchVip = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("vip");
        boolean switchVipWithMe = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("vipWithMe");
        boolean switchAll = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("normal");
        boolean switchSingleChat = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().isSwitchOn("singleChat");

        boolean switchDingRes = false, switchAtMeRes = false, switchVipRes = false,
                switchVipWithMeRes = false, switchSingleChatRes = false;

        //每个开关只允许对应的场景进行关闭
        if (isDing && switchDing) {
            switchDingRes = true;
        }
        if (isAtMe && switchAtMe) {
            switchAtMeRes = true;
        }
        if (isVip && switchVip) {
            switchVipRes = true;
        }
        // `vipWithMe` needs a concerned sender plus either an @ mention or a single chat.
        if (isVip && isConversationContainsAtMe && switchVipWithMe) {
            switchVipWithMeRes = true;
        }
        if (isRealitySingleChat && switchSingleChat) {
            switchSingleChatRes = true;
        }

        // The normal switch alone decides only when the message fits none of ding, @, concerned or
        // whitelisted single chat. Example: a group message from an ordinary sender returns
        // `switchAll`.
        if (!isDing && !isAtMe && !isVip && !isRealitySingleChat) {
            Logger3.log("IMNotificationManager", "switchNormal:", switchAll);
            //都不属于以上场景时,使用normal开关
            return switchAll;
        } else {
                Logger3.log("IMNotificationManager",
                        "isDing:", isDing,
                        ", switchDing:", switchDing,
                        ", isAtMe:", isAtMe,
                        ", switchAtMe:", switchAtMe,
                        ", isVip:", isVip,
                        ", switchVip:", switchVip,
                        ", vipWithMe:", switchVipWithMeRes,
                        ", switchVipWithMe:", switchVipWithMe,
                        ", isUserTypeInWhiteListMsg:", isUserTypeInWhiteListMsg,
                        ", isRealitySingleChat:", isRealitySingleChat,
                        ", isSingleChat", isSingleChat,
                        ", switchSingleChat", switchSingleChat
                        );
            // Any one matching enabled category is enough. Example: a concerned sender in a group,
            // not @, not ding, gives `switchVipRes = switchVip` and `vipWithMe` false, so the
            // result equals the "vip" switch.
            return switchDingRes || switchAtMeRes || switchVipRes || switchVipWithMeRes || switchSingleChatRes;
        }
    }


    /** 用业务主键的方式，取消该会话的通知栏 */
    public void cancelNotificationForCid(String cid) {
        // Empty cids are ignored.
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        // For a cid with no stored code, `getMessageRequestCode` allocates and stores a new one
        // before cancelling, and the lookup also moves the cid to the most recently used end.
        cancelNotification(cid, getMessageRequestCode(cid));
    }

    /** 取消已记录会话的通知 */
    public void restoreNotifications() {
        // Loads the conversations behind every tracked cid and cancels the notification of each
        // visible one. Null entries and invisible conversations are skipped, and an empty or
        // failed load cancels nothing.
        Callback<List<Conversation>> conversationCallback = new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> conversations, int i) { onConversationsProgress(conversations, i); }

            public void onConversationsProgress(List<Conversation> conversations, int i) {

            }

            @Override
            public void onSuccess(List<Conversation> conversations) { onConversationsLoaded(conversations);}

            public void onConversationsLoaded(List<Conversation> conversations){
                if (CollectionUtils.isEmpty(conversations)) {
                    Logger3.log("IMNotificationManager", "getConversations empty");
                    return;
                }
                for (Conversation conversation : conversations) {
                    if (conversation == null) {
                        continue;
                    }

                    if (ConversationFilter.isInvisible(conversation)){    //过滤不可见的
                        continue;
                    }
                    String cid = conversation.conversationId();
                    // Reading from the access-ordered map also moves this cid to the most recently
                    // used end.
                    int code = NumberUtils.toInt(requestCodes.get(cid));
                    cancelNotification(cid, code);
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("IMNotificationManager", "getConversations error code:", code, ", reason:", reason);
            }
        };
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        // Copies the key set first, because the map can change while the asynchronous lookup runs.
        ArrayList<String> cids = new ArrayList<String>(requestCodes.keySet());
        service.getConversations(conversationCallback, cids);

    }

    /**
     * Cancels by request code alone; the conversation id only guards against empty input. The
     * context is created if absent.
     */
    private void cancelNotification(String conversationId, int requestCode) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        MessageNotificationContext msgNotificationContext = getNotificationContext(requestCode);
        try {
            if (notificationManager != null) {
                // Bumping the time mark before cancelling makes any in-flight build for this code
                // discard its result, so a cancelled notification does not reappear.
                msgNotificationContext.timeMark = System.currentTimeMillis();
                notificationManager.cancel(requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据 cid 和 messageId 来关闭特定 message 的通知
     */
    public void cancelNotificationIfMatch(String conversationId, long messageId) {
        // Cancels only when the last message posted for the conversation has this id. A
        // conversation never posted keeps messageId 0 and matches only 0. Like
        // `cancelNotificationForCid`, the lookup may allocate a new code.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        int requestCode = getMessageRequestCode(conversationId);
        MessageNotificationContext msgNotificationContext = getNotificationContext(requestCode);
        if (msgNotificationContext.messageId == messageId) {

            try {
                if (notificationManager != null) {
                    msgNotificationContext.timeMark = System.currentTimeMillis();
                    notificationManager.cancel(requestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upper bound on tracked conversations kept by `trimNotifications`.
     */
    private static final int TRY_TRIM_COUNT = 5;

    /** trim > 5 的通知 */
    private void trimNotifications() {
        // Runs only when the count limit is enabled by gray config. Entries are removed in
        // least-recently-accessed order, each cancelled before being dropped from `requestCodes`.
        if(ImGrayConfig.isNotificationCountLimited()) {
            int removeSize = requestCodes.size() - TRY_TRIM_COUNT;
            if (removeSize > 0){
                TraceUtil.recordTrace("im", "notification",
                        StringUtils3.concat("trimMessageNotificationCount, remove size: ", removeSize, " thread:", Thread.currentThread().getName()));
                Iterator<Map.Entry<String, Integer>> iterator = requestCodes.entrySet().iterator();
                // Example: eight tracked conversations give removeSize 3, so the three least
                // recently accessed are cancelled and removed, leaving five. Their contexts stay
                // in `notificationContexts`.
                for (; iterator.hasNext() && removeSize>0; --removeSize) {
                    Map.Entry<String, Integer> next = iterator.next();
                    cancelNotification(next.getKey(), next.getValue());
                    iterator.remove();
                }
            }
        }
    }


    /**
     * `timeMark` is the millisecond time of the latest build or cancel for one request code;
     * `messageId` is the last message posted under it.
     */
    static class MessageNotificationContext {
        long timeMark = 0;
        long messageId;

        private MessageNotificationContext() {
        }
    }

    /**
     * Parses the configured sender-type list from JSON on first use. A null parse result is not
     * cached, so the next call parses again.
     */
    private UserTypeWhiteListObject getUserTypeWhiteList() {
        if (userTypeWhiteList == null) {
            userTypeWhiteList = JsonUtils.fromJson(ImConfigs.getMsgNotifyOptSenderTypeList(), UserTypeWhiteListObject.class);
        }
        return userTypeWhiteList;
    }

    //用户类型更新，重置缓存
    public void resetUserTypeWhiteList() {
        // The next `checkNotificationSwitches` call reparses the whitelist from `ImConfigs`.
        userTypeWhiteList = null;
    }
}
