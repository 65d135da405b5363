/*
 * Reads, trims and rewrites the red-packet lists kept in local extras, such as a conversation's,
 * and looks up receiver names, org details, hint texts and themes for showing them. Each list is
 * one string of entries joined by a fixed separator. Each entry is parsed by ChatUtils.parseMap
 * and DoUtils.StringMap2Do into a RedPacketsMessageBodyDo, while serializeRedPackets writes
 * entries back as JSON joined by the same separator. There are two lists, B2C and normal: readers
 * take B2C packets first, and the display helpers stop at 9 once B2C packets are counted.
 * Self-happy packets in the normal list count only while SelfHappyConfig is enabled.
 */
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
     * Joins the cached nicknames of at most maxCount receivers with the list separator. Receivers with no
     * cached profile or an empty nick are skipped, so fewer names may come back. A null body or
     * receivers array gives "".
     */
    public static String getReceiverNames(RedPacketsMessageBodyDo redPacketsMessageBodyDo, int maxCount) {
        long receiverCount;
        DDStringBuilder names = DDStringBuilderProxy.getDDStringBuilder();
        String listSeparator = PunctuationUtils.getListSeparator();
        // A null body or receivers array leaves the count at 0, so the loop never reads receivers.
        if (redPacketsMessageBodyDo == null || redPacketsMessageBodyDo.receivers == null) {
            receiverCount = 0;
        } else {
            // Example: maxCount 3 with 5 receivers looks up only the first 3.
            receiverCount = (long) Math.min(maxCount, redPacketsMessageBodyDo.receivers.length);
        }
        for (int i = 0; ((long) i) < receiverCount; i++) {
            UserProfileObject userProfileFromCache = ContactInterface.getInterfaceImpl().getUserProfileFromCache(redPacketsMessageBodyDo.receivers[i]);
            if (!(userProfileFromCache == null || TextUtils.isEmpty(userProfileFromCache.nick))) {
                names.append(userProfileFromCache.nick).append(listSeparator);
            }
        }
        int length = names.length();
        if (length > 0) {
            // Every appended name is followed by a separator, so a non-empty builder always ends
            // with one, and deleting that many characters removes exactly the trailing separator.
            names.delete(length - listSeparator.length(), length);
        }
        return names.toString();
    }

    /**
     * Looks up the current user's employee extension for the body's orgId and returns its org
     * name. A missing extension, detail or name gives null, and any exception, including one from
     * a null body, is logged and gives null.
     */
    public static String getOrgName(RedPacketsMessageBodyDo redPacketsMessageBodyDo) {
        String orgName = null;
        try {
            OrgEmployeeExtensionObject currentOrgEmployeeExtension = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(Long.valueOf(redPacketsMessageBodyDo.orgId));
            if (!(currentOrgEmployeeExtension == null || currentOrgEmployeeExtension.orgDetail == null || currentOrgEmployeeExtension.orgDetail.orgName == null)) {
                orgName = currentOrgEmployeeExtension.orgDetail.orgName;
            }
        } catch (Exception e) {
            TraceUtil.recordTrace("im", null, StringUtils3.join("getOrgName failed, error=", e.getMessage()));
        }
        return orgName;
    }

    /**
     * Same lookup as getOrgName, returning the org's logo media id instead.
     */
    public static String getOrgIcon(RedPacketsMessageBodyDo redPacketsMessageBodyDo) {
        String logoMediaId = null;
        try {
            OrgEmployeeExtensionObject currentOrgEmployeeExtension = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(Long.valueOf(redPacketsMessageBodyDo.orgId));
            if (!(currentOrgEmployeeExtension == null || currentOrgEmployeeExtension.orgDetail == null || currentOrgEmployeeExtension.orgDetail.logoMediaId == null)) {
                logoMediaId = currentOrgEmployeeExtension.orgDetail.logoMediaId;
            }
        } catch (Exception e) {
            TraceUtil.recordTrace("im", null, StringUtils3.join("getOrgIcon failed, error=", e.getMessage()));
        }
        return logoMediaId;
    }

    /**
     * Maps each parsed packet to the banner view class that shows it: B2C packets first, then
     * self-happy or enterprise banners. Null extras give null, unlike getRedPacketsToShow, which
     * gives an empty list. A HashMap keeps no order, so the B2C-first rule decides only which
     * packets make the cut.
     */
    public static HashMap<RedPacketsMessageBodyDo, Class> getBannerMap(Map<String, String> localExtras) {
        if (localExtras == null) {
            return null;
        }
        HashMap<RedPacketsMessageBodyDo, Class> bannerMap = new HashMap<>(16);
        String b2cList = localExtras.get("enterprise_b2c_redpackets_list");
        if (!TextUtils.isEmpty(b2cList)) {
            // String.split takes a regex, and this separator has no regex metacharacters, so it
            // splits on the literal text; entries that do not parse into a body are skipped.
            for (String entry : b2cList.split("_repackets===repackets_")) {
                RedPacketsMessageBodyDo b2cPacket = DoUtils.StringMap2Do(ChatUtils.parseMap(entry), RedPacketsMessageBodyDo.class);
                if (b2cPacket != null) {
                    bannerMap.put(b2cPacket, EnterpriseB2CBannerView.class);
                }
            }
        }
        // Every B2C entry is kept even past 9, and the cap only stops normal packets. Example: 3
        // B2C and 10 normal packets add 6 normal ones and return at 9.
        if (bannerMap.size() >= 9) {
            return bannerMap;
        }
        String normalList = localExtras.get("enterprise_redpackests_list");
        if (TextUtils.isEmpty(normalList)) {
            return bannerMap;
        }
        String[] normalEntries = normalList.split("_repackets===repackets_");
        int length = normalEntries.length;
        for (int i = 0; i < length; i++) {
            RedPacketsMessageBodyDo normalPacket = DoUtils.StringMap2Do(ChatUtils.parseMap(normalEntries[i]), RedPacketsMessageBodyDo.class);
            if (normalPacket != null) {
                if (normalPacket.isSelfHappyRedPacket()) {
                    // A self-happy packet is dropped while SelfHappyConfig is disabled and does
                    // not count toward the cap.
                    if (!SelfHappyConfig.isEnabled()) {
                        continue;
                    } else {
                        bannerMap.put(normalPacket, SelfHappyBannerView.class);
                    }
                } else {
                    bannerMap.put(normalPacket, EnterpriseBannerView.class);
                }
                if (bannerMap.size() >= 9) {
                    return bannerMap;
                }
            }
        }
        return bannerMap;
    }

    /**
     * Returns B2C packets first, then normal ones trimmed so that the total is at most 9 when the
     * B2C packets alone number fewer than 9. Null extras give an empty list.
     */
    public static List<RedPacketsMessageBodyDo> getRedPacketsToShow(Map<String, String> localExtras) {
        ArrayList redPackets = new ArrayList();
        if (localExtras == null) {
            return redPackets;
        }
        List<RedPacketsMessageBodyDo> b2cRedPackets = getB2cRedPackets(localExtras);
        if (!CollectionUtils.isEmpty(b2cRedPackets)) {
            redPackets.addAll(b2cRedPackets);
        }
        if (redPackets.size() >= 9) {
            return redPackets;
        }
        List<RedPacketsMessageBodyDo> normalRedPackets = getNormalRedPackets(localExtras);
        if (CollectionUtils.isEmpty(normalRedPackets)) {
            return redPackets;
        }
        // Example: 4 B2C and 7 normal packets leave room for 5, so subList keeps the first 5
        // normal ones and the total is 9.
        if (normalRedPackets.size() > 9 - redPackets.size()) {
            normalRedPackets = normalRedPackets.subList(0, 9 - redPackets.size());
        }
        redPackets.addAll(normalRedPackets);
        return redPackets;
    }

    /**
     * Parses every B2C entry that yields a body, with no cap.
     */
    private static List<RedPacketsMessageBodyDo> getB2cRedPackets(Map<String, String> localExtras) {
        ArrayList b2cPackets = new ArrayList();
        if (localExtras == null) {
            return b2cPackets;
        }
        String b2cList = localExtras.get("enterprise_b2c_redpackets_list");
        if (!TextUtils.isEmpty(b2cList)) {
            for (String entry : b2cList.split("_repackets===repackets_")) {
                RedPacketsMessageBodyDo redPacket = DoUtils.StringMap2Do(ChatUtils.parseMap(entry), RedPacketsMessageBodyDo.class);
                if (redPacket != null) {
                    b2cPackets.add(redPacket);
                }
            }
        }
        return b2cPackets;
    }

    /**
     * Parses normal entries and keeps self-happy packets only while SelfHappyConfig is enabled.
     */
    private static List<RedPacketsMessageBodyDo> getNormalRedPackets(Map<String, String> localExtras) {
        ArrayList normalPackets = new ArrayList();
        if (localExtras == null) {
            return normalPackets;
        }
        String normalList = localExtras.get("enterprise_redpackests_list");
        if (!TextUtils.isEmpty(normalList)) {
            for (String entry : normalList.split("_repackets===repackets_")) {
                RedPacketsMessageBodyDo redPacket = DoUtils.StringMap2Do(ChatUtils.parseMap(entry), RedPacketsMessageBodyDo.class);
                if (redPacket != null) {
                    if (redPacket.isSelfHappyRedPacket()) {
                        if (SelfHappyConfig.isEnabled()) {
                            normalPackets.add(redPacket);
                        }
                    } else {
                        normalPackets.add(redPacket);
                    }
                }
            }
        }
        return normalPackets;
    }

    /**
     * Removes at most one packet whose clusterid equals clusterId, searching the B2C list first. A B2C
     * hit is written back and the normal list is left untouched. A null or empty clusterId removes
     * nothing.
     */
    public static void removeRedPacket(Conversation conversation, String clusterId) {
        boolean removedB2c;
        if (conversation != null) {
            boolean removedNormal = false;
            // The list is parsed afresh from the extras, so a removal lasts only once it is
            // serialized and written back.
            List<RedPacketsMessageBodyDo> b2cRedPackets = getB2cRedPackets(conversation.localExtras());
            if (CollectionUtils.isEmpty(b2cRedPackets)) {
                removedB2c = false;
            } else {
                Iterator<RedPacketsMessageBodyDo> it = b2cRedPackets.iterator();
                while (true) {
                    if (it.hasNext()) {
                        RedPacketsMessageBodyDo next = it.next();
                        if (next != null && !TextUtils.isEmpty(clusterId) && clusterId.equals(next.clusterid)) {
                            // The removal goes through the list, not the iterator, so the loop
                            // must stop at once; another next() on the changed list would throw
                            // ConcurrentModificationException.
                            b2cRedPackets.remove(next);
                            removedB2c = true;
                            break;
                        }
                    } else {
                        removedB2c = false;
                        break;
                    }
                }
                if (removedB2c) {
                    // Removing the only packet leaves an empty list, which serializeRedPackets
                    // turns into null.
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
                        if (next2 != null && !TextUtils.isEmpty(clusterId) && clusterId.equals(next2.clusterid)) {
                            // Same list-then-break pattern as the B2C loop.
                            normalRedPackets.remove(next2);
                            removedNormal = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (removedNormal) {
                    conversation.updateLocalExtras("enterprise_redpackests_list", serializeRedPackets(normalRedPackets));
                }
            }
        }
    }

    /**
     * Writes each non-null packet as JSON and joins the results with the separator the readers
     * split on; a null or empty list gives null.
     */
    private static String serializeRedPackets(List<RedPacketsMessageBodyDo> list) {
        String serialized = null;
        if (!CollectionUtils.isEmpty(list)) {
            DDStringBuilder dDStringBuilder = new DDStringBuilder();
            int i = 0;
            while (((long) i) <= ((long) list.size()) - 1) {
                RedPacketsMessageBodyDo redPacketsMessageBodyDo = list.get(i);
                if (redPacketsMessageBodyDo != null) {
                    dDStringBuilder.append(JsonUtils2.toJson(redPacketsMessageBodyDo));
                }
                // The separator follows every entry but the last, even a null one. Example: [a,
                // null, b] gives the JSON of a, two separators, then the JSON of b.
                if (i != list.size() - 1) {
                    dDStringBuilder.append("_repackets===repackets_");
                }
                i++;
            }
            serialized = dDStringBuilder.toString();
        }
        return serialized;
    }

    /**
     * A non-empty congrats always wins. Otherwise type 2 gives the enterprise hint, "red_packet_bomb"
     * gives the new-year text, and anything else gives the random hint.
     */
    public static String getHintText(String congrats, int type, String packetKind) {
        // Type 2 never reaches the packetKind check, and a non-empty congrats is returned on both
        // branches.
        if (type == 2) {
            if (TextUtils.isEmpty(congrats)) {
                return AppContext2.getInstance().getApplication().getString(AltStringIds.redpackets_enterprise_hint);
            }
            return congrats;
        } else if (!TextUtils.isEmpty(congrats)) {
            return congrats;
        } else {
            if (TextUtils.equals(packetKind, "red_packet_bomb")) {
                return AppContext2.getInstance().getApplication().getString(AltStringIds.dt_dingtalk_for_happy_new_year);
            }
            return AppContext2.getInstance().getApplication().getString(AltStringIds.redpackets_random_hint);
        }
    }

    /**
     * Empty strings read as no list, so both readers then find no packets.
     */
    public static void clearRedPackets(Conversation conversation) {
        if (conversation != null) {
            conversation.updateLocalExtras("enterprise_redpackests_list", "");
            conversation.updateLocalExtras("enterprise_b2c_redpackets_list", "");
        }
    }

    /**
     * Copies the custom title, cover media id and theme id from the red_packet_theme JSON onto the
     * body and returns the same object. A key missing from the JSON sets its field to null,
     * because fastjson's getString returns null for it. A body with no theme entry is left
     * unchanged.
     */
    public static RedPacketsMessageBodyDo applyThemeFromExtras(RedPacketsMessageBodyDo redPacketsMessageBodyDo, Map<String, String> localExtras) {
        if (!(redPacketsMessageBodyDo == null || localExtras == null || localExtras.isEmpty())) {
            String themeJson = localExtras.get("red_packet_theme");
            if (!TextUtils.isEmpty(themeJson)) {
                JSONObject theme = JSON.parseObject(themeJson);
                if (theme != null) {
                    redPacketsMessageBodyDo.customThemeTitle = theme.getString("customized_theme_title");
                    redPacketsMessageBodyDo.customThemeMediaId = theme.getString("customized_cover");
                    redPacketsMessageBodyDo.customThemeId = theme.getString("customized_theme_id");
                }
            }
        }
        return redPacketsMessageBodyDo;
    }
}
