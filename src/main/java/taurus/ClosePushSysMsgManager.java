/*
 * Inserts a hint system message with one clickable link span into a conversation's message list,
 * but only when the conversation's peer id is on a configured list and the rule config has
 * positive day and week limits. The rule, id list and text come from ImConfigs as JSON, are parsed
 * on first use into three static caches, and are reused until clearCache runs. When either limit
 * is 1 the hint goes after the last message; otherwise findInsertIndex picks an anchor message and
 * the hint goes right after it. The hint is timestamped one millisecond after its anchor and
 * carries the mark value in its memory cache.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.SystemLinkDo;
import com.alibaba.android.dingtalkim.base.model.SystemLinkElementDo;
import com.alibaba.android.dingtalkim.functionaccount.model.SysMsgIndexModel;
import com.alibaba.android.dingtalkim.functionaccount.model.SysMsgRuleModel;
import com.alibaba.android.dingtalkim.functionaccount.model.SysMsgTextModel;
import com.alibaba.android.dingtalkim.functionaccount.model.SysMsgUidModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * <pre>
 *
 * 处理关闭推送提醒：命中名单的会话按云控规则在消息列表中插入一条系统消息
 *
 * </pre>
 *
 */
public class ClosePushSysMsgManager {
    // 云控配置缓存
    private static SysMsgUidModel uidModelCache;
    private static SysMsgRuleModel ruleModelCache;
    private static SysMsgTextModel textModelCache;


    /**
     * Changes data in place and treats its last element as the newest message, so the list is
     * expected in oldest-to-newest order; empty lists and unlisted conversations return before any
     * config is read.
     */
    public void appendClosePushMessage(List<Message> data, Conversation conversation, long mark) {
        if (CollectionUtils4.isEmpty((Collection) data)) {
            return;
        }

        if (!isConversationInWhiteList(conversation)) {
            return;
        }

        SysMsgRuleModel ruleModel = getRuleModel();
        // A missing rule, or a non-positive day or week limit, turns the feature off for this
        // call.
        if (ruleModel == null || ruleModel.dayLimit <= 0 || ruleModel.weekLimit <= 0) {
            FetchLog.log("ClosePushSysMsgManager", "showClosePushMessage, ruleModel == null || ruleModel.dayLimit <= 0 || ruleModel.weekLimit <= 0");
            return;
        }

        int size = data.size();
        // With a limit of 1 no window scan is needed: the last message is the anchor even if it is
        // itself a system message, and the hint is appended at the end.
        if (ruleModel.dayLimit == 1 || ruleModel.weekLimit == 1) {
            Message indexMsg = data.get(size - 1);
            Message message = buildClosePushMessage(conversation, indexMsg, mark);
            if (message == null) {
                FetchLog.log("ClosePushSysMsgManager", "showClosePushMessage, ruleModel.dayLimit == 1 message == null");
            } else {
                data.add(message);
            }
        } else {
            int insertIndex = findInsertIndex(data);

            // findInsertIndex returns -1 when no window matches, and in that case nothing is
            // inserted.
            if (insertIndex >= 0 && insertIndex < data.size()) {
                Message indexMsg = data.get(insertIndex);
                if (indexMsg == null) {
                    FetchLog.log("ClosePushSysMsgManager", "showClosePushMessage, indexMsg == null");
                    return;
                }
                Message message = buildClosePushMessage(conversation, indexMsg, mark);
                if (message == null) {
                    FetchLog.log("ClosePushSysMsgManager", "showClosePushMessage, message == null");
                } else {
                    // Inserting after the anchor keeps the list ordered, since the hint's
                    // timestamp is the anchor's plus one millisecond.
                    data.add(insertIndex + 1, message);
                }
            }
        }
    }

    /**
     * 逆序遍历消息列表，计算每条消息与最新消息的间隔天数，按规则确定插入位置，返回对应的消息index
     */
    private int findInsertIndex(List<Message> data) {
        // This is the last index, not the count; the newest message's time is the reference that
        // every interval is measured from.
        int messageSize = data.size() - 1;
        // 最近时间
        long current = data.get(messageSize).createdAt();
        long currentDay = startOfDay(current);
        List<SysMsgIndexModel> list = new ArrayList<>();
        // 逆序遍历
        for (int i = messageSize; i >= 0; i--) {
            Message msg = data.get(i);
            if (MessageUtils2.isSystemMessage(msg)) {
                continue;
            }
            long days = 0;
            // Natural-day mode compares the midnights of the two dates, so 23:50 and 00:10 the
            // next day are 1 day apart; otherwise elapsed time is divided by 24 hours and
            // truncated, giving 0 for the same pair.
            if (ImSwitchUtils.isNaturalDayIntervalEnabled()) {
                days = (currentDay - startOfDay(msg.createdAt())) / (1000 * 60 * 60 * 24);
            }else{
                days = (current - msg.createdAt()) / (1000 * 60 * 60 * 24);
            }
            list.add(new SysMsgIndexModel(i, days));
        }
        SysMsgRuleModel ruleModel = getRuleModel();
        int size = list.size();
        // Each entry i starts a window of dayLimit entries and another of weekLimit entries toward
        // older messages; ages do not decrease along the list. Example with dayLimit 3 and ages
        // [0,0,0,2]: at i=0 the entry at index 2 also has age 0, so the data index of the newest
        // message is returned.
        for (int i = 0; i < size; ++i) {
            SysMsgIndexModel curDay = list.get(i);
            long day1 = curDay.intervalDays;
            final int index1 = curDay.index;
            int day1Index = ruleModel.dayLimit + i - 1;
            int day7Index = ruleModel.weekLimit + i - 1;
            // The day test passes when the oldest message in the day window has the same age as
            // message i; the week test passes when the oldest message in the week window is under
            // 7 days older; either one selects message i.
            if (day1Index < size) {
                if ((list.get(day1Index).intervalDays - day1 == 0)
                        || (day7Index < size && list.get(day7Index).intervalDays - day1 < 7)) {
                    return index1;
                }
            }
            else if(day7Index < size && list.get(day7Index).intervalDays - day1 < 7){
                return index1;
            }
        }
        return -1;
    }

    /**
     * 用户是否命中名单
     */
    private boolean isConversationInWhiteList(Conversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            FetchLog.log("ClosePushSysMsgManager", "isConInWhiteList, conversationObject == null or cid is empty");
            return false;
        }
        SysMsgUidModel uidModel = getUidModel();
        if (uidModel == null || CollectionUtils4.isEmpty((Collection) uidModel.uidList)) {
            FetchLog.log("ClosePushSysMsgManager", "isConInWhiteList, uidModel == null or uidModel.uidList is empty");
            return false;
        }

         // The peer id is compared as its decimal string, so the configured ids must be plain
         // decimal strings for a match.
         String uid = String.valueOf(conversation.getPeerId());
        return uidModel.uidList.contains(uid);
    }

    /**
     * 构造关闭推送提示消息
     *
     * @param conversation 会话对象
     * @param msg          锚点消息
     * @return
     */
    private Message buildClosePushMessage(Conversation conversation, Message msg, long mark) {
        if (msg == null) {
            FetchLog.log("ClosePushSysMsgManager", "getDefaultClosePushMessage, message == null");
            return null;
        }
        // 构造和云控相关联的系统消息
        SysMsgTextModel sysMsgText = getTextModel();
        // The resource tip text has a {{link}} placeholder, which is replaced here by the resource
        // link label.
        String link = ResourceUtils.getString(ResourceIds.AltStringIds.dt_func_conv_close_push_action);
        String text = ResourceUtils.getString(ResourceIds.AltStringIds.dt_func_conv_close_push_tips).replace("{{link}}", link);
        if (sysMsgText != null) {
            String sysMsgTextStr = resolveText(sysMsgText.text);
            String sysMsgLink = resolveText(sysMsgText.link);

            // The configured text replaces the defaults only when both its text and its link
            // resolve to non-empty strings; otherwise the resource strings stay.
            if (!TextUtils.isEmpty(sysMsgTextStr) && !TextUtils.isEmpty(sysMsgLink)) {
                link = sysMsgLink;
                text = sysMsgTextStr.replace("{{link}}", sysMsgLink);
            }
        }
        // The span is placed on the first occurrence of the link label; configured text that has
        // neither the placeholder nor the label gives -1, and then no message is built.
        int loc = text.indexOf(link);
        if (loc < 0) {
            return null;
        }
        Message dismissMessage = MessageUtils2.createSystemMessage(conversation, text, msg.createdAt() + 1);

        SystemLinkDo dismiss = new SystemLinkDo();
        SystemLinkElementDo element = new SystemLinkElementDo();
        element.action = 10022;
        element.loc = loc;
        element.len = link.length();
        // The colour int is written as hex after a '#', so an ARGB value such as 0xFF1A2B3C
        // becomes "#ff1a2b3c".
        element.color = StringUtils3.concat("#", Integer.toHexString(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color)));
        dismiss.links = new SystemLinkElementDo[]{element};
        MessageExtras.setThirdPartyDo(dismissMessage, dismiss);
        // 写入memory cache
        dismissMessage.putMemoryCache("close_push_menu_seed", mark);
        return dismissMessage;
    }

    /**
     * 云控系统消息的第一部分
     */
    private static SysMsgRuleModel getRuleModel() {
        // An empty config string returns null and leaves nothing cached, so each later call reads
        // the config again until a value is present.
        if (ruleModelCache == null) {
            String configStr = ImConfigs.getClosePushSysMsgRule();
            if (TextUtils.isEmpty(configStr)) {
                return null;
            }

            ruleModelCache = JsonUtils.parseObject(configStr, SysMsgRuleModel.class);
        }

        return ruleModelCache;
    }

    /**
     * 云控系统消息的第二部分
     */
    private static SysMsgUidModel getUidModel() {
        if (uidModelCache == null) {
            String configStr = ImConfigs.getClosePushSysMsgUids();
            if (TextUtils.isEmpty(configStr)) {
                return null;
            }

            uidModelCache = JsonUtils.parseObject(configStr, SysMsgUidModel.class);
        }

        return uidModelCache;
    }

    /**
     * 云控系统消息的第三部分
     */
    private static SysMsgTextModel getTextModel() {
        if (textModelCache == null) {
            String configStr = ImConfigs.getClosePushSysMsgText();
            if (TextUtils.isEmpty(configStr)) {
                return null;
            }
            textModelCache = JsonUtils.parseObject(configStr, SysMsgTextModel.class);
        }

        return textModelCache;
    }

    private String resolveText(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // A locale-specific value is tried first; if that is empty, the string is parsed as a JSON
        // object and its "default" field is used. Empty input returns null.
        String result = LocaleJsonResolver.resolveDefaultLocale(jsonStr);
        if (TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JsonUtils.parseJSONObject(jsonStr);
            if (jsonObject != null) {
                result = jsonObject.getString("default");
            }
        }

        return result;
    }

    /**
     * 将时间都转成日期
     */
    private long startOfDay(long time) {
        // Uses the device's default time zone, so a day boundary means local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Dropping all three caches makes the next getter calls read and parse the config again.
     */
    public static void clearCache() {
        uidModelCache = null;
        ruleModelCache = null;
        textModelCache = null;
    }
}
