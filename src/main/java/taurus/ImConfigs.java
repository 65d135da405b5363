/*
 * Reads IM settings from the remote config services, supplying built-in defaults when a key is
 * unset. Most getters are single lookups. Three keep static caches: the interactive card blacklist
 * is reparsed only when its raw config string changes, the voice translate threshold is parsed
 * once per process, and message menu extension configs are cached per conversation id. The system
 * function account list comes from one of two config sources depending on a switch.
 */
package taurus;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.menu.model.ChatMenuConfigObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImConfigs {

    /**
     * Default plus-one config: a JSON object holding a keywords array of keyword and uniqueKey
     * pairs.
     */
    private static final String SMART_MESSAGE_PLUS_ONE_DEFAULT =
            "{\"keywords\":[{\"keyword\":\"\u751f\u65e5\u5feb\u4e50\",\"uniqueKey\":\"1\"},{\"keyword\":\"\u5468\u5e74\u5feb\u4e50\",\"uniqueKey\":\"2\"},{\"keyword\":\"\u6b22\u8fce\u65b0\u540c\u4e8b\",\"uniqueKey\":\"3\"}]}";

    /**
     * Default JSON array of numeric account ids, used only as the fallback of the Gaea lookup.
     */
    private static final String DEFAULT_SYS_FUNC_ACCOUNTS_COMMON =
            "[586669222,753071186,525670022,20991,288085021,659392009,168717220,20989,321586478,540577057,479562003,555539045,1652591755,575845019,2235134327,2141039803,725798881,2235631237,2183627313,2141423168,2167403435,758042573,20999,972502383]";

    /**
     * Jump url forced onto every menu config entry when the dev mode is 1.
     */
    private static final String QUICK_OPERATION_URL_PRE = "https://pre-h5.app.example/im/quick-operation.html";

    public static String getMessagePlusOneConfig() {
        return GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.MESSAGE_PLUS_ONE_CONFIG, SMART_MESSAGE_PLUS_ONE_DEFAULT);
    }

    public static String getEmendEntranceConversation() {
        return GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.EMEND_ENTRANCE_CONVERSATION, "");
    }

    public static String getClosePushSysMsgUids() {
        return GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.CLOSE_PUSH_SYS_MSG_UIDS, "");
    }

    public static String getClosePushSysMsgText() {
        return GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.CLOSE_PUSH_SYS_MSG_TEXT, "");
    }

    public static String getClosePushSysMsgRule() {
        return GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.CLOSE_PUSH_SYS_MSG_RULE, "{\"dayLimit\":3, \"weekLimit\":10}");
    }

    public static String getMsgNotifyOptSenderTypeList() {
        return GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.MSG_NOTIFY_OPT_SENDER_TYPE_LIST, "{\"userTypes\":[0,10]}");
    }

    /**
     * Raw blacklist string last parsed; it is compared on each call so the list is rebuilt only
     * when the config changes.
     */
    private static volatile String lastBlacklistConfig;
    /**
     * Parsed (miniAppId, widgetName) pairs; being copy-on-write, each iteration works on a stable
     * snapshot even while another call rebuilds the list.
     */
    private static final List<Pair<String, String>> interactiveCardBlacklist = new CopyOnWriteArrayList<Pair<String, String>>();
    /**
     * Returns true only for an interactive card whose app id and widget name both equal one
     * blacklisted pair. Example: config [{"miniAppId":"a","widgetName":"w"}] matches a card with
     * app id a and widget w, but not one with app id a and widget v.
     */
    public static boolean isInteractiveCardInBlackList(Message msg) {
        if (null == msg || !(msg.messageContent() instanceof MessageContent.InteractiveCardContent)) {
            return false;
        }
        String blackListConfig = MainModuleInterface.getInterfaceImpl().getLemonStringValue("im", "interactive_card_blacklist", "");
        // The string is stored before parsing, so a malformed config is not reparsed on every
        // call; it just leaves the list empty or partial.
        if (!blackListConfig.equals(lastBlacklistConfig)) {
            lastBlacklistConfig = blackListConfig;
            interactiveCardBlacklist.clear();
            if (!TextUtils.isEmpty(blackListConfig)) {
                try {
                    JSONArray jsonArray = new JSONArray(blackListConfig);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String appId = jsonObject.getString("miniAppId");
                        String widgetName = jsonObject.getString("widgetName");
                        // Entries with an empty field are dropped; a missing key makes getString
                        // throw, which ends parsing and keeps the entries read so far.
                        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(widgetName)) {
                            interactiveCardBlacklist.add(new Pair<String, String>(appId, widgetName));
                        }
                    }
                } catch (Exception e) {
                    TraceUtil.recordTrace("im", null, "[isInteractiveCardInBlackList]parse interactive card black config failed: " + e.getMessage());
                }
            }
        }

        // An empty list means nothing is blocked, and the content cast is skipped.
        if (!interactiveCardBlacklist.isEmpty()) {
            MessageContent.InteractiveCardContent cardContent = (MessageContent.InteractiveCardContent)msg.messageContent();
            String appId = cardContent.getAppId();
            String widgetName = cardContent.getWidgetName();
            for (Pair<String, String> entry: interactiveCardBlacklist) {
                // Stored fields are never empty, so a null app id or widget name from the card
                // simply fails to match.
                if (entry.first.equals(appId) && entry.second.equals(widgetName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getSysFuncAccountsCommon() {
        // The switch picks the source: Gaea with the built-in id list as default, or Lemon with an
        // empty default.
        if (ImSwitchUtils.funcAccountNotifyPushCfgUpdateEnabled()) {
            return GaeaConfigInterface.getInterfaceImpl().getStringValue(GaeaConfigKey.SYS_FUNC_ACCOUNTS_COMMON, DEFAULT_SYS_FUNC_ACCOUNTS_COMMON);
        } else {
            return ConfigInterface.getInterfaceImpl().getLemonStringValue(ConfigKey.SYS_FUNC_ACCOUNTS_COMMON, "");
        }
    }

    /**
     * Null until first read; after that the parsed value is kept for the process lifetime even if
     * the config changes.
     */
    private static Long voiceTranslateNewUserTime = null;
    public static long getVoiceTranslateNewUserTime() {
        if (null == voiceTranslateNewUserTime) {
            voiceTranslateNewUserTime = NumberUtils.parseLong(GaeaConfigInterface.getInterfaceImpl().getStringValue("im", "voice_translate_opt_new_user_config_common", ""), 1618761600000L);
        }
        return voiceTranslateNewUserTime;
    }

    /**
     * Keyed by conversation id plus a suffix, and entries are never evicted; a null parse result
     * is stored but reads back as null, so it is fetched again next time.
     */
    private static Map<String, List<ChatMenuConfigObject>> menuExtConfigCache = new HashMap<>();



    /**
     * Returns null for conversation id 0, when the switch is off, or when the config is empty;
     * otherwise the parsed list, cached per conversation. The switch is checked before the cache,
     * so turning it off hides cached lists too.
     */
    public static List<ChatMenuConfigObject> getMsgMenuExtConfig(long conversationId) {
        if (conversationId == 0) {
            return null;
        }
        if (!ImSwitchUtils.chatMenuExtConfigEnabled()) {
            return null;
        }
        String key = conversationId + "_msg_menu_ext_config_common";
        List<ChatMenuConfigObject> ret = menuExtConfigCache.get(key);
        if (ret != null) {
            return ret;
        }
        // The conversation id is passed to the lookup, so each conversation can have its own
        // config.
        String configStr = GaeaConfigInterface.getInterfaceImpl().getStringValue("im", "msg_menu_ext_config_common", conversationId, "");
        Logger3.log("IMGrayConfigUtil", new String[]{"msg ext config str:", configStr});
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }
        List<ChatMenuConfigObject> cmcos = JsonUtils.parseArray(configStr, ChatMenuConfigObject.class);
        // In dev mode 1 every non-null entry's jump url is replaced before caching, so the cached
        // list keeps the replaced url.
        if (ContactInterface.getInterfaceImpl().getDevMode() == 1) {
            if (cmcos != null) {
                for (ChatMenuConfigObject chatMenuConfigObject : cmcos) {
                    if (chatMenuConfigObject == null) {
                        continue;
                    }
                    chatMenuConfigObject.mJumpUrl = QUICK_OPERATION_URL_PRE;
                }
            }
        }
        Logger3.log("IMGrayConfigUtil", "msg ext config object:" + cmcos);
        menuExtConfigCache.put(key, cmcos);
        return cmcos;
    }
}
