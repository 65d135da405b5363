/*
 * Reads group-bill data carried on IM messages and keeps a per-conversation list of pending bills
 * in the conversation's local extras under "group_bill_pay_list". Each stored bill is a
 * GroupBillDo flattened to a string map, encoded with ChatUtils.encodeMap and joined with the
 * "_bills===bills_" separator. parseBills and parseBillBannerMap decode that value, saveBills and
 * clearBills rewrite it, and removeBill and onBillMessageRemoved parse it, drop one entry and
 * write it back. collectBillExtras gathers unpaid bills from messages into a caller-held map
 * rather than writing directly. Status helpers read message private extensions, and the last two
 * methods build signed payment parameters.
 */
package taurus;

import android.app.Activity;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.model.GroupBillAmount;
import com.alibaba.android.dingtalkim.base.model.GroupBillDo;
import com.alibaba.android.dingtalkim.models.idl.GroupBillPayRequestModel;
import com.alibaba.android.dingtalkim.views.BillBannerView;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupBillUtils {
    /**
     * Returns 0 when the message carries no GroupBillDo; otherwise the creatorUid string is parsed
     * by NumberUtils.parseLong.
     */
    public static long getCreatorUid(Message message) {
        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        if (!(thirdPartyDo instanceof GroupBillDo)) {
            return 0;
        }
        return NumberUtils.parseLong(((GroupBillDo) thirdPartyDo).creatorUid);
    }

    /**
     * Null when the message's third-party object is not a GroupBillDo.
     */
    public static String getGroupBillName(Message message) {
        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        if (!(thirdPartyDo instanceof GroupBillDo)) {
            return null;
        }
        return ((GroupBillDo) thirdPartyDo).groupBillName;
    }

    /**
     * Scans the per-member amounts for the first entry whose uid equals the signed-in user,
     * skipping null entries. Null means the message has no bill or the current user has no amount
     * on it; isBillClosed treats that as closed, and the unpaid checks skip such bills.
     */
    public static String getCurrentUserAmount(Message message) {
        GroupBillDo groupBillDo = getGroupBillDo(message);
        if (!(groupBillDo == null || groupBillDo.bill == null)) {
            long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
            for (GroupBillAmount groupBillAmount : groupBillDo.bill) {
                if (!(groupBillAmount == null || groupBillAmount.uid != currentUid)) {
                    return groupBillAmount.amount;
                }
            }
        }
        return null;
    }

    /**
     * Number of per-member entries; 0 for a missing bill or a missing list.
     */
    public static int getBillCount(Message message) {
        GroupBillDo groupBillDo = getGroupBillDo(message);
        if (groupBillDo != null) {
            if (groupBillDo.bill != null) {
                return groupBillDo.bill.size();
            }
        }
        return 0;
    }

    private static GroupBillDo getGroupBillDo(Message message) {
        Object thirdPartyDo = MessageExtras.getThirdPartyDo(message);
        return !(thirdPartyDo instanceof GroupBillDo) ? null : (GroupBillDo) thirdPartyDo;
    }

    /**
     * Decodes like parseBills, but each bill becomes a key mapped to BillBannerView.class. The
     * LinkedHashMap keeps the stored order, so iteration follows the order in which saveBills or
     * appendBillToExtras wrote the entries.
     */
    public static HashMap<GroupBillDo, Class> parseBillBannerMap(Map<String, String> map) {
        HashMap<GroupBillDo, Class> bannerMap = new LinkedHashMap<>(16);
        if (map == null) {
            return bannerMap;
        }
        String billList = map.get("group_bill_pay_list");
        if (TextUtils.isEmpty(billList)) {
            return bannerMap;
        }
        for (String entry : billList.split("_bills===bills_")) {
            GroupBillDo groupBillDo = DoUtils.StringMap2Do(ChatUtils.parseMap(entry), GroupBillDo.class);
            if (groupBillDo != null) {
                bannerMap.put(groupBillDo, BillBannerView.class);
            }
        }
        return bannerMap;
    }

    /**
     * Deletes the first stored bill whose messageId matches and writes the list back. An emptied
     * list is cleared rather than saved, because saveBills ignores empty lists. If nothing
     * matches, the extras are left untouched.
     */
    public static void removeBill(Conversation conversation, String messageId) {
        if (conversation != null && !TextUtils.isEmpty(messageId)) {
            List<GroupBillDo> parseBills = parseBills(conversation.localExtras());
            if (CollectionUtils.isEmpty(parseBills)) {
                return;
            }
            boolean removed = false;
            for (GroupBillDo groupBillDo : parseBills) {
                if (groupBillDo != null && messageId.equals(groupBillDo.messageId)) {
                    removed = true;
                    // Removing inside the for-each works only because the loop breaks right after;
                    // continuing the iteration would throw ConcurrentModificationException.
                    parseBills.remove(groupBillDo);
                    break;
                }
            }
            if (removed) {
                if (parseBills.isEmpty()) {
                    clearBills(conversation);
                } else {
                    saveBills(conversation, parseBills);
                }
            }
        }
    }

    /**
     * Never returns null: a null map or a missing or empty value yields an empty mutable list.
     * Entries are split on the separator and decoded one by one, and any entry DoUtils cannot turn
     * into a GroupBillDo is dropped; "A_bills===bills_B" gives two bills when both decode.
     */
    public static List<GroupBillDo> parseBills(Map<String, String> map) {
        List<GroupBillDo> bills = new ArrayList<>();
        if (map == null) {
            return bills;
        }
        String billList = map.get("group_bill_pay_list");
        if (TextUtils.isEmpty(billList)) {
            return bills;
        }
        for (String entry : billList.split("_bills===bills_")) {
            GroupBillDo groupBillDo = DoUtils.StringMap2Do(ChatUtils.parseMap(entry), GroupBillDo.class);
            if (groupBillDo != null) {
                bills.add(groupBillDo);
            }
        }
        return bills;
    }

    /**
     * Does nothing for a null conversation or a null or empty list, so callers must call
     * clearBills themselves to empty the stored value.
     */
    public static void saveBills(Conversation conversation, List<GroupBillDo> list) {
        if (!(conversation == null || list == null || list.isEmpty())) {
            clearBills(conversation);
            StringBuilder stringBuilder = new StringBuilder(32);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                GroupBillDo groupBillDo = list.get(i);
                if (groupBillDo != null) {
                    String encoded = ChatUtils.encodeMap(DoUtils.Do2StringMap(groupBillDo));
                    if (!TextUtils.isEmpty(encoded)) {
                        stringBuilder.append(encoded);
                        // The separator goes only between entries: bills A, B and C are stored as
                        // A, separator, B, separator, C.
                        if (i != size - 1) {
                            stringBuilder.append("_bills===bills_");
                        }
                    }
                }
            }
            conversation.updateLocalExtras("group_bill_pay_list", stringBuilder.toString());
        }
    }

    /**
     * Writes an empty string rather than removing the key; parseBills reads that empty value as no
     * bills.
     */
    public static void clearBills(Conversation conversation) {
        if (conversation != null) {
            conversation.updateLocalExtras("group_bill_pay_list", "");
        }
    }

    /**
     * Acts only on bill messages sent by someone else, and drops the stored entry only when
     * isBillClosed reports the bill closed for the current user. The entry is removed with
     * List.remove, which takes out the first element equal to the message's GroupBillDo.
     */
    public static void onBillMessageRemoved(Message message) {
        if (message != null && (MessageExtras.getThirdPartyDo(message) instanceof GroupBillDo)) {
            if (message.senderId() != UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                Conversation conversation = message.conversation();
                if (conversation != null) {
                    boolean removed = false;
                    List<GroupBillDo> bills = parseBills(conversation.localExtras());
                    if (!(bills == null || bills.isEmpty() || !isBillClosed(message))) {
                        bills.remove(MessageExtras.getThirdPartyDo(message));
                        removed = true;
                    }
                    if (removed && bills != null) {
                        if (bills.isEmpty()) {
                            clearBills(conversation);
                        } else {
                            saveBills(conversation, bills);
                        }
                    }
                }
            }
        }
    }

    /**
     * True as soon as one message from someone other than the current user holds a GroupBillDo
     * with bill status 0 or 1, pay status 0 and a non-empty amount for the current user. These are
     * the same conditions appendBillToExtras uses to store a bill.
     */
    public static boolean hasUnpaidBill(List<Message> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (Message message : list) {
            if (!(message == null || message.conversation() == null)) {
                if (message.senderId() != UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                    if (MessageExtras.getThirdPartyDo(message) instanceof GroupBillDo) {
                        int billStatus = getBillStatus(message);
                        int payStatus = getPayStatus(message);
                        String currentUserAmount = getCurrentUserAmount(message);
                        if ((billStatus == 1 || billStatus == 0) && !TextUtils.isEmpty(currentUserAmount) && payStatus == 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns null, not the passed map, when the message list is null or empty. Otherwise it fills
     * the given map, or a new HashMap if none was given, keyed by conversation, and returns it;
     * writing these extras back is left to the caller.
     */
    public static Map<Conversation, Map<String, String>> collectBillExtras(List<Message> list, Map<Conversation, Map<String, String>> map) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        for (Message message : list) {
            if (message != null) {
                appendBillToExtras(message, map, "group_bill_pay_list");
            }
        }
        return map;
    }

    /**
     * Encodes one qualifying bill with an added message_id and adds it to the extras value of its
     * conversation. A conversation's extras come from the accumulating map first, so several
     * messages in one batch build on one another; the conversation's own localExtras() is the base
     * only the first time that conversation is seen.
     */
    private static void appendBillToExtras(Message message, Map<Conversation, Map<String, String>> map, String key) {
        if (!(message == null || message.conversation() == null)) {
            if (message.senderId() != UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                if (MessageExtras.getThirdPartyDo(message) instanceof GroupBillDo) {
                    int billStatus = getBillStatus(message);
                    int payStatus = getPayStatus(message);
                    String currentUserAmount = getCurrentUserAmount(message);
                    if ((billStatus == 1 || billStatus == 0) && !TextUtils.isEmpty(currentUserAmount) && payStatus == 0) {
                        Map stringMap = DoUtils.Do2StringMap(MessageExtras.getThirdPartyDo(message));
                        if (stringMap == null) {
                            return;
                        }
                        stringMap.put("message_id", String.valueOf(message.messageId()));
                        String encoded = ChatUtils.encodeMap(stringMap);
                        if (TextUtils.isEmpty(encoded)) {
                            return;
                        }
                        Conversation conversation = message.conversation();
                        if (conversation == null) {
                            return;
                        }
                        Map<String, String> extras = map.get(conversation);
                        if (extras == null) {
                            extras = conversation.localExtras();
                            if (extras == null) {
                                extras = new HashMap<>();
                            }
                        }
                        String existing = extras.get(key);
                        if (existing == null) {
                            existing = "";
                        }
                        try {
                            // The cap holds the list at 9 entries: 8 stored entries split into 8
                            // parts, so the new bill is appended to make 9, while with 9 stored
                            // the new bill goes first and the ninth is cut off. An empty existing
                            // value splits into one part and takes the append path with no leading
                            // separator.
                            StringBuilder stringBuilder = new StringBuilder(32);
                            // Below 9 entries the bill is appended; otherwise it goes first and the last entry is dropped.
                            if (existing.split("_bills===bills_").length < 9) {
                                stringBuilder.append(existing);
                                if (!TextUtils.isEmpty(existing)) {
                                    stringBuilder.append("_bills===bills_");
                                }
                                stringBuilder.append(encoded);
                            } else {
                                stringBuilder.append(encoded);
                                stringBuilder.append("_bills===bills_");
                                stringBuilder.append(existing.substring(0, existing.lastIndexOf("_bills===bills_")));
                            }
                            extras.put(key, stringBuilder.toString());
                            map.put(conversation, extras);
                        } catch (Exception e) {
                            // Any failure while rebuilding only records a trace, and the map does
                            // not get this bill.
                            TraceUtil.recordTrace("im", null, StringUtils3.join("updateGroupBillBanner error=", e.getMessage()));
                        }
                    }
                }
            }
        }
    }

    /**
     * A null message gives 0; otherwise the private extension is parsed with 0 as the default. The
     * two status getters below follow the same pattern.
     */
    public static int getPayStatus(Message message) {
        return message != null ? NumberUtils.parseOrDefault(message.privateExtension("group_bill_paystatus"), 0) : 0;
    }

    public static int getBillStatus(Message message) {
        return message != null ? NumberUtils.parseOrDefault(message.privateExtension("group_bill_status"), 0) : 0;
    }

    public static int getPaidCount(Message message) {
        return message != null ? NumberUtils.parseOrDefault(message.privateExtension("group_bill_paid_count"), 0) : 0;
    }

    /**
     * Closed means bill status 2, 3 or 4, pay status 1, or no amount for the current user. With
     * bill status 0 and amount "10", pay status 0 gives false and pay status 1 gives true. Pay
     * status 2 with bill status 0 is neither closed here nor counted as unpaid by hasUnpaidBill.
     */
    public static boolean isBillClosed(Message message) {
        if (message == null) {
            return false;
        }
        int billStatus = getBillStatus(message);
        int payStatus = getPayStatus(message);
        String currentUserAmount = getCurrentUserAmount(message);
        if (billStatus == 2 || billStatus == 3 || billStatus == 4 || payStatus == 1) {
            return true;
        }
        return TextUtils.isEmpty(currentUserAmount);
    }

    /**
     * True only when the "groupBillAuthority" extension equals "1"; a null conversation gives
     * false.
     */
    public static boolean isGroupBillAuthorized(Conversation conversation) {
        return conversation == null ? false : TextUtils.equals("1", conversation.extension("groupBillAuthority"));
    }

    /**
     * Managed conversations get the admin text and others the member text; a null conversation
     * gives an empty string.
     */
    public static String getAdminAlertText(Conversation conversation) {
        if (conversation == null) {
            return "";
        }
        return ConversationPermissions.isManagedConversation(conversation) ? ResourceUtils.getString(ResourceIds.AltStringIds.dt_pay_conversation_groupbill_admin_alert) : ResourceUtils.getString(ResourceIds.AltStringIds.dt_pay_conversation_groupbill_member_alert);
    }

    /**
     * Shows a one-button dialog only for bill-authorized conversations and returns true exactly
     * when the dialog was shown.
     */
    public static boolean showBillAuthorityDialog(Activity activity, Conversation conversation) {
        if (!isGroupBillAuthorized(conversation)) {
            return false;
        }
        String adminAlertText = getAdminAlertText(conversation);
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setMessage(adminAlertText);
        builder.setPositiveButton(ResourceIds.AltStringIds.dt_common_i_know, null);
        builder.show();
        return true;
    }

    /**
     * Builds a query-style string and returns it signed through RedPacketInterface. creatorUid is
     * always present, and the other fields appear, in fixed order, only when non-empty. For
     * example, creatorUid 42, groupBillId "g1", an empty itemId and wua "w" give
     * "creatorUid=42&groupBillId=g1&wua=w" before signing.
     */
    public static String buildBillRequestParams(GroupBillPayRequestModel groupBillPayRequestModel) {
        if (groupBillPayRequestModel == null) {
            return null;
        }
        DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        dDStringBuilder.append("creatorUid=").append(String.valueOf(groupBillPayRequestModel.creatorUid));
        if (!TextUtils.isEmpty(groupBillPayRequestModel.groupBillId)) {
            dDStringBuilder.append("&groupBillId=").append(String.valueOf(groupBillPayRequestModel.groupBillId));
        }
        if (!TextUtils.isEmpty(groupBillPayRequestModel.itemId)) {
            dDStringBuilder.append("&itemId=").append(String.valueOf(groupBillPayRequestModel.itemId));
        }
        if (!TextUtils.isEmpty(groupBillPayRequestModel.wua)) {
            dDStringBuilder.append("&wua=").append(String.valueOf(groupBillPayRequestModel.wua));
        }
        return RedPacketInterface.getInterfaceImpl().signWithSecureManager(dDStringBuilder.toString());
    }

    /**
     * Returns SecurityGuard security-body data for the app key at index 0, with the current time
     * in milliseconds as the timestamp argument. An empty app key, empty data or any exception is
     * traced and returns null.
     */
    public static String getWua() {
        String wua = null;
        try {
            SecurityGuardManager instance = SecurityGuardManager.getInstance(new ContextWrapper(AppContext2.getInstance().getApplication()));
            ISecurityBodyComponent securityBodyComp = instance.getSecurityBodyComp();
            IStaticDataStoreComponent staticDataStoreComp = instance.getStaticDataStoreComp();
            String appKey = null;
            if (staticDataStoreComp != null) {
                appKey = staticDataStoreComp.getAppKeyByIndex(0);
            }
            if (TextUtils.isEmpty(appKey)) {
                TraceUtil.recordTrace("im", null, "groupBill getWua appKey is empty");
            } else {
                securityBodyComp.initSecurityBody(appKey);
                String securityBodyData = securityBodyComp.getSecurityBodyData(String.valueOf(System.currentTimeMillis()), appKey);
                if (TextUtils.isEmpty(securityBodyData)) {
                    TraceUtil.recordTrace("im", null, "groupBill getWua is empty");
                } else {
                    return securityBodyData;
                }
            }
        } catch (Exception e) {
            TraceUtil.recordTrace("im", null, "getWua err " + e.getMessage());
        }
        return wua;
    }
}
