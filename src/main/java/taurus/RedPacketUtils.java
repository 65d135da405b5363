package taurus;

import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkim.views.EnterpriseB2CBannerView;
import com.alibaba.android.dingtalkim.views.EnterpriseBannerView;
import com.alibaba.android.dingtalkim.views.SelfHappyBannerView;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Conversation;

import taurus.ResourceIds.AltStringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RedPacketUtils {
    /**
     * Joins the cached nicknames of at most i receivers with the list separator. Receivers with no
     * cached profile or an empty nick are skipped, so fewer names may come back. A null body or
     * receivers array gives "".
     */
    public static String getReceiverNames(RedPacketsMessageBodyDo redPacketsMessageBodyDo, int i) {
        long j;
        DDStringBuilder dDStringBuilderProxy = DDStringBuilderProxy.getDDStringBuilder();
        String listSeparator = PunctuationUtils.getListSeparator();
        if (redPacketsMessageBodyDo == null || redPacketsMessageBodyDo.receivers == null) {
            j = 0;
        } else {
            j = (long) Math.min(i, redPacketsMessageBodyDo.receivers.length);
        }
        for (int i2 = 0; ((long) i2) < j; i2++) {
            UserProfileObject userProfileFromCache = ContactInterface.getInterfaceImpl().getUserProfileFromCache(redPacketsMessageBodyDo.receivers[i2]);
            if (!(userProfileFromCache == null || TextUtils.isEmpty(userProfileFromCache.nick))) {
                dDStringBuilderProxy.append(userProfileFromCache.nick).append(listSeparator);
            }
        }
        // Every append ends with a separator, so a non-empty builder always ends with one; strip
        // it. With ", ", "A, B, " has length 6, and deleting 4..6 leaves "A, B".
        int length = dDStringBuilderProxy.length();
        if (length > 0) {
            dDStringBuilderProxy.delete(length - listSeparator.length(), length);
        }
        return dDStringBuilderProxy.toString();
    }

    /**
     * Null when the current org employee extension or its org name is missing. Any exception,
     * including one from a null body, is traced and gives null.
     */
    public static String getOrgName(RedPacketsMessageBodyDo redPacketsMessageBodyDo) {
        String str = null;
        try {
            OrgEmployeeExtensionObject currentOrgEmployeeExtension = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(Long.valueOf(redPacketsMessageBodyDo.orgId));
            if (!(currentOrgEmployeeExtension == null || currentOrgEmployeeExtension.orgDetail == null || currentOrgEmployeeExtension.orgDetail.orgName == null)) {
                str = currentOrgEmployeeExtension.orgDetail.orgName;
            }
        } catch (Exception e) {
            TraceUtil.recordTrace("im", null, StringUtils3.join("getOrgName failed, error=", e.getMessage()));
        }
        return str;
    }

    /**
     * Same lookup as getOrgName, but returns the logo media id.
     */
    public static String getOrgIcon(RedPacketsMessageBodyDo redPacketsMessageBodyDo) {
        String str = null;
        try {
            OrgEmployeeExtensionObject currentOrgEmployeeExtension = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(Long.valueOf(redPacketsMessageBodyDo.orgId));
            if (!(currentOrgEmployeeExtension == null || currentOrgEmployeeExtension.orgDetail == null || currentOrgEmployeeExtension.orgDetail.logoMediaId == null)) {
                str = currentOrgEmployeeExtension.orgDetail.logoMediaId;
            }
        } catch (Exception e) {
            TraceUtil.recordTrace("im", null, StringUtils3.join("getOrgIcon failed, error=", e.getMessage()));
        }
        return str;
    }

    /**
     * Maps each parsed packet to its banner view class. All B2C packets are added first with no
     * cap, then normal packets only until the map holds 9. A null map gives null, unlike
     * getRedPacketsToShow.
     */
    public static HashMap<RedPacketsMessageBodyDo, Class> getBannerMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        HashMap<RedPacketsMessageBodyDo, Class> hashMap = new HashMap<>(16);
        String str = (String) map.get("enterprise_b2c_redpackets_list");
        if (!TextUtils.isEmpty(str)) {
            // Entries are joined by this separator and each is parsed as a query string. Entries
            // that don't parse are dropped.
            for (String parse : str.split("_repackets===repackets_")) {
                RedPacketsMessageBodyDo redPacketsMessageBodyDo = (RedPacketsMessageBodyDo) DoUtils.StringMap2Do(ChatUtils.parseMap(parse), RedPacketsMessageBodyDo.class);
                if (redPacketsMessageBodyDo != null) {
                    hashMap.put(redPacketsMessageBodyDo, EnterpriseB2CBannerView.class);
                }
            }
        }
        if (hashMap.size() >= 9) {
            return hashMap;
        }
        String str2 = (String) map.get("enterprise_redpackests_list");
        if (TextUtils.isEmpty(str2)) {
            return hashMap;
        }
        String[] split = str2.split("_repackets===repackets_");
        int length = split.length;
        for (int i = 0; i < length; i++) {
            RedPacketsMessageBodyDo redPacketsMessageBodyDo2 = (RedPacketsMessageBodyDo) DoUtils.StringMap2Do(ChatUtils.parseMap(split[i]), RedPacketsMessageBodyDo.class);
            if (redPacketsMessageBodyDo2 != null) {
                if (redPacketsMessageBodyDo2.isSelfHappyRedPacket()) {
                    // While the config is off, self-happy packets are left out entirely and don't
                    // count toward the 9.
                    if (!SelfHappyConfig.isEnabled()) {
                        continue;
                    } else {
                        hashMap.put(redPacketsMessageBodyDo2, SelfHappyBannerView.class);
                    }
                } else {
                    hashMap.put(redPacketsMessageBodyDo2, EnterpriseBannerView.class);
                }
                if (hashMap.size() >= 9) {
                    return hashMap;
                }
            }
        }
        return hashMap;
    }

    /**
     * Ordered list for display: all B2C packets first, then normal packets filling the remaining
     * slots up to 9. Never returns null.
     */
    public static List<RedPacketsMessageBodyDo> getRedPacketsToShow(Map<String, String> map) {
        ArrayList arrayList = new ArrayList();
        if (map == null) {
            return arrayList;
        }
        List<RedPacketsMessageBodyDo> b2cRedPackets = getB2cRedPackets(map);
        if (!CollectionUtils.isEmpty(b2cRedPackets)) {
            arrayList.addAll(b2cRedPackets);
        }
        if (arrayList.size() >= 9) {
            return arrayList;
        }
        List<RedPacketsMessageBodyDo> normalRedPackets = getNormalRedPackets(map);
        if (CollectionUtils.isEmpty(normalRedPackets)) {
            return arrayList;
        }
        // Example: 4 B2C and 7 normal packets give 5 normal, 9 in total. If the B2C packets alone
        // reached 9, the method has already returned.
        if (normalRedPackets.size() > 9 - arrayList.size()) {
            normalRedPackets = normalRedPackets.subList(0, 9 - arrayList.size());
        }
        arrayList.addAll(normalRedPackets);
        return arrayList;
    }

    private static List<RedPacketsMessageBodyDo> getB2cRedPackets(Map<String, String> map) {
        ArrayList arrayList = new ArrayList();
        if (map == null) {
            return arrayList;
        }
        String str = (String) map.get("enterprise_b2c_redpackets_list");
        if (!TextUtils.isEmpty(str)) {
            for (String parse : str.split("_repackets===repackets_")) {
                RedPacketsMessageBodyDo redPacketsMessageBodyDo = (RedPacketsMessageBodyDo) DoUtils.StringMap2Do(ChatUtils.parseMap(parse), RedPacketsMessageBodyDo.class);
                if (redPacketsMessageBodyDo != null) {
                    arrayList.add(redPacketsMessageBodyDo);
                }
            }
        }
        return arrayList;
    }

    private static List<RedPacketsMessageBodyDo> getNormalRedPackets(Map<String, String> map) {
        ArrayList arrayList = new ArrayList();
        if (map == null) {
            return arrayList;
        }
        String str = (String) map.get("enterprise_redpackests_list");
        if (!TextUtils.isEmpty(str)) {
            for (String parse : str.split("_repackets===repackets_")) {
                RedPacketsMessageBodyDo redPacketsMessageBodyDo = (RedPacketsMessageBodyDo) DoUtils.StringMap2Do(ChatUtils.parseMap(parse), RedPacketsMessageBodyDo.class);
                if (redPacketsMessageBodyDo != null) {
                    if (redPacketsMessageBodyDo.isSelfHappyRedPacket()) {
                        if (SelfHappyConfig.isEnabled()) {
                            arrayList.add(redPacketsMessageBodyDo);
                        }
                    } else {
                        arrayList.add(redPacketsMessageBodyDo);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Removes at most one packet whose clusterid equals str, searching the B2C list first. A B2C
     * hit is written back and the normal list is left untouched. A null or empty str removes
     * nothing.
     */
    public static void removeRedPacket(Conversation conversation, String str) {
        boolean z;
        if (conversation != null) {
            boolean z2 = false;
            List<RedPacketsMessageBodyDo> b2cRedPackets = getB2cRedPackets(conversation.localExtras());
            if (CollectionUtils.isEmpty(b2cRedPackets)) {
                z = false;
            } else {
                Iterator<RedPacketsMessageBodyDo> it = b2cRedPackets.iterator();
                while (true) {
                    if (it.hasNext()) {
                        RedPacketsMessageBodyDo next = it.next();
                        if (next != null && !TextUtils.isEmpty(str) && str.equals(next.clusterid)) {
                            // Breaking right after the removal keeps the iterator from being used
                            // after the list changed.
                            b2cRedPackets.remove(next);
                            z = true;
                            break;
                        }
                    } else {
                        z = false;
                        break;
                    }
                }
                if (z) {
                    conversation.updateLocalExtras("enterprise_b2c_redpackets_list", serializeRedPackets(b2cRedPackets));
                    return;
                }
            }
            List<RedPacketsMessageBodyDo> normalRedPackets = getNormalRedPackets(conversation.localExtras());
            if (!CollectionUtils.isEmpty(normalRedPackets)) {
                Iterator<RedPacketsMessageBodyDo> it2 = normalRedPackets.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        RedPacketsMessageBodyDo next2 = it2.next();
                        if (next2 != null && !TextUtils.isEmpty(str) && str.equals(next2.clusterid)) {
                            normalRedPackets.remove(next2);
                            z2 = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (z2) {
                    conversation.updateLocalExtras("enterprise_redpackests_list", serializeRedPackets(normalRedPackets));
                }
            }
        }
    }

    /**
     * Joins the JSON of each packet with the list separator, with none after the last. A null
     * element leaves an empty segment between separators. An empty or null list gives null, so
     * removing the last packet stores null.
     */
    private static String serializeRedPackets(List<RedPacketsMessageBodyDo> list) {
        String str = null;
        if (!CollectionUtils.isEmpty(list)) {
            DDStringBuilder dDStringBuilder = new DDStringBuilder();
            int i = 0;
            while (((long) i) <= ((long) list.size()) - 1) {
                RedPacketsMessageBodyDo redPacketsMessageBodyDo = list.get(i);
                if (redPacketsMessageBodyDo != null) {
                    dDStringBuilder.append(JsonUtils2.toJson(redPacketsMessageBodyDo));
                }
                if (i != list.size() - 1) {
                    dDStringBuilder.append("_repackets===repackets_");
                }
                i++;
            }
            str = dDStringBuilder.toString();
        }
        return str;
    }

    /**
     * A non-empty str always wins. Otherwise type 2 gives the enterprise hint, "red_packet_bomb"
     * gives the new-year text, and anything else gives the random hint.
     */
    public static String getHintText(String str, int i, String str2) {
        if (i == 2) {
            if (TextUtils.isEmpty(str)) {
                return AppContext2.getInstance().getApplication().getString(AltStringIds.redpackets_enterprise_hint);
            }
            return str;
        } else if (!TextUtils.isEmpty(str)) {
            return str;
        } else {
            if (TextUtils.equals(str2, "red_packet_bomb")) {
                return AppContext2.getInstance().getApplication().getString(AltStringIds.dt_dingtalk_for_happy_new_year);
            }
            return AppContext2.getInstance().getApplication().getString(AltStringIds.redpackets_random_hint);
        }
    }

    /**
     * Empty strings read back as no packets, because the readers skip empty values.
     */
    public static void clearRedPackets(Conversation conversation) {
        if (conversation != null) {
            conversation.updateLocalExtras("enterprise_redpackests_list", "");
            conversation.updateLocalExtras("enterprise_b2c_redpackets_list", "");
        }
    }

    /**
     * Mutates and returns the same body. When the theme JSON parses, all three theme fields are
     * overwritten, with null for any key it lacks. JSON that fails to parse is not caught here.
     */
    public static RedPacketsMessageBodyDo applyThemeFromExtras(RedPacketsMessageBodyDo redPacketsMessageBodyDo, Map<String, String> map) {
        if (!(redPacketsMessageBodyDo == null || map == null || map.isEmpty())) {
            String str = (String) map.get("red_packet_theme");
            if (!TextUtils.isEmpty(str)) {
                JSONObject parseObject = JSON.parseObject(str);
                if (parseObject != null) {
                    redPacketsMessageBodyDo.customThemeTitle = parseObject.getString("customized_theme_title");
                    redPacketsMessageBodyDo.customThemeMediaId = parseObject.getString("customized_cover");
                    redPacketsMessageBodyDo.customThemeId = parseObject.getString("customized_theme_id");
                }
            }
        }
        return redPacketsMessageBodyDo;
    }
}
