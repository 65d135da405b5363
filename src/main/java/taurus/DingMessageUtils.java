/*
 * Static helpers for the IM and ding features. They format times, sizes and badge counts for
 * display, turn chat messages into ding view objects, open chats, previews and pages, bind ding
 * list rows, and report reads, clicks and file-operation audits. Most message work starts from a
 * Message fetched through getMessageAsync or getMessageSync. It then branches on the integer type
 * of messageContent(), casting to the matching content class or to MessageDelegate to reach the
 * underlying AIMMessage. Extension maps pass data between steps: buildDingVo stores the
 * announcement cid and id that getAnnouncementUrl reads back, and putForwardSource writes the
 * forward_source JSON that reportFileAudit reads. The one static field is the last-click timestamp
 * that isRapidClick reads and updates.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgAudioContent;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgImageContent;
import com.alibaba.android.ark.AIMMsgImageFileType;
import com.alibaba.android.ark.AIMMsgOrientation;
import com.alibaba.android.ark.AIMMsgStructElement;
import com.alibaba.android.ark.AIMMsgVideoContent;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.CustomFileDo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.database.ding.model.DingReadInfo;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.dingtalkadapter.im.ChatDocumentPreviewHelper;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.ImageDing;
import com.alibaba.taurus.im.base.dingvo.TextDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.dingvo.VideoDing;
import com.alibaba.taurus.im.base.model.ding.DingReceiverCheckModel;
import com.alibaba.taurus.im.base.model.track.FileInfo;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;
import com.alibaba.taurus.im.unread.ReadUnReadListParams;
import com.alibaba.taurus.im.utils.ImThrowable;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;
import com.alibaba.wukong.im.adapter.message.content.LinkedContentImpl;
import com.alibaba.wukong.im.adapter.message.content.ReplyContentImpl;
import com.alibaba.wukong.im.adapter.message.content.StructContentImpl;
import com.alibaba.wukong.im.adapter.message.object.SourceMessage;
import com.alibaba.wukong.im.model.MessageModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * Has only static members. Integer content types recur throughout (for example 2, 3, 103, 202,
 * 6000 and 6003), and each method lists the codes it accepts. Supporting a new type means
 * revisiting every switch that has to know about it.
 */
public class DingMessageUtils {
    /**
     * 格式化消息时间
     */
    public static String formatMessageTime(long msgUpdateTime) {
        // Picks a label by age, testing the cases in this order: future timestamp, under an hour,
        // today, yesterday, this year, older. The order matters. A message 30 minutes old that was
        // sent just before midnight takes the under-an-hour case and never reaches the yesterday
        // check.
        long currentTimeMillis = System.currentTimeMillis();
        long dTime = currentTimeMillis - msgUpdateTime;
        // A negative difference means the timestamp is ahead of the device clock. Relative wording
        // would make no sense, so the full date pattern is used instead.
        if(dTime < 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TaurusManager.getApplication().getString(Taurus9.StringIds.time_full_format), Locale.getDefault());
            return dateFormat.format(new Date(msgUpdateTime));
        }
        if (dTime < 60 * 60 * 1000) {
            // Counts whole minutes, floored and raised to at least 1. For example, 30 seconds
            // gives 1 and 59 minutes 59 seconds gives 59. The count fills the format argument of
            // the time_hour_format string.
            long minutes = Math.max((dTime / (60 * 1000)), 1);
            return String.format(TaurusManager.getApplication().getString(Taurus9.StringIds.time_hour_format), minutes);
        }

        if (isAfterStartOfToday(currentTimeMillis, msgUpdateTime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TaurusManager.getApplication().getString(Taurus9.StringIds.time_today_format), Locale.getDefault());
            return dateFormat.format(new Date(msgUpdateTime));
        }
        // The yesterday label is joined directly, with no separator added here, to the timestamp
        // formatted with the taurus_time_today_format pattern.
        if (isYesterdayTime(currentTimeMillis, msgUpdateTime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TaurusManager.getApplication().getString(Taurus9.StringIds.taurus_time_today_format), Locale.getDefault());
            return TaurusManager.getApplication().getString(Taurus9.StringIds.time_yesterday) + dateFormat.format(new Date(msgUpdateTime));
        }

        if (isAfterStartOfYear(currentTimeMillis, msgUpdateTime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TaurusManager.getApplication().getString(Taurus9.StringIds.time_year_format), Locale.getDefault());
            return dateFormat.format(new Date(msgUpdateTime));
        }

        // Reached only for timestamps on or before the start of the current year.
        SimpleDateFormat dateFormat = new SimpleDateFormat(TaurusManager.getApplication().getString(Taurus9.StringIds.time_before_year_format), Locale.getDefault());
        return dateFormat.format(new Date(msgUpdateTime));
    }

    /**
     * A variant of formatMessageTime with no relative wording. Timestamps after the start of the
     * current year use the year pattern and earlier ones use the full pattern. Future timestamps
     * also count as this year.
     */
    public static String formatFullTime(long msgUpdateTime) {
        long currentTimeMillis = System.currentTimeMillis();
        if (isAfterStartOfYear(currentTimeMillis, msgUpdateTime)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TaurusManager.getApplication().getString(Taurus9.StringIds.time_year_format), Locale.getDefault());
            return dateFormat.format(new Date(msgUpdateTime));
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(TaurusManager.getApplication().getString(Taurus9.StringIds.time_full_format), Locale.getDefault());
        return dateFormat.format(new Date(msgUpdateTime));
    }


    private static boolean isAfterStartOfToday(long now, long msgUpdateTime) {
        // Today's boundary copies now into a default-locale calendar and zeroes hour, minute and
        // second, leaving milliseconds as they were in now. The comparison is strict, so a
        // timestamp exactly on the boundary does not count as today.
        Date nowDate = new Date(now);

        Calendar todayStart = Calendar.getInstance(Locale.getDefault());

        todayStart.setTime(nowDate);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);

        return (msgUpdateTime > todayStart.getTimeInMillis());
    }

    private static boolean isYesterdayTime(long now, long msgUpdateTime) {
        // Yesterday is the open interval between the start of the previous day and the start of
        // today. Both boundaries are built the same way as in isAfterStartOfToday.
        Date nowDate = new Date(now);

        Calendar currentStart = Calendar.getInstance(Locale.getDefault());
        currentStart.setTime(nowDate);
        currentStart.set(Calendar.HOUR_OF_DAY, 0);
        currentStart.set(Calendar.MINUTE, 0);
        currentStart.set(Calendar.SECOND, 0);

        Calendar yesterdayStart = Calendar.getInstance(Locale.getDefault());
        yesterdayStart.setTime(nowDate);
        // Subtracting one from DAY_OF_YEAR relies on the calendar's default lenient mode. On the
        // first day of a year the value 0 rolls back to the last day of the previous year.
        yesterdayStart.set(Calendar.DAY_OF_YEAR, yesterdayStart.get(Calendar.DAY_OF_YEAR) - 1);
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayStart.set(Calendar.MINUTE, 0);
        yesterdayStart.set(Calendar.SECOND, 0);

        return (msgUpdateTime > yesterdayStart.getTimeInMillis() && msgUpdateTime < currentStart.getTimeInMillis());
    }

    private static boolean isAfterStartOfYear(long now, long msgUpdateTime) {
        // The start of the year is January 1 with hour, minute and second set to zero in the
        // default-locale calendar. MONTH is zero-based, so 0 is January.
        Date nowDate = new Date(now);

        Calendar thisYearStart = Calendar.getInstance(Locale.getDefault());

        thisYearStart.setTime(nowDate);
        thisYearStart.set(Calendar.MONTH, 0);
        thisYearStart.set(Calendar.DAY_OF_MONTH, 1);
        thisYearStart.set(Calendar.HOUR_OF_DAY, 0);
        thisYearStart.set(Calendar.MINUTE, 0);
        thisYearStart.set(Calendar.SECOND, 0);

        return (msgUpdateTime > thisYearStart.getTimeInMillis());
    }

    public static String formatFileSize(long fileSize) {
        // Picks the largest binary unit that keeps the value at least 1 and prints one decimal
        // place. For example, 1536 bytes gives 1.5KB, 5242880 gives 5.0MB and 0 gives 0.0KB. Any
        // size under 1 MB uses KB. DecimalFormat rounds half-even by default.
        String fileMemorySize = "";
        double mb = fileSize / (1024.0 * 1024.0);
        double kb = fileSize / 1024.0;
        double gb = fileSize / (1024.0 * 1024.0 * 1024.0);
        if (mb < 1) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String gmSize = decimalFormat.format(kb);
            fileMemorySize = gmSize + "KB";
        } else {
            if (gb < 1) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String gmSize = decimalFormat.format(mb);
                fileMemorySize = gmSize + "MB";

            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String gmSize = decimalFormat.format(gb);
                fileMemorySize = gmSize + "GB";
            }
        }
        return fileMemorySize;
    }

    public static String formatBadgeCount(int unread) {
        // Zero and negative counts give an empty string, so callers can hide the badge. Counts
        // from 1 to 99 are shown as they are, and 100 or more collapse to 99+.
        String unreadCount = "";
        if(unread>0){
            if (unread > 99) {
                unreadCount = "99+";
            } else {
                unreadCount = String.valueOf(unread);
            }
        }else {
            unreadCount = "";
        }
        return unreadCount;
    }

    public static String getMessageTipText(int msgContentType) {
        // Maps an integer content type to the preview text shown in place of the message body.
        // Several codes share a string: 6000, 6002, 6003 and 6008 all give the file tip, and 4,
        // 103 and 202 give the video tip. Any code not listed gets the error tip.
        switch (msgContentType) {
            case 2:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_pic);
            case 3:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_voice);
            case 4:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.dt_im_lst_msg_tip_common_video);
            case 6000:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_file);
            case 6003:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_file);
            case 6005:
            	return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.dt_attachment_type_chat_record);
            case 6002:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_file);
            case 202:
            case 103:
            	return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.dt_im_lst_msg_tip_common_video);
            case 104:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_gis);
            case 7:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_share);
            case 600:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_namecard);
            case 1205:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.im_message_merge_reply_msg_content);
            case 6008:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.lst_msg_tip_file);
            case 2950:
            	return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.dt_im_lst_msg_tip_interactive_card);
            default:
                return TaurusManager.getApplication().getResources().getString(Taurus9.StringIds.dt_lst_msg_tip_error);
        }

    }

    /**
     * 通过消息id打开会话Talk
     *
     */
    public static void openChatAndLocateMessage(final Context context, final String conversationId, final String msgId) {

        // -1 marks an id that could not be parsed. A null or non-numeric string, and any id that
        // parses to a negative number, fails the check below. In each of these cases a not-found
        // toast is shown and nothing is fetched.
        Long msgIdlong = -1L;
        try {
            msgIdlong = Long.parseLong(msgId);
        } catch (Exception ex) {
            TaurusLogger.error("_IM_GD_", "IMUtils", "openChatAndLocateMsg:msgID numberFormat error:" + msgId);
        }

        if (msgIdlong < 0) {
            ToastUtil.showToast(context, context.getString(Taurus9.StringIds.msg_not_found));
            return;
        }


        // The message is fetched only to confirm it exists. Navigation does not use the fetched
        // Message; it uses the conversation id and message id strings captured by the closures.
        DingMessageUtils.getMessageAsync(conversationId, msgIdlong, new SignCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                openChat(message);
            }

            @Override
            public void onError(ApiError apiError) {
                TaurusLogger.error("_IM_GD_", "IMUtils", "openChatAndLocateMsg: getMessage" + apiError.getErrorCode() + ":" + apiError.getErrorMsg());
                // Error code 130003 carries a server message that is shown to the user as is.
                // Every other failure gets the generic not-found text.
                if (apiError != null && TextUtils.equals("130003", apiError.getErrorCode())) {
                    ToastUtil.showToast(context, apiError.getErrorMsg());
                } else {
                    ToastUtil.showToast(context, context.getString(Taurus9.StringIds.msg_not_found));
                }
            }

            private void openChat(Message message) {
                // The navigator is looked up from the Doraemon artifact registry under the
                // NAVIGATOR key on each call. The rewriter adds the conversation id and, as
                // anchor_id, the message id as a Long so the chat can locate that message.
                final Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(context)
                        .to("https://qr.dingtalk.com/page/conversation", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("conversation_id", conversationId);
                                try {
                                    // The id already parsed before the fetch, so this normally
                                    // succeeds. If it failed, only the anchor would be missing and
                                    // navigation would still happen.
                                    intent.putExtra("anchor_id", Long.valueOf(msgId));
                                } catch (Exception e) {
                                    TaurusLogger.errorWithThrowable("_IM_GD_", "IMUtils", "openChatAndLocateMsg:", e);
                                }
                                // CLEAR_TOP returns to an existing instance of the target screen
                                // instead of stacking another one. NEW_TASK allows starting from a
                                // context that is not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                return intent;
                            }
                        });
            }
        });
    }

    public static String getFileIconUrl(String fileName) {
        // Resolves a drawable id through getFileIconResource, then asks FileTypeMapper for the URL
        // that matches that id.
        int fileType = getFileIconResId(fileName);
        return FileTypeMapper.getIconUrl(fileType);
    }

    public static int getFileIconResId(String fileName) {
        return getFileIconResource(fileName);
    }

    public static String getFileExtension(String fileName) {
        // Takes the text after the last dot. For example, report.final.pdf gives pdf and .bashrc
        // gives bashrc. A name with no dot gives unknow, and so does name. because String.split
        // drops trailing empty strings. The dot is escaped because split takes a regular
        // expression.
        String ext = "unknow";
        if (TextUtils.isEmpty(fileName)) {
            return ext;
        }
        String[] strs = fileName.split("\\.");
        if (strs.length > 1) {
            ext = strs[strs.length - 1];
        }
        return ext;
    }

    public static String getFolderIconUrl() {
        return FileTypeMapper.getIconUrl(Taurus9.DrawableRes.ic_folder);
    }

    public static int getFileIconResource(String fileName) {
        // Looks the icon up in three steps. FileIconHelper goes first, by name. If it returns 0 or
        // the generic unknown icon, the FileNameUtils extension becomes a type code in the file
        // category, which FileIconResolver maps to an id. If that also gives 0, the unknown icon
        // is used, so the result is never 0.
        FileIconHelper instance = FileIconHelper.INSTANCE;
        int iconid = instance.getFileIconRes(fileName, "");
        if ((iconid == 0) || (iconid == Taurus9.DrawableRes.space_file_icon_unknown)) {
            String type = FileNameUtils.getExtension(fileName);
            iconid = FileIconResolver.getIconResId(FileIconResolver.getTypeCode("file", type, -1));
        }
        if (iconid == 0) {
            iconid = Taurus9.DrawableRes.space_file_icon_unknown;
        }
        return iconid;
    }

    public static boolean isInterconnectionConversation(Conversation conversation) {
        // A conversation counts as interconnection when its interconnection extension is
        // non-empty. The value's contents are not inspected here.
        if (conversation == null) {
            return false;
        }
        String interconnection = conversation.extension("interconnection");
        return !TextUtils.isEmpty(interconnection);
    }

    public static boolean isDingDingDomainConversation(Conversation conversation) {
        // Unlike isInterconnectionConversation, there is no null check, so callers must pass a
        // non-null conversation. The extension value is parsed as a JSON object and its domain
        // field is compared with a fixed literal. A missing field compares unequal.
        String interconnection = conversation.extension("interconnection");
        if (TextUtils.isEmpty(interconnection)) {
            return false;
        }
        JSONObject object = JSON.parseObject(interconnection);
        String domain = object.getString("domain");
        return TextUtils.equals("dingding", domain);
    }

    public static String buildMessageUrl(String baseUrl, Message message) {
        // Without a conversation the URL cannot carry the cid and message id, so baseUrl is
        // returned unchanged. Otherwise EncryptUtils adds the cid, the message id, the
        // open_crypto_cwk extension and the message's encryption meta path.
        if (message == null || message.conversation() == null) {
            return baseUrl;
        }
        return EncryptUtils.buildUrlWithEncryptParams(baseUrl, message.conversation().conversationId(), String.valueOf(message.messageId()), message.extension("open_crypto_cwk"), EncryptUtils.getEncryptMetaPath(message));
    }

    public static boolean isMessageShareable(Message message) {
        if (message == null) {
            return false;
        }
        // The codes that come out shareable are 1, 2, 3, 102, 1205, 6000 and 6003. The 103/202
        // exclusion only guards the second group, which does not contain those codes anyway.
        // messageContent() must be non-null here.
        int contentType = message.messageContent().type();
        return contentType == 1 || contentType == 2 ||
                contentType == 3 || contentType == 102 ||
                contentType != 103 && contentType != 202 &&
                        (contentType == 1205 || contentType == 6000 || contentType == 6003);
    }


    /**
     * 判断是否有艾特
     */
    public static boolean hasAtMentions(Message message) {
        // Delegates to getAtMentions, which returns an empty map for content without mentions. The
        // result is therefore false for plain text and for content types that carry no mentions.
        return getAtMentions(message.messageContent()).size() > 0;
    }

    public static boolean isAtAllMessage(Message message) {

        // Looks only for the key 10 among the mention ids collected by getAtMentions.
        return getAtMentions(message.messageContent()).containsKey("10");
    }


    public static Map<String, String> getAtMentions(MessageContent messageContent) {
        // Builds a map from mentioned id to display nick. Structured content adds each uid element
        // whose prefix is @. Reply content parses its atListJson extension, a JSON object whose
        // keys are ids and whose values are nicks. Any other content type gives an empty map. When
        // an id appears twice, the last nick seen is kept.
        Map<String, String> atMentions = null;
        if (messageContent == null) {
            return new HashMap<>(0);
        } else {
            atMentions = new HashMap<String, String>();
        }
        if (messageContent instanceof StructContentImpl) {
            StructContentImpl structContent = (StructContentImpl) messageContent;
            // Structured content with no elements has nothing to collect, so an empty map is
            // returned at once.
            if (structContent.getMContent().elements == null || structContent.getMContent().elements.isEmpty()) {
                return new HashMap<>(0);
            }
            for (AIMMsgStructElement element : structContent.getMContent().elements) {
                if (element.uidElement != null && element.uidElement.uid != null) {
                    String uid = element.uidElement.uid.uid;
                    // Elements with a different prefix, or with missing uid parts, are skipped, so
                    // only explicit @ mentions are counted.
                    if (uid != null && TextUtils.equals(element.uidElement.prefix, "@")) {
                        atMentions.put(uid, element.uidElement.defaultNick);
                    }
                }
            }
        }else if(messageContent instanceof ReplyContentImpl){
            String atListJson = ((ReplyContentImpl) messageContent).extension().get("atListJson");
            if (!TextUtils.isEmpty(atListJson)) {
                JSONObject item = JSONObject.parseObject(atListJson);
                Set<Map.Entry<String, Object>> set = item.entrySet();
                Iterator<Map.Entry<String, Object>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    String openIdKey = entry.getKey();
                    // Entries with a null key are skipped. Each value is converted with toString,
                    // so a numeric JSON value becomes its text form.
                    if(openIdKey==null){
                        continue;
                    }
                    String userNickName = entry.getValue().toString();
                    atMentions.put(openIdKey, userNickName);
                }
            }
        }
        return atMentions;
    }

    public static void saveSpaceFileInfo(Message message, String dentryId, String spaceId, String mediaId) {
        // Records where a message's file lives in the space store by writing dentryId, spaceId and
        // mediaId into the content extension. The content must be a CustomMessageContent, or the
        // cast throws ClassCastException. Empty arguments are logged and skipped, which leaves any
        // earlier value under that key unchanged.
        if (message == null || message.messageContent() == null) {
            ImLog.logError("IMUtils", "saveSpaceFileInfoToMessage message is null");
            return;
        }
        MessageContent.CustomMessageContent msgContent = (MessageContent.CustomMessageContent) message.messageContent();
        Map<String, String> extension = msgContent.extension();
        // A missing extension map is replaced by a new one sized for the three keys. setExtension
        // then writes whichever map was used back onto the content.
        if (extension == null) {
            extension = new HashMap<String, String>(3);
        }

        if (!TextUtils.isEmpty(dentryId)) {
            extension.put("dentryId", dentryId);
        } else {
            ImLog.logError("IMUtils", "saveSpaceFileInfoToMessage dentryId is null");
        }
        if (!TextUtils.isEmpty(spaceId)) {
            extension.put("spaceId", spaceId);
        } else {
            ImLog.logError("IMUtils", "saveSpaceFileInfoToMessage spaceId is null");
        }
        if (!TextUtils.isEmpty(mediaId)) {
            extension.put("mediaId", mediaId);
        } else {
            ImLog.logError("IMUtils", "saveSpaceFileInfoToMessage mediaId is null");
        }
        msgContent.setExtension(extension);
    }

    public static boolean isDingMessage(Message msg) {
        // A ding is marked locally by msgType ding in the private extension. A null map means the
        // message is not a ding. msg itself must be non-null.
        Map<String, String> localExt = msg.privateExtension();
        return localExt != null && "ding".equals(localExt.get("msgType"));
    }

    public static boolean isSupportedFileCategory(String type) {
        // These strings match some categories from getMessageCategory. getMessageCategory can also
        // return URL and attachment, which are not in this list. spaceFile is in this list but is
        // never returned by getMessageCategory.
        String[] fileTypes = {"text", "voice", "file", "picture", "spaceFile", "video"};
        for (int i = 0; i < fileTypes.length; i++) {
            if (fileTypes[i].equals(type)) {
                return true;
            }
        }
        return false;
    }

    public static Message getMessageSync(final String cid, final long mid) {
        // A blocking bridge over the callback API. A one-element array holds the result because
        // the anonymous callback can only write through effectively final locals. The latch
        // releases the caller on either data or an error.
        final Message[] resultMsg = new Message[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        DataCallback2<Message> dataCallback = new DataCallback2<Message>() {

            @Override
            public void onException(String s, String s1) {
                TaurusLogger.error("_IM_GD_", "IMUtils", "getMessageById failed:" + s + ", " + s1);
                countDownLatch.countDown();
            }

            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onDataReceived(Message data) {
                resultMsg[0] = data;
                countDownLatch.countDown();
            }
        };
        IMInterface.getInterfaceImpl().getMessageById(cid, mid, dataCallback);
        try {
            // Waits at most 1000 ms, and the boolean returned by await is ignored. After a
            // timeout, an error or an interruption the slot is still null, so callers must handle
            // a null return.
            countDownLatch.await(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "IMUtils", "getMessageById failed:", e);
        }
        return resultMsg[0];
    }

    public static void getMessageAsync(final String cid, final long mid, final SignCallback<Message> signCallback) {
        // Adapts the IM DataCallback2 to SignCallback. Data goes to onSuccess, and an exception's
        // code and text are wrapped in an ApiError for onError. Progress updates are ignored.
        // Callbacks run on whatever thread getMessageById uses to deliver them.
        DataCallback2<Message> dataCallback = new DataCallback2<Message>() {

            @Override
            public void onException(String errorCode, String msg) {
                TaurusLogger.error("_IM_GD_", "IMUtils", "getMessageById failed:" + errorCode + ", " + msg);
                signCallback.onError(new ApiError(errorCode, msg));
            }

            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onDataReceived(Message msg) {
                signCallback.onSuccess(msg);
            }
        };
        IMInterface.getInterfaceImpl().getMessageById(cid, mid, dataCallback);
    }

    public static String getImageFileExtension(int fileType) {
        // Maps the numeric image file type through the AIMMsgImageFileType enum. Values other than
        // JPG, GIF, PNG and WEBP give unknown.
        AIMMsgImageFileType fileTypeEnum = AIMMsgImageFileType.forValue(fileType);
        switch (fileTypeEnum) {
            case IMAGE_FILE_TYPE_JPG:
                return "jpg";
            case IMAGE_FILE_TYPE_GIF:
                return "gif";
            case IMAGE_FILE_TYPE_PNG:
                return "png";
            case IMAGE_FILE_TYPE_WEBP:
                return "webp";
            default:
                return "unknown";
        }
    }

    /**
     * The lowercase extension an image's file type names ("PNG" gives "png"); "unknown" when it
     * names none.
     */
    public static String getImageFileExtension(String fileType) {
        return TextUtils.isEmpty(fileType) ? "unknown" : fileType.toLowerCase(java.util.Locale.US);
    }

    /**
     * Time of the most recent isRapidClick call, shared by every caller in the process. It starts
     * at 0, so the first call is never rapid.
     */
    private static long lastClickTime = 0;

    public static boolean isRapidClick() {
        // A call within 900 ms of the previous call counts as rapid. The timestamp is updated on
        // every call, rapid or not. Taps 500 ms apart therefore stay rapid indefinitely: calls at
        // t, t+500 and t+1000 give false, true, true.
        boolean rapidClick = false;
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < 900) {
            rapidClick = true;
        }

        lastClickTime = curClickTime;
        return rapidClick;
    }

    public static void previewSpaceFile(String dentryId, String spaceId, String fileName, long fileSize) {
        // Wraps the ids in a SpaceFileDo, with the size stored as a decimal string, and opens the
        // document preview with the preview and dingfile labels.
        SpaceFileDo spaceFileDo = new SpaceFileDo();
        spaceFileDo.dentryId = dentryId;
        spaceFileDo.spaceId = spaceId;
        spaceFileDo.fileName = fileName;
        spaceFileDo.fileSize = String.valueOf(fileSize);
        CDocumentsInterfaceManager.openPreview(PreviewModel.create(spaceFileDo, "preview", "dingfile"));
    }

    public static void openDingDetail(Activity activity, String cid, String msgId) {
        // Empty ids return silently here. openMessageAttachment would instead show a failure toast
        // for them. The params carry no file name or size, so those fields stay at their defaults.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(msgId)) {
            return;
        }
        DingDetailParams ding = new DingDetailParams();
        ding.sourceId = cid;
        ding.msgId = msgId;
        openMessageAttachment(activity, ding);
    }

    public static void openMessageAttachment(final Activity activity, final DingDetailParams params) {
        // Looks up the message by cid and msgId, then opens a preview chosen by its content type.
        // Only types 2, 6000 and 6003 open anything; other types are only logged.
        if (activity == null) {
            return;
        }
        final String cid = params.sourceId;
        final String msgId = params.msgId;
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(msgId)) {
            ToastUtil.showToast(activity, activity.getString(Taurus9.StringIds.ding_detail_open_fail));
            TaurusLogger.info("_IM_GD_", "IMUtils", "openImage failed: cid or msgId is empty");
            return;
        }

        // A msgId that cannot be parsed leaves 0, and the lookup still runs. Any failure then
        // comes back through onError.
        long msgIdlong = 0;
        try {
            msgIdlong = Long.parseLong(msgId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        getMessageAsync(cid, msgIdlong, new SignCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                handleMessage(message);
            }

            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            private void handleError(ApiError apiError) {
                // The toast shows the error message exactly as it came back in the ApiError.
                ToastUtil.showToast(activity, apiError.getErrorMsg());
                TaurusLogger.error("_IM_GD_", "IMUtils", "getMessage failed: errorcode:" + apiError.errorCode + ";errormsg+" + apiError.errorMsg);
            }

            private void handleMessage(Message message) {
                MessageContent msgContent = message.messageContent();
                SpaceFileDo spaceFileDo = null;
                String dentryId = null;
                String spaceId = null;
                String mediaId = null;
                switch (msgContent.type()) {
                    case 2: // 图片消息
                        // The image URL is resolved, encrypted by buildMessageUrl, and then has
                        // &bizType=ding appended. The file name and size come from the caller's
                        // params, not from the message.
                        String fileUrl = ((MessageContent.ImageContent) msgContent).url();
                        ChatDocumentPreviewHelper messageAttachHelper =
                                new ChatDocumentPreviewHelper(activity, buildMessageUrl(MediaUrlResolver2.resolve(fileUrl), message)
                                        + "&bizType=ding", params.fileName, params.fileSize, message);
                        messageAttachHelper.open();
                        break;
                    case 6003:// 文件消息
                    case 6000:
                        try {
                            // The message's third-party object decides the path. A space-store
                            // file opens the document preview by dentry and space id. A custom
                            // upload opens the attachment helper with its resolved media URL. Any
                            // other object opens nothing.
                            Object data = MessageExtras.getThirdPartyDo(message);
                            if (data instanceof SpaceFileDo) {
                                spaceFileDo = (SpaceFileDo) data;
                                dentryId = spaceFileDo.dentryId;
                                spaceId = spaceFileDo.spaceId;

                                mediaId = spaceFileDo.mediaId;
                                // Both ids are needed to find the file in the space store. If
                                // either is empty, nothing opens and no toast is shown.
                                if (!TextUtils.isEmpty(dentryId) && !TextUtils.isEmpty(spaceId)) {
                                    previewSpaceFile(dentryId, spaceId, spaceFileDo.fileName, Long.parseLong(spaceFileDo.fileSize));
                                }
                            } else if (data instanceof CustomFileDo) {
                                CustomFileDo customFileDo = (CustomFileDo) data;
                                String fileUrl1 = MediaUrlResolver2.resolve(customFileDo.mMediaId);
                                fileUrl1 = buildMessageUrl(fileUrl1, message);
                                String fileName;
                                long fileSize;
                                fileName = customFileDo.mFileName;
                                // mFileSize must be a decimal string. A non-numeric value throws
                                // NumberFormatException, which the catch below logs as an open
                                // failure.
                                fileSize = Long.parseLong(customFileDo.mFileSize);
                                ChatDocumentPreviewHelper messageAttachHelper1 =
                                        new ChatDocumentPreviewHelper(activity, fileUrl1 + "&bizType=ding", fileName, fileSize, message);
                                messageAttachHelper1.open();
                            }
                        } catch (NumberFormatException e) {
                            TaurusLogger.error("_IM_GD_", "IMUtils", "open file fail:" + msgContent.type() + " now!");
                        }
                        break;
                    default:
                        TaurusLogger.error("_IM_GD_", "IMUtils", "Does not support the messageType:" + msgContent.type() + " now!");
                        break;
                }
            }
        });

    }

    public static String getMessageCategory(Message message) {
        // Maps content types to tracking categories: 1, 102 and 1205 count as text, 6000 and 6003
        // as file, and 103 and 202 as video. Unlisted types throw IllegalArgumentException, so
        // callers must either pass supported messages or catch it.
        MessageContent msgContent = message.messageContent();
        int msgContentType = msgContent.type();
        switch (msgContentType) {
            case 3: {
                return "voice";
            }
            case 2: {
                return "picture";
            }
            case 1:
            case 1205:
            case 102: {
                return "text";
            }
            case 6000: {
                return "file";
            }
            case 103:
            case 202:
                return "video";
            case 6001:
                return "URL";
            case 6007: {
                return "attachment";
            }
            case 6003:
                return "file";
        }
        throw new IllegalArgumentException("Does not support the messageType:" + msgContent.type() + " now!");
    }

    public static Marker2 buildDingVo(Message message) {
        // Converts a message into the display object for a ding, switching on the same codes as
        // getMessageCategory. Media URLs are resolved with MediaUrlResolver2 and then passed
        // through buildMessageUrl so they carry the encryption parameters. Unlisted types throw
        // IllegalArgumentException.
        MessageContent msgContent = message.messageContent();
        int msgContentType = msgContent.type();
        switch (msgContentType) {
            case 3: {
                MessageContent.AudioContent audio = (MessageContent.AudioContent) msgContent;
                long duration = audio.duration();
                String fileUrl = audio.url();
                return new AudioDing(buildMessageUrl(MediaUrlResolver2.resolve(fileUrl), message), duration);
            }
            case 2: {
                MessageContent.ImageContent image = (MessageContent.ImageContent) msgContent;
                String fileUrl = image.url();
                int width = image.getWidth();
                int height = image.getHeight();
                // Fallback sizes come from the extensions with the names crossed: w holds
                // image_height and h holds image_width, and each fills its own axis. For example,
                // content width and height of 0 with image_width 300 and image_height 200 give 300
                // by 200.
                int w = NumberUtils.parseInt(message.extension("image_height"), 0);
                int h = NumberUtils.parseInt(message.extension("image_width"), 0);
                width = width == 0 ? h : width;
                height = height == 0 ? w : height;
                ImageDing imageDing = new ImageDing(buildMessageUrl(MediaUrlResolver2.resolve(fileUrl), message), width, height);
                // The source message is also attached to the image ding.
                imageDing.message = message;
                return imageDing;
            }
            case 1: {
                String text = null;
                // Content with mentions is structured, so it is cast to StructContentImpl and the
                // mentions are replaced using the message's at open ids. Content without mentions
                // is read as plain TextContent.
                if (hasAtMentions(message)) {
                    MessageContent cContent = message.messageContent();
                    text = ((StructContentImpl) cContent).text();
                    return new TextDing(MentionFormatter.INSTANCE.replaceMentions(text, message.atOpenIds()));
                } else {
                    text = ((MessageContent.TextContent) msgContent).text();
                    return new TextDing(text);
                }
            }
            case 6000: {
                // Only custom uploads become a file ding here. Any other object falls through into
                // the video branch below.
                Object data = MessageExtras.getThirdPartyDo(message);
                if (data instanceof CustomFileDo) {
                    CustomFileDo customFileDo = (CustomFileDo) data;
                    String fileUrl = buildMessageUrl(MediaUrlResolver2.resolve(customFileDo.mMediaId), message);
                    String fileName = customFileDo.mFileName;
                    // A non-numeric mFileSize throws NumberFormatException, which propagates to
                    // the caller.
                    long fileSize = Long.parseLong(customFileDo.mFileSize);
                    return new FileDing(fileUrl, fileName, fileSize);
                }
            }
            // 不是 CustomFileDo 时继续按视频内容处理
            case 202:
            case 103: {
                final VideoDing videoDing;
                MessageContent.VideoContent video = (MessageContent.VideoContent) msgContent;
                String picUrl = video.picUrl();
                String fileUrl = video.url();
                // The preview size falls back to the video's own size when the picture size is 0.
                // The duration is multiplied by 1000 before it is stored.
                int picWidth = video.getPicWidth() == 0 ? video.getWidth() : video.getPicWidth();
                int picHeight = video.getPicHeight() == 0 ? video.getHeight() : video.getPicHeight();
                videoDing = new VideoDing(buildMessageUrl(MediaUrlResolver2.resolve(picUrl), message), buildMessageUrl(MediaUrlResolver2.resolve(fileUrl), message), picWidth, picHeight, video.duration() * 1000L, video.size());
                return videoDing;
            }
            case 102: {
                // Link messages become a text ding that holds only the link URL.
                String url = ((LinkedContentImpl) msgContent).url();
                return new TextDing(url);
            }
            case 6001: {
                URLDing urlDing = new URLDing();
                MessageContent customContent = message.messageContent();
                if (customContent instanceof CustomContentImpl) {
                    String announcementContent = null;
                    // The announcement JSON comes from the local group_announcement_content extra
                    // when present, otherwise from the content extension serialized to JSON. A
                    // parse error is printed and leaves the ding with whatever fields were already
                    // set.
                    if (message.localExtras() != null) {
                        announcementContent = message.localExtras().get("group_announcement_content");
                    }
                    String announcementJson = TextUtils.isEmpty(announcementContent)
                            ? JSON.toJSONString(((CustomContentImpl) customContent).extension()) : announcementContent;
                    try {
                        JSONObject announcement = JSON.parseObject(announcementJson);
                        urlDing.bizType = "groupAnnouncement";
                        if (announcement.getJSONObject("action") != null) {
                            urlDing.url = announcement.getJSONObject("action").getString("actionUrl");
                        }
                        JSONObject contentJson = announcement.getJSONObject("content");
                        if (contentJson != null) {
                            urlDing.text = contentJson.getString("bodyText");
                            urlDing.iconMediaId = contentJson.getString("headerIcon");
                        }
                        // Stores the cid and announcement id as a JSON string. getAnnouncementUrl
                        // reads these two keys back to locate the announcement.
                        JSONObject extension = new JSONObject();
                        extension.put("cid", message.conversation().conversationId());
                        extension.put("groupAnnouncementId", message.extension("groupAnnouncementId"));
                        urlDing.extension = extension.toJSONString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return urlDing;
            }
            case 1205: {
                // Mentions in the reply text are replaced using the atListJson map parsed by
                // StringUtils3. This is the same JSON that getAtMentions reads for reply content.
                ReplyContentImpl replyMessageContent = (ReplyContentImpl) msgContent;
                String atListJson = replyMessageContent.extension().get("atListJson");
                String replyTxt = replyMessageContent.getReplyText();
                String text = MentionFormatter.INSTANCE.replaceMentions(replyTxt, StringUtils3.parseMap(atListJson));
                return new TextDing(text);
            }
            case 6003:
            case 6007:
                // A 6003 message holding a space-store object becomes a file ding. Its file URL is
                // the dentry id, unless a media id exists, in which case it is the resolved and
                // encrypted media URL. NumberUtils parses the size. The dentry and space ids are
                // copied onto the ding.
                if (msgContentType == 6003) {
                    Object data = MessageExtras.getThirdPartyDo(message);
                    if (data instanceof SpaceFileDo) {
                        SpaceFileDo spaceFile = (SpaceFileDo) data;
                        String dentryId = ((SpaceFileDo) data).dentryId;
                        String fileUrl = dentryId;
                        if (!TextUtils.isEmpty(spaceFile.mediaId)){
                            fileUrl =  buildMessageUrl(MediaUrlResolver2.resolve(spaceFile.mediaId), message);
                        }
                        String mediaId = fileUrl;
                        String fileName = spaceFile.fileName;
                        long fileSize = NumberUtils.parseLong(spaceFile.fileSize);
                        FileDing fileDing = new FileDing(mediaId, fileName, fileSize);
                        fileDing.dentryId = spaceFile.dentryId;
                        fileDing.spaceId = spaceFile.spaceId;
                        return fileDing;
                    }
                }
                // 6007, and any 6003 that is not a space file, becomes an attachment ding. It is
                // parsed from biz_content in the local extras, or from the bizContent extension
                // when that is empty. Invalid JSON, missing content or non-custom content each
                // give an empty AttachmentDing, so these two types never throw here.
                msgContent = message.messageContent();
                if (msgContent instanceof CustomContentImpl) {
                    String bizContent = null;
                    if (message.localExtras() != null) {
                        bizContent = message.localExtras().get("biz_content");
                    }
                    if (TextUtils.isEmpty(bizContent)) {
                        bizContent = ((CustomContentImpl) msgContent).extension().get("bizContent");
                    }
                    if (!TextUtils.isEmpty(bizContent)) {
                        AttachmentDing attachmentDing = null;
                        try {
                            attachmentDing = JSONObject.parseObject(bizContent, AttachmentDing.class);
                        } catch (Exception e) {
                            attachmentDing = new AttachmentDing();
                        }
                        return attachmentDing;
                    }
                }
                return new AttachmentDing();
        }
        throw new IllegalArgumentException("Does not support the messageType:" + msgContent.type() + " now!");
    }

    public static void bindDingSource(Context context, TextView sourceNameText, DingListItemVO ding) {
        // Shows the source type and a name in one formatted string, and dings flagged attention
        // always show the source name. Otherwise the shape of the source id decides. An id with a
        // colon shows the sender, or the source name when the current user sent the ding. An id
        // with @ shows the source name. Any other id, including an empty one, hides the view.
        if (ding == null) {
            return;
        }
        sourceNameText.setVisibility(View.VISIBLE);
        if (ding.additionalTypes != null && ding.additionalTypes.contains("attention")) {
            sourceNameText.setText(String.format(context.getString(Taurus9.StringIds.ding_source_format), getSourceTypeLabel(context, ding.sourceType), ding.sourceName));
            return;
        }
        int srcIdType = parseSourceIdType(ding.sourceId);
        if (srcIdType == 1) {
            String name = ding.senderName;
            if (ding.isSent) {
                name = ding.sourceName;
            }
            sourceNameText.setText(String.format(context.getString(Taurus9.StringIds.ding_source_format), getSourceTypeLabel(context, ding.sourceType), name));
        } else if (srcIdType == 2) {
            sourceNameText.setText(String.format(context.getString(Taurus9.StringIds.ding_source_format), getSourceTypeLabel(context, ding.sourceType), ding.sourceName));
        } else {
            sourceNameText.setVisibility(View.GONE);
        }
    }

    public static void bindCommentCounts(View dingLayout, DingListItemVO dingListItem, int restCount) {
        if (dingLayout == null) {
            return;
        }
        TextView dingCommentNum = (TextView) dingLayout.findViewById(Taurus9.IdResources.ding_comment_num);
        TextView dingCommentAddNum = (TextView) dingLayout.findViewById(Taurus9.IdResources.ding_comment_addNum);
        TextView dingCommentDivider = (TextView) dingLayout.findViewById(Taurus9.IdResources.ding_comment_divider);
        // Both counters are reset to empty and visible first, so a null item leaves blank visible
        // views instead of stale values.
        dingCommentNum.setText("");
        dingCommentAddNum.setText("");
        dingCommentNum.setVisibility(View.VISIBLE);
        dingCommentAddNum.setVisibility(View.VISIBLE);
        if (dingListItem == null) {
            return;
        }
        // Counts above 999 show the capped string resource, zero or below hide the view, and
        // anything else shows the number. The unread count gets a leading plus sign, so 5 becomes
        // +5.
        if (dingListItem.commentCount > 999) {
            dingCommentNum.setText(Taurus9.StringIds.ding_comment_num_max);
        } else if (dingListItem.commentCount <= 0) {
            dingCommentNum.setVisibility(View.GONE);
        } else {
            dingCommentNum.setText(dingListItem.commentCount + "");
        }

        if (dingListItem.unReadCommentCount > 999) {
            dingCommentAddNum.setText(Taurus9.StringIds.ding_comment_num_max);
        } else if (dingListItem.unReadCommentCount <= 0) {
            dingCommentAddNum.setVisibility(View.GONE);
        } else {
            dingCommentAddNum.setText("+" + dingListItem.unReadCommentCount);
        }
        // restCount is passed straight to setVisibility, so it must be one of the View visibility
        // constants.
        dingCommentDivider.setVisibility(restCount);
    }

    public static int parseSourceIdType(String sourceId) {
        // Classifies a source id by its shape: -1 when empty, 1 when it contains a colon, 2 when
        // it contains @ but no colon, otherwise 0. The colon test runs first, so a:b@c gives 1.
        if (TextUtils.isEmpty(sourceId)) {
            return -1;
        }
        if (sourceId.contains(":")) {
            return 1;
        }
        if (sourceId.contains("@")) {
            return 2;
        }
        return 0;
    }

    private static String getSourceTypeLabel(Context context, String srcType) {
        if (TextUtils.equals(srcType, "chat")) {
            return context.getString(Taurus9.StringIds.taurus_ding_source_chat);
        }
        return context.getString(Taurus9.StringIds.taurus_ding_source_chat);
    }

    public static void trackMessageClick(Message message) {
        if (message == null || message.conversation() == null) {
            return;
        }
        // Reads the underlying AIM content type, so the message must be a MessageDelegate. Image,
        // audio, video and custom types each log a click with cid, mid and msgType. For custom
        // content, msgType is the wrapped content's integer type instead of the AIM value. Other
        // types log nothing.
        AIMMsgContentType contentType = ((MessageDelegate) message).getMAIMMessage().getContent().getContentType();
        Map<String, String> param = new HashMap<>(3);
        param.put("cid", message.conversation().conversationId());
        param.put("mid", String.valueOf(message.messageId()));
        switch (contentType) {
            case CONTENT_TYPE_IMAGE:
                param.put("msgType", String.valueOf(contentType.getValue()));
                TraceFacade.trackClick("Chat_detail", "Button-Img_Click", param);
                break;
            case CONTENT_TYPE_AUDIO:
                param.put("msgType", String.valueOf(contentType.getValue()));
                TraceFacade.trackClick("Chat_detail", "Button-Audio_Click", param);
                break;
            case CONTENT_TYPE_VIDEO:
                param.put("msgType", String.valueOf(contentType.getValue()));
                TraceFacade.trackClick("Chat_detail", "Button-Video_Click", param);
                break;
            case CONTENT_TYPE_CUSTOM:
                param.put("msgType", String.valueOf(message.messageContent().type()));
                TraceFacade.trackClick("Chat_detail", "Button-File_Click", param);
                break;
            default:
                break;
        }
    }

    /**
     * 上报钉砸已读
     */
    public static void reportDingRead(Message message) {
        // Skips null messages, special conversations and messages sent by the current user. Of
        // what remains, only content type 6003 reports a click, through MessageStatusRpc.
        if (message == null) {
            return;
        }
        if (ConversationUtils2.isSpecialConversation(message.conversation())) {
            return;
        }
        if (message.senderId() == AppContext2.getInstance().getAppDelegate().getUid()) {
            return;
        }
        boolean isDingMsg = false;
        int msgType = message.messageContent().type();
        if (msgType == 6003) {
            isDingMsg = true;
        }
        if (isDingMsg) {
            MessageStatusRpc.clickMessage(message.messageId() + "", null);
        }
    }

    /**
     * Result interface for checkReceiverPermission. onResult carries whether the receiver can be
     * operated on and the text to show when it cannot. onError carries the failure.
     */
    public interface ReceiverCheckCallback {
        void onResult(Boolean supportSubscribe, String useMsgDesc);

        void onError(Throwable throwable);
    }

    public static void checkReceiverPermission(final Conversation conversation, final ReceiverCheckCallback callback) {
        // Only single chats are checked. A chat with oneself answers false without a network call,
        // and any other conversation gets an ImThrowable with code not_single_chat.
        if (ConversationUtils2.isSingleChat(conversation.conversationId())) {
            String selfCid = SessionManager.getInstance().getUserId();
            String peerId = conversation.getPeerId() + "";
            if (TextUtils.equals(peerId, selfCid)) {
                callback.onResult(false, null);
            } else {
                // No scheduler is set, so subscription runs on the calling thread and results
                // arrive on whichever thread the service calls back on. An empty result list
                // produces no callback at all; otherwise only the first entry is used.
                Observable.create((ObservableOnSubscribe<List<DingReceiverCheckModel>>) emitter -> fetchReceiverCheck(conversation, emitter))
                        .subscribe(new Consumer<List<DingReceiverCheckModel>>() {

                    @Override
                    public void accept(List<DingReceiverCheckModel> result) throws Exception {
                        if (result.size() > 0) {
                            DingReceiverCheckModel dingReceiverCheckModel = result.get(0);
                            callback.onResult(dingReceiverCheckModel.canOperation, dingReceiverCheckModel.notOperationMsgDesc);
                        }
                    }

                }, callback::onError);
            }
        } else {
            callback.onError(new ImThrowable("not_single_chat", "Not SingleChat Conversation!"));
        }
    }

    private static void fetchReceiverCheck(final Conversation conversation, final ObservableEmitter emitter) throws Exception {
        // The peer uid is derived from the conversation id and sent to the ding service in a
        // one-element list. Success emits the list and completes. Failure goes through tryOnError,
        // which does nothing if the subscriber is already gone instead of raising an undeliverable
        // error.
        final long uid = IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(conversation.conversationId());
        ArrayList<String> uids = new ArrayList<>(1);
        uids.add(uid + "");
        TaurusSdk.getService(DingService.class).checkDingReceivers(uids, new SignCallback<List<DingReceiverCheckModel>>() {

            @Override
            public void onSuccess(List<DingReceiverCheckModel> data) {
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onError(ApiError apiError) {
                emitter.tryOnError(new ImThrowable(apiError.errorCode, apiError.errorMsg));
            }
        });
    }

    public static boolean canRecallDing(Message message) {
        // The message must first pass its own canRecall. Messages of a recallable type then
        // qualify. Other messages qualify only if they have a combine box and
        // MessageUtils2.checkRecallable also agrees.
        if (message == null || !message.canRecall()) {
            return false;
        }
        boolean canRecall = isRecallableDingType(message);
        if (!canRecall) {
            canRecall = CombineMsgUtils.hasCombineBox(message);
            if(canRecall){
                canRecall = MessageUtils2.checkRecallable(message);
            }
        }
        return canRecall;
    }

    public static boolean isRecallableDingType(Message message) {
        // Recallable when MessageUtils2 accepts the type or the code is 6008, 6004, 2950, 6007 or
        // 6001. A null message or null content gives false.
        if (message != null && message.messageContent() != null) {
            boolean canRecall = false;
            int msgType = message.messageContent().type();
            if (MessageUtils2.isRecallableType(message) || msgType == 6008
                    || msgType == 6004 || msgType == 2950
                    || msgType == 6007 || msgType == 6001) {
                canRecall = true;
            }
            return canRecall;
        } else {
            return false;
        }
    }

    public static void previewImage(Activity context, String imageUrl, Message message, String watermarkModuleId) {
        // Builds a one-item preview list. For image content, the orientation value maps to a
        // rotation of 90, 180 or 270 degrees, and any other value maps to 0. Null messages and
        // non-image content use the source without a rotation. The watermark is switched on with
        // the given module id.
        ArrayList<ImagePreviewSource> previewSources = new ArrayList<>();
        ImagePreviewSource source = ImagePreviewSource.obtain(1, imageUrl);
        if (message != null) {
            MessageContent msgContent = message.messageContent();
            if (msgContent instanceof MessageContent.ImageContent) {
                int orientation = ((MessageContent.ImageContent) msgContent).getOrientation();
                int degree = 0;
                if (orientation == AIMMsgOrientation.ORIENTATION_ROTATE_90.getValue()) {
                    degree = 90;
                } else if (orientation == AIMMsgOrientation.ORIENTATION_ROTATE_180.getValue()) {
                    degree = 180;
                } else if (orientation == AIMMsgOrientation.ORIENTATION_ROTATE_270.getValue()) {
                    degree = 270;
                }
                source = ImagePreviewSource.obtain(1, imageUrl, degree);
            }
        }
        previewSources.add(source);
        ImagePreviewLauncher launcher = new ImagePreviewLauncher.Builder(context).setSources(previewSources).setWatermark(true, watermarkModuleId).build();
        launcher.start();
    }


    /**
     * 发送消息附加上端类型
     */
    public static void putPlatformExtension(Message message) {
        // Tags the message with the sending platform, chosen by DeviceUtil.isHarmony, and with the
        // app version name. It writes into the map returned by extension(), so that map must be
        // mutable.
        if (message != null) {
            message.extension().put("from_platform",
                    DeviceUtil.isHarmony() ? "harmony" : "Android");
            message.extension().put("app_version",
                    VersionUtil.getVersionName(TaurusManager.getApplication()));
        }
    }

    /**
     * 打标转发消息来源
     *
     * @param message 转发的消息体
     */
    public static void putForwardSource(Message message) {
        // Stores the message's own mid and cid as a JSON string under forward_source, and
        // reportFileAudit reads the cid back from this key for forwarded files. A message without
        // a conversation is left untouched.
        if (message == null) {
            return;
        }
        Conversation conversation = message.conversation();
        if (conversation != null) {
            JSONObject forwardSourceMessage = new JSONObject();
            forwardSourceMessage.put("mid", message.messageId());
            forwardSourceMessage.put("cid", conversation.conversationId());
            message.extension().put("forward_source", forwardSourceMessage.toJSONString());
        }
    }


    public static void openReadUnreadList(Context context, DingListItemVO ding) {
        // Opens the read/unread list route for a ding. The params built from its ding id go in as
        // a Parcelable and the whole item as a Serializable.
        if (context == null || ding == null) {
            return;
        }
        ReadUnReadListParams.Builder builder = new ReadUnReadListParams.Builder();
        builder.setDingId(ding.dingId, "", "");
        ReadUnReadListParams params = builder.build();
        Router.getInstance().build("/message/readUnreadList.html")
                .withParcelable("ImReadUnReadListParams", params)
                .withSerializable("im_ding_data", ding)
                .navigation(context);
    }

    public static void openDingComment(String dingId, Context context) {
        // Builds the detail URL from the configured base with dingId as its query and passes it to
        // the controller. A null controller or null id does nothing, and a failure while building
        // is logged and printed.
        WebPageController controller = TaurusSdk.getService(WebPageController.class);
        if (controller != null && dingId != null) {
            String url = "";
            try {
                url = SettingUtil.getString2(Taurus9.StringIds.dingDetailUrl) + "?" + "dingId=" + dingId;
                controller.closePage(url);
            } catch (Exception e) {
                TaurusLogger.error("_IM_GD_", "IMUtils", "openDingComment failed: check url");
                e.printStackTrace();
            }
        }
    }

    public static void bindDingCommentClick(View dingHeaderLayout) {
        if (dingHeaderLayout != null) {
            // The ding id comes from the clicked view's tag, so callers must set a String tag. A
            // tag of another type throws ClassCastException, which is caught and printed.
            dingHeaderLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        String dingId = (String) v.getTag();
                        openDingComment(dingId, v.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void getConversationType(String cid, final SignCallback<String> callback) {
        // Classifies a conversation into a tracking label. Type 1 gives oto. Type 2 checks
        // interconnection, org group, external group and medium group in that order, and a medium
        // group that is also large becomes mtm_super. Anything else, including a type 2
        // conversation with none of these traits, stays mtm. A null conversation goes to onError
        // with code -1.
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    callback.onError(new ApiError("-1", "conversation is null"));
                    return;
                }
                String type = "mtm";
                if (conversation.type() == 1) {
                    type = "oto";
                } else if (conversation.type() == 2) {
                    if (!ConversationUtil.isEmptyInterconnection(conversation)) {
                        type = "mtm_external";
                    } else if (ConversationUtil.isOrgGroup(conversation.extension())) {
                        type = "mtm_department";
                    } else if (ConversationUtil.isExternalGroup(conversation.extension())) {
                        type = "mtm_unit";
                    } else if (ConversationUtil.isMediumGroup(conversation)) {
                        type = "mtm_large";
                        if (ConversationUtil.isLargeGroup(conversation)) {
                            type = "mtm_super";
                        }
                    }
                }
                callback.onSuccess(type);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
                onConversationProgress(data, progress);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onError(new ApiError(code, reason));
            }

            protected void onConversationProgress(Conversation data, int progress) {

            }
        }, cid);
    }

    private static void getGroupAnnouncementUrl(String cid, String id, final SignCallback<String> callback) {
        // Empty ids return without calling the callback, so the caller gets no answer at all. A
        // conversation already in memory is used at once; otherwise it is loaded asynchronously.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(id)) {
            return;
        }
        ConversationService conversationManager = IMEngine.getIMService(ConversationService.class);
        Conversation conversation = conversationManager.getConversationFromMemory(cid);
        if (conversation != null) {
            String url = buildAnnouncementUrl(conversation, null, id);
            callback.onSuccess(url);
            return;
        }
        conversationManager.getConversation(new Callback<Conversation>() {

            @Override
            public void onProgress(Conversation data, int progress) {
                onConversationProgress(data, progress);
            }

            @Override
            public void onSuccess(Conversation conversation) {
                // If the loaded conversation is null, the URL is null too, because
                // buildAnnouncementUrl returns null when both of its inputs are null.
                String url = buildAnnouncementUrl(conversation, null, id);
                callback.onSuccess(url);
            }

            @Override
            public void onException(String s, String s1) {
                callback.onError(new ApiError(s, s1));
            }

            protected void onConversationProgress(Conversation data, int progress) {

            }

        }, cid);
    }

    public static void getAnnouncementUrl(final DingListItemVO dingData, final SignCallback<String> callback) {
        // Works only for dings whose view object is a URLDing and whose ext is set. Anything else
        // returns without calling the callback.
        if (dingData == null || !(dingData.vo instanceof URLDing) || dingData.ext == null) {
            return;
        }
        final URLDing urlDing = (URLDing) dingData.vo;
        String cid = "", announceId = "";
        // cid and groupAnnouncementId are the keys that buildDingVo stored in the URLDing
        // extension.
        if (urlDing.extension != null) {
            JSONObject ext = JSONObject.parseObject(urlDing.extension);
            if (ext != null) {
                cid = ext.getString("cid");
                announceId = ext.getString("groupAnnouncementId");
            }
        }
        long mid = 0;
        try {
            mid = Long.parseLong(dingData.ext.msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero mid, whether from a 0 id or a parse failure, skips the message lookup and uses
        // the stored cid and announcement id directly. If either of those is empty, the callback
        // gets error -1.
        if (mid == 0) {
            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(announceId)) {
                getGroupAnnouncementUrl(cid, announceId, callback);
            } else {
                TaurusLogger.error("_IM_GD_", "IMUtils", "cid or announceId empty---");
                callback.onError(new ApiError("-1", "cid or announceId empty---"));
            }
            return;
        }
        final String cidCopy = cid, announceIdCopy = announceId;
        // With a message id, the message is fetched from the ding's source conversation. If that
        // fetch fails, the stored cid and announcement id are used instead.
        getMessageAsync(dingData.sourceId, mid, new SignCallback<Message>() {

            @Override
            public void onSuccess(Message message) {
                handleMessage(message);
            }

            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            private void handleError(ApiError apiError) {
                TaurusLogger.error("_IM_GD_", "IMUtils", "getMessage failed:---");
                getGroupAnnouncementUrl(cidCopy, announceIdCopy, callback);
            }

            private void handleMessage(Message message) {
                String url = buildAnnouncementUrl(null, message, "");
                callback.onSuccess(url);
            }
        });
    }

    private static String buildAnnouncementUrl(Conversation conversation, Message message, String announceId) {
        // A given message overrides the other arguments with its own conversation and its
        // groupAnnouncementId extension. The current user counts as admin when listed among the
        // admins or equal to the owner id, compared as strings.
        if (message == null && conversation == null) {
            return null;
        }
        if (message != null) {
            conversation = message.conversation();
            announceId = message.extension("groupAnnouncementId");
        }
        boolean admin = conversation.getAdmins().contains(SessionManager.getInstance().getUserId()) ||
                TextUtils.equals(String.valueOf(conversation.getOwnerId()), SessionManager.getInstance().getUserId());
        StringBuilder url = AnnouncementUrls.buildUrl(conversation.conversationId(), String.valueOf(conversation.getOwnerId()), admin, announceId);

        // Inserts a deleted flag before the final two characters: those two are removed, the
        // parameter is added, and #/ is appended. For a URL ending in id=5#/ with flag true, the
        // result ends in id=5&groupAnnouncementHasDeleted=true#/.
        if(message!=null && message.extension("groupAnnouncementHasDeleted")!=null){
            url.delete(url.length()-2,url.length());
            url.append("&");
            url.append("groupAnnouncementHasDeleted");
            url.append("=");
            url.append(message.extension("groupAnnouncementHasDeleted"));
            url.append("#/");
        }

        return url.toString();
    }

    public static String getDingAlias() {
        return SettingUtil.getString2(Taurus9.StringIds.ding_alias);
    }

    public static String getCspaceName() {
        return SettingUtil.getString2(Taurus9.StringIds.cspace_name);
    }

    public static String formatWithDingAlias(String rawString) {
        // rawString is used as a format pattern, and its first argument receives the configured
        // ding alias.
        String result = SettingUtil.getString2(Taurus9.StringIds.ding_alias);
        result = String.format(rawString, result);
        return result;
    }

    public final static SpannableString getReadStatusLabel(String message, boolean isPeople) {
        // Prefixes the message with a bracketed label. When isPeople is true it is the unread
        // label in blue; otherwise it is the read label in the level-3 base color. The color span
        // covers only the label, from index 0 to its length.
        if (isPeople) {
            String typeLabel = "[" + TaurusManager.getApplication().getString(Taurus9.StringIds.ding_unread) + "]";
            SpannableString msp = new SpannableString(typeLabel + message);
            msp.setSpan(new ForegroundColorSpan(TaurusManager.getApplication().getResources().getColor(Taurus9.ColorRes.taurus_text_color_blue)), 0, typeLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return msp;
        } else {
            String typeLabel = "[" + TaurusManager.getApplication().getString(Taurus9.StringIds.ding_read) + "]";
            SpannableString msp = new SpannableString(typeLabel + message);
            msp.setSpan(new ForegroundColorSpan(TaurusManager.getApplication().getResources().getColor(Taurus9.ColorRes.ui_common_level3_base_color)), 0, typeLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return msp;
        }
    }

    public static int getUnreadReadCount(Message message) {
        // Returns -1 when there is nothing to show: a null message, a message that is not a ding,
        // or one not sent by the current user. Otherwise it returns the unread count. The count is
        // taken from the cache keyed by dingId when present, else from the readInfo JSON in the
        // private extension.
        if (message == null) {
            return -1;
        }
        Map<String, String> localExt = message.privateExtension();
        if (localExt == null || !"ding".equals(localExt.get("msgType"))
                || !String.valueOf(message.senderId()).equals(SessionManager.getInstance().getUserId())) {
            return -1;
        }
        int unreadCount = 0;
        String readInfo = localExt.get("readInfo");
        boolean isPeople = false;
        String dingId = localExt.get("dingId");
        // 获取缓存已读未读数据
        DingReadInfo cacheReadInfo = DingReadInfoCacheManager.getInstance().getReadInfo(dingId);
        if (cacheReadInfo != null) {
            unreadCount = cacheReadInfo.getReadInfo().getUnreadCount();
        } else if (!TextUtils.isEmpty(readInfo)) {
            // A parse error is logged and leaves the count at 0, which the check below turns into
            // a result of 0.
            try {
                JSONObject readInfoJSON = JSON.parseObject(readInfo);
                unreadCount = readInfoJSON.getIntValue("unreadCount");
            } catch (Exception e) {
                TaurusLogger.error("_IM_GD_", "IMUtils", e.getMessage());
            }
        }
        if (message.conversation() != null) {
            isPeople = ConversationUtils2.isSingleChat(message.conversation().conversationId());
        }
        // 单聊已读了则不显示
        if (unreadCount == 0) {
            return 0;
        } else if (cacheReadInfo != null && isPeople && cacheReadInfo.getReadAccountIds() != null && cacheReadInfo.getReadAccountIds().contains(message.conversation().getPeerId())) {
            // In a single chat, a ding whose peer appears in the cached read ids counts as read
            // even if the cached unread count is not zero. For example, a cached count of 1 with
            // the peer listed gives 0.
            return 0;
        } else {
            return unreadCount;
        }
    }

    public static boolean isConversationOwnerOrAdmin(Conversation conversation) {
        if (conversation == null) {
            return false;
        }

        // The owner id is compared as a number, while admin membership is checked with the decimal
        // string of the current uid.
        long mineUserId = AccountManager.getUid();
        if (conversation.getOwnerId() == mineUserId || conversation.getAdmins().contains(String.valueOf(mineUserId))) {
            return true;
        }
        return false;
    }

    /**
     * 跳转到小程序
     */
    public static void openMiniProgramMessage(String cid, String mid) {

        // Opens the mini program's index page with the cid and mid in a query string such as
        // cId=123&mId=456. The values are not URL-encoded. Nothing happens when the controller
        // service is unavailable.
        WebPageController controller = TaurusSdk.getService(WebPageController.class);
        if (controller != null) {
            String query = "cId=" + cid + "&mId=" + mid;
            Bundle bundle = new Bundle();
            bundle.putString("page", "pages/index/index");
            bundle.putString("query", query);
            controller.openPage("YOUR_MINI_APP_ID",bundle);
        }


    }

    public static void setViewHeightFromDimen(View targetView, int dimenResId) {
        // Converts the dimension resource to pixels, truncated toward zero, and stores it in the
        // view's existing layout params. The view must already have layout params. A missing
        // resource is printed and leaves the height unchanged.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        try {
            layoutParams.height = (int) targetView.getContext().getResources().getDimension(dimenResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回复消息的原消息是否为支持的类型
     */
    public static boolean isReplyOfSupportedType(Message message) {

        // Only reply messages are checked: type 1205 content that is a ReplyMessageContent and has
        // a source message with content. The source's type is then judged by isDingSupportedType.
        MessageContent messageContent = message.messageContent();
        if (messageContent != null && messageContent.type() == 1205
                && (messageContent instanceof MessageContent.ReplyMessageContent)) {
            Message sourceMessage = ((MessageContent.ReplyMessageContent) messageContent).getSourceMessage();
            if (sourceMessage != null && sourceMessage.messageContent() != null) {
                int msgContentType = sourceMessage.messageContent().type();
                return isDingSupportedType(msgContentType);
            }
        }

        return false;
    }

    public static boolean isDingSupportedType(int msgContentType) {
        // Two config switches gate the answer. With the first off, nothing is supported. With only
        // the second off, just types 1 and 2 are supported. With both on, 103, 202, 102 and 6003
        // are supported as well.
        if (!AppConfig2.INSTANCE.isImReplyMsgSupportForward()) {
            return false;
        }

        if (!AppConfig2.INSTANCE.isImReplySupportForward()) {
            return msgContentType == 1
                    || msgContentType == 2;
        }

        boolean ret = msgContentType == 1
                || msgContentType == 2
                || msgContentType == 103
                || msgContentType == 202
                || msgContentType == 102
                || msgContentType == 6003;

        return ret;
    }


    public static void auditFileOperation(String operType, String action, ArrayList<FileInfo> fileList, String fromCid) {
        // Sends one audit record. The file list serialized to JSON, the source cid and the app
        // version go into the extension map, and the second argument to trackOperation is empty.
        // Without the tracking service, only a verbose log is written.
        UserTrackService userTrackService = TaurusSdk.getService(UserTrackService.class);
        if (userTrackService != null) {
            Map<String, String> ext = new HashMap<>();
            ext.put("fileList", JSON.toJSONString(fileList));
            ext.put("fromCid", fromCid);
            ext.put("appVersion", VersionUtil.getVersionName(TaurusManager.getApplication()));
            ImLog.logWarn("IMUtils", "auditFileOpration ext:" + JSON.toJSONString(ext));
            userTrackService.trackOperation(
                    operType,
                    "",
                    action,
                    ext
            );

        } else {
            ImLog.logVerbose("IMUtils", "userTrackService is null");
        }

    }

    public static void reportFileAudit(String operType, Message message) {
        // Builds the audit file list for an upload or a forward and hands it to
        // auditFileOperation. Gates run first: the audit switch, the cloud-file switch for uploads
        // whose file_source is the cloud disk, non-null message, content and conversation, and the
        // domain check. Any exception while building the list is logged and nothing is reported.
        if (!isFileAuditEnabled()) {
            ImLog.logWarn("IMUtils", "AuditFile feature is closed");
            return;
        }
        if ("UPLOAD_FILE".equals(operType) && message != null) {
            Map<String, String> extension = message.extension();
            if (extension != null && TextUtils.equals(extension.get("file_source"), "file_source_cloud_disk")) {
                if (!isCloudFileAuditEnabled()) {
                    ImLog.logWarn("IMUtils", "AuditCloudFile feature is closed");
                    return;
                }
            }
        }

        if (message == null || message.messageContent() == null) {
            ImLog.logVerbose("IMUtils", "message or messageContent is null");
            return;
        }
        if (message.conversation() == null) {
            ImLog.logVerbose("IMUtils", "message.conversation is null");
            return;
        }
        if (isDingDingDomainConversation(message.conversation())) {
            ImLog.logWarn("IMUtils", "message.conversation is DDDomain");
            return;
        }
        ArrayList<FileInfo> fileList = new ArrayList<>();
        FileInfo fileInfo = new FileInfo();
        // Defaults to the message's own conversation. The forward branches replace it with the cid
        // the content came from.
        String from_cid = message.conversation().conversationId();
        try {
            String toCid = getMessageCid(message);
            // Image (2 or 251), audio (3 or 252) and video (103 or 202) messages read their fields
            // from the underlying AIM content, so the message must be a MessageDelegate.
            if (message.messageContent().type() == 2
                    || message.messageContent().type() == 251) {
                AIMMsgImageContent imageContent = ((MessageDelegate) message).getMAIMMessage().getContent().imageContent;
                String thumbMediaId = message.extension("image_thumbnail_url");
                fileInfo.fileName = imageContent.fileName;
                fileInfo.mediaId = imageContent.mediaId;
                fileInfo.msgType = "image";
                fileInfo.thumbMediaId = thumbMediaId;
                fileInfo.toCid = toCid;
                fileList.add(fileInfo);
            } else if (message.messageContent().type() == 3
                    || message.messageContent().type() == 252) {
                AIMMsgAudioContent audioContent = ((MessageDelegate) message).getMAIMMessage().getContent().audioContent;
                fileInfo.fileName = "";
                fileInfo.mediaId = audioContent.mediaId;
                fileInfo.msgType = "audio";
                fileInfo.toCid = toCid;
                fileList.add(fileInfo);
            } else if (message.messageContent().type() == 103
                    || message.messageContent().type() == 202) {
                AIMMsgVideoContent videoContent = ((MessageDelegate) message).getMAIMMessage().getContent().videoContent;
                fileInfo.fileName = videoContent.fileName;
                fileInfo.mediaId = videoContent.mediaId;
                fileInfo.msgType = "video";
                fileInfo.thumbMediaId = videoContent.coverMediaId;
                // Without a file name, the name is cut from the video URL at the first question
                // mark, which drops the query string.
                if (TextUtils.isEmpty(fileInfo.fileName)) {
                    String url = FileNameUtils.getFileName(videoContent.url);
                    fileInfo.fileName = url.substring(0, url.indexOf("?"));
                }
                fileInfo.toCid = toCid;
                fileList.add(fileInfo);
            } else if (message.messageContent() instanceof MessageContent.CustomMessageContent) {
                MessageContent.CustomMessageContent customMsg = (MessageContent.CustomMessageContent) message.messageContent();
                // A forward has one of three shapes: a merged forward that lists items in
                // localExtension content, a forwarded reply (1205), or a forwarded single file
                // whose origin comes from forward_source.
                if ("FORWARD_FILE".equals(operType)) {
                    if (((MessageDelegate) message).getMAIMMessage().localExtension != null
                            && ((MessageDelegate) message).getMAIMMessage().localExtension.containsKey("content")) {
                        // Each JSON item carries its own msgContentType and cid, and from_cid is
                        // overwritten for each one, so the last item's cid is reported. Types
                        // 6000, 3 and 252 are skipped. Files, images, videos and replies each add
                        // one entry aimed at this conversation.
                        JSONArray msgList = JSONArray.parseArray(((MessageDelegate) message).getMAIMMessage().localExtension.get("content"));
                        for (int index = 0; index < msgList.size(); index++) {
                            JSONObject item = msgList.getJSONObject(index);
                            int msgContentType = item.getIntValue("msgContentType");
                            from_cid = item.getString("cid");
                            if (msgContentType == 6003) {
                                fileInfo = FileInfoParser.fromFileJson(item);
                                fileInfo.toCid = message.conversation().conversationId();
                                fileList.add(fileInfo);
                            } else if (msgContentType == 2) {
                                fileInfo = FileInfoParser.fromImageJson(item);
                                fileInfo.toCid = message.conversation().conversationId();
                                fileList.add(fileInfo);
                            } else if (msgContentType == 6000) {
                                //do nothing
                            } else if (msgContentType == 103
                                    || msgContentType == 202
                                    || msgContentType == AIMMsgContentType.CONTENT_TYPE_VIDEO.getValue()) {
                                fileInfo = FileInfoParser.fromVideoJson(item);
                                fileInfo.toCid = message.conversation().conversationId();
                                fileList.add(fileInfo);
                            } else if (msgContentType == 3
                                    || msgContentType == 252) {
                                //do nothing
                            } else if (msgContentType == 1205) {
                                from_cid = item.getString("cid");
                                JSONObject replyMessageModel = item.getJSONObject("replyMessageModel");
                                if (replyMessageModel != null) {
                                    String json = replyMessageModel.getString("sourceMessageModel");
                                    if (!TextUtils.isEmpty(json)) {
                                        // A reply item adds the file that the reply quoted. Its
                                        // fromCid is cleared because the report carries the origin
                                        // in from_cid.
                                        fileInfo = buildFileInfoFromReply(message, JSON.parseObject(json, SourceMessage.class));
                                        if (fileInfo != null) {
                                            fileInfo.fromCid = null;
                                            fileList.add(fileInfo);
                                        }
                                    }
                                }
                            } else {
                                ImLog.logError("IMUtils", "msgContentType is unsupport:" + msgContentType + " item:" + JSON.toJSONString(item));
                            }
                        }
                    } else {
                        if (message.messageContent().type() == 1205) {
                            // The reply's source model is read from the first attachment's
                            // extension in the custom binary data. The quoted file's fromCid
                            // becomes the report origin and is then cleared from the entry.
                            byte[] binaryData = ((MessageDelegate) message).getMAIMMessage().getContent().customContent.binaryData;
                            String json = JSON.parseObject(new String(binaryData)).getJSONArray("attachments").getJSONObject(0).getJSONObject("extension").getString("sourceMessageModel");
                            if (!TextUtils.isEmpty(json)) {
                                fileInfo = buildFileInfoFromReply(message, JSON.parseObject(json, SourceMessage.class));
                                from_cid = new String(fileInfo.fromCid);
                                fileInfo.fromCid = null;
                                fileList.add(fileInfo);
                            }
                        } else {
                            // A forwarded single file takes its target dentry and name from the
                            // SpaceFileDo in the binary data and its source dentry from
                            // from_dentryId_android. The origin cid comes from the forward_source
                            // JSON written by putForwardSource.
                            SpaceFileDo spaceFileDo = getSpaceFileDo(message);
                            if(spaceFileDo!=null) {
                                fileInfo.fromDentryId = message.extension().get("from_dentryId_android");
                                fileInfo.toDentryId = spaceFileDo.dentryId;
                                fileInfo.fileName = spaceFileDo.fileName;
                                fileInfo.mediaId = spaceFileDo.mediaId;
                                fileInfo.msgType = "file";
                                fileInfo.toCid = getMessageCid(message);
                                JSONObject forwardJson = JSON.parseObject(message.extension().get("forward_source"));
                                from_cid = forwardJson.getString("cid");
                                fileList.add(fileInfo);
                            }

                        }
                    }
                } else {
                    // An upload reads mediaId, fileName and dentryId from the content extension.
                    // Without a media id the method returns and nothing is reported.
                    String mediaId = customMsg.extension().get("mediaId");
                    String fileName = customMsg.extension().get("fileName");
                    fileInfo.fileName = fileName;
                    fileInfo.mediaId = mediaId;
                    fileInfo.toDentryId = customMsg.extension().get("dentryId");
                    fileInfo.toCid = toCid;
                    fileInfo.msgType = "file";
                    if (TextUtils.isEmpty(mediaId)) {
                        ImLog.logVerbose("IMUtils", "mediaId is null");
                        return;
                    }
                    fileList.add(fileInfo);
                }
            }
        } catch (Exception e) {
            ImLog.logError("IMUtils", "packAuditFileInfo error:" + e.getMessage());
            return;
        }
        // Nothing is sent when no entry was built, for example a merged forward that contains only
        // skipped types.
        if (fileList.isEmpty()) {
            return;
        }

        // The action text is the forward tip for FORWARD_FILE and the upload tip for every other
        // operType.
        String contentTip = TaurusManager.getApplication().getString(Taurus9.StringIds.audit_file_upload_tip);
        if ("FORWARD_FILE".equals(operType)) {
            contentTip = TaurusManager.getApplication().getString(Taurus9.StringIds.audit_file_forward_tip);
        }
        auditFileOperation(operType, contentTip, fileList, from_cid);
    }


    public static String getMessageCid(Message message) {
        // Casts to MessageDelegate and returns the AIM message's cid. Any other Message type
        // throws ClassCastException.
        AIMMessage maimMessage = ((MessageDelegate) message).getMAIMMessage();
        return maimMessage.cid;
    }

    public static boolean isFileAuditEnabled() {
        // The local setting supplies the default, and the remote app_config value overrides it
        // whenever ConfigService is available.
        boolean enable = SettingUtil.getBoolean(Taurus9.StringIds.file_operation_audit_enable, false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            enable = configService.getBoolean("app_config", "file_operation_audit_enable", enable);
        }
        return enable;
    }

    public static boolean isCloudFileAuditEnabled() {
        // Uses the same precedence as isFileAuditEnabled, applied to the cloud-disk upload switch.
        boolean enable = SettingUtil.getBoolean(Taurus9.StringIds.file_operation_audit_cloud_file_enable, false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            enable = configService.getBoolean("app_config", "file_operation_audit_cloud_file_enable", enable);
        }
        return enable;
    }

    public static Message parseSourceMessage(SourceMessage sourceMessage) {
        // Rebuilds a Message from a reply's source description, branching on the source type. Most
        // branches parse a MessageModel from JSON, convert a one-element list with
        // MessageConverter2 and take the first result. Any exception gives null, so callers must
        // check for it.
        Message message = null;
        try {
            List<MessageModel> sourceMessageModels = new ArrayList<>();
            // For source type 0, the text is used as plain text when 0 equals the text content
            // type value. Otherwise the text is parsed as MessageModel JSON.
            if (sourceMessage.getSourceType() == 0) {
                if (sourceMessage.getSourceType() == AIMMsgContentType.CONTENT_TYPE_TEXT.getValue()) {
                    message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(sourceMessage.getText());
                } else {
                    MessageModel sourceMessageModel = JSON.parseObject(sourceMessage.getText(), MessageModel.class);
                    sourceMessageModels.add(sourceMessageModel);
                    message = MessageConverter2.INSTANCE.convert(sourceMessageModels).get(0);
                }
            } else if (sourceMessage.getSourceType() == AIMMsgContentType.CONTENT_TYPE_CUSTOM.getValue()) {
                // A custom source parses sourceContent and reads content.custom.data. The whole
                // object is then re-serialized and converted as a MessageModel. A missing content
                // or custom object throws, which gives null.
                JSONObject messageObject = JSON.parseObject(sourceMessage.getSourceContent());
                String dataString = messageObject.getJSONObject("content").getJSONObject("custom").getString("data");
                dataString = dataString.replace("\\", "");
                sourceMessageModels.add(JSON.parseObject(messageObject.toJSONString(), MessageModel.class));
                message = MessageConverter2.INSTANCE.convert(sourceMessageModels).get(0);
            } else if (sourceMessage.getSourceType() == AIMMsgContentType.CONTENT_TYPE_TEXT.getValue()) {
                try {
                    MessageModel sourceMessageModel = JSON.parseObject(sourceMessage.getSourceContent(), MessageModel.class);
                    // A text source whose model has neither text content nor struct elements is
                    // rebuilt as a plain text message from getText. A parse failure does the same.
                    if (sourceMessageModel.content == null
                            || ((sourceMessageModel.content.text == null || sourceMessageModel.content.text.content == null)
                            && (sourceMessageModel.content.structContent == null || sourceMessageModel.content.structContent.elements == null))) {
                        message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(sourceMessage.getText());
                    } else {
                        sourceMessageModels.add(sourceMessageModel);
                        message = MessageConverter2.INSTANCE.convert(sourceMessageModels).get(0);
                    }
                } catch (Exception e) {
                    message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(sourceMessage.getText());
                }
            } else {
                MessageModel sourceMessageModel = JSON.parseObject(sourceMessage.getSourceContent(), MessageModel.class);
                sourceMessageModels.add(sourceMessageModel);
                message = MessageConverter2.INSTANCE.convert(sourceMessageModels).get(0);
            }
        } catch (Exception e) {
        }
        return message;
    }

    public static SpaceFileDo getSpaceFileDo(Message message){
        // Reads the first attachment's extension from the custom binary data and parses it as a
        // SpaceFileDo. The bytes are decoded with the platform default charset. Non-custom content
        // gives null, and so does any parse error, which is logged.
        if (message != null && message.messageContent() != null
                && message.messageContent() instanceof CustomContentImpl){
            AIMMessage maimMessage = ((MessageDelegate) message).getMAIMMessage();
            try {
                byte[] binaryData = maimMessage.getContent().customContent.binaryData;
                JSONObject jsonCustom = JSON.parseObject(new String(binaryData));
                JSONArray attachments = jsonCustom.getJSONArray("attachments");
                String extenstion = attachments.getJSONObject(0).getString("extension");
                return JSON.parseObject(extenstion, SpaceFileDo.class);
            } catch (Exception e){
                ImLog.logError("IMUtils", "getSpaceFileDoFromMessage error:" + e.getMessage());
            }
        }
        return null;
    }

    private static FileInfo buildFileInfoFromReply(Message message, SourceMessage sourceMessage) {
        // Turns the file a reply quoted into an audit entry, rebuilding the source with
        // parseSourceMessage and reading its type through getNameScheme. Space files look up the
        // from dentry id in this message's local extras, keyed by the source dentry id. Images
        // read from the quote's reportTag message, and videos from the rebuilt source. fromCid is
        // set to the quoted conversation and callers clear it after use. Unsupported types give
        // null.
        FileInfo fileInfo = null;
        if (sourceMessage != null) {
            Message sourceMsg = parseSourceMessage(sourceMessage);
            BaseReplyMsgViewHolder.QuoteInfo quoteInfo = BaseReplyMsgViewHolder.getNameScheme(sourceMsg);
            int msgContentType = quoteInfo.messageType;
            if (msgContentType == 6003) {
                SpaceFileDo spaceFile = (SpaceFileDo) MessageExtras.getThirdPartyDo(sourceMsg);

                fileInfo = new FileInfo();
                fileInfo.fromDentryId = message.localExtras().get(spaceFile.dentryId);
                fileInfo.fileName = spaceFile.fileName;
                fileInfo.mediaId = spaceFile.mediaId;
                fileInfo.toDentryId = spaceFile.dentryId;
                fileInfo.toCid = message.conversation().conversationId();
                fileInfo.fromCid = spaceFile.cid;
            } else if (msgContentType == 2) {
                ImageInfoBuilder.ImageInfo imageInfo = quoteInfo.imageInfo;

                AIMMsgImageContent imageContent = ((MessageDelegate) imageInfo.reportTag).getMAIMMessage().getContent().imageContent;
                String thumbMediaId = ((MessageDelegate) imageInfo.reportTag).getMAIMMessage().extension.get("image_thumbnail_url");

                fileInfo = new FileInfo();
                fileInfo.fileName = imageContent.fileName;
                fileInfo.mediaId = imageContent.mediaId;
                fileInfo.msgType = "image";
                fileInfo.thumbMediaId = thumbMediaId;
                fileInfo.toCid = getMessageCid(message);
                fileInfo.fromCid = imageInfo.reportTag.conversation().conversationId();
            } else if (msgContentType == 103
                    || msgContentType == 202
                    || msgContentType == AIMMsgContentType.CONTENT_TYPE_VIDEO.getValue()) {
                AIMMsgVideoContent videoContent = ((MessageDelegate) sourceMsg).getMAIMMessage().getContent().videoContent;
                fileInfo = new FileInfo();
                fileInfo.fileName = videoContent.fileName;
                fileInfo.mediaId = videoContent.mediaId;
                fileInfo.msgType = "video";
                fileInfo.thumbMediaId = videoContent.coverMediaId;
                if (TextUtils.isEmpty(fileInfo.fileName)) {
                    String url = FileNameUtils.getFileName(videoContent.url);
                    fileInfo.fileName = url.substring(0, url.indexOf("?"));
                }
                fileInfo.toCid = getMessageCid(message);
                fileInfo.fromCid = sourceMsg.conversation().conversationId();
            } else {
                ImLog.logVerbose("IMUtils", "reply msgContent is unsupport:" + msgContentType + " item:" + sourceMessage);
            }
        }
        return fileInfo;
    }

    public static boolean isUploadAttachmentsDisabled() {
        // The local setting is the default, and the remote app_config value overrides it when
        // ConfigService is present. A true result means attachment upload is turned off.
        final boolean config = SettingUtil.getBoolean(Taurus9.StringIds.disable_upload_attachments, false);
        ConfigService configService = TaurusSdk.getService(ConfigService.class);

        if (configService != null) {
            return configService.getBoolean("app_config", "disable_upload_attachments", config);
        }
        return config;
    }

    /**
     * Whether a reply's source message of this content type is a file-like message (picture,
     * voice, video or file), whose quote has no plain text of its own.
     */
    public static boolean isFileSourceType(int sourceType) {
        return sourceType == AIMMsgContentType.CONTENT_TYPE_IMAGE.getValue()
                || sourceType == AIMMsgContentType.CONTENT_TYPE_AUDIO.getValue()
                || sourceType == AIMMsgContentType.CONTENT_TYPE_VIDEO.getValue()
                || sourceType == AIMMsgContentType.CONTENT_TYPE_FILE.getValue();
    }
}
