/*
 * Shows a banner of group bills at the top of a chat screen, using bills stored in the
 * conversation's local extras. loadBills parses those extras on a background executor, then posts
 * to the main thread to inflate the banner from a ViewStub on first use and fill it. refreshBills
 * is the gate in front of loadBills, and it clears stored bills instead for conversations whose
 * type() is not 2. A bill leaves both the banner's map and the stored extras (through removeBill)
 * when the user closes its page or when a received message marks it closed. Every tracking event
 * starts from getTrackParams and adds page_id and spm-url.
 */
package taurus;

import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.model.GroupBillDo;
import com.alibaba.android.dingtalkim.views.IMBanner;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implement: chat bill banner display logic
 */
public class ChatBillBannerManager {
    /**
     * Stays null until initBannerView inflates the stub, so every method that touches it checks
     * for null first.
     */
    private IMBanner bannerView;
    private ChatMsgActivity chatActivity;
    private Conversation conversation;

    public ChatBillBannerManager(ChatMsgActivity activity) {
        this.chatActivity = activity;
        // Read once here and may be null; loadBills and refreshBills stop early in that case.
        this.conversation = chatActivity.getConversation();
    }

    public void applyBannerState(int height) {
        ViewUtils.animateTopMargin(bannerView, height);
    }

    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early once bannerView exists, because a ViewStub can be inflated only once. If the
     * stub is not found, bannerView stays null, and loadBills checks for that before using it.
     */
    private void initBannerView() {
        TraceUtil.recordTrace("im", "ChatBillBannerManager", "init bill banner view");
        if (bannerView != null) {
            return;
        }
        ViewStub stub = (ViewStub) chatActivity.findViewById(R.id.vs_chat_bill_banner);
        if (stub == null) {
            return;
        }
        bannerView = (IMBanner) stub.inflate();
        bannerView.setBottomLineColor(R.color.im_pay_bill_line_blue_color);
        bannerView.setCloseMethod(1);
        bannerView.setCurrentConversation(conversation);
        bannerView.setChangeListener(new IMBanner.OnBannerChangeListener() {
            @Override
            public boolean onBannerClose(IMBanner banner, int index, Object data) {
                // Becomes true only when this close removed the last bill. Otherwise the smaller
                // map is set back so the banner redraws without the closed page.
                boolean result = false;
                if (data instanceof GroupBillDo) {
                    // The map is keyed by GroupBillDo, so containsKey and remove depend on
                    // GroupBillDo's equals and hashCode.
                    HashMap bills = bannerView.getData();
                    if (bills != null && bills.containsKey(data)) {
                        bills.remove(data);
                        if (bills.isEmpty()) {
                            result = true;
                        } else {
                            bannerView.setData(bills);
                        }
                    }
                    // Runs even when the bill was not in the banner's map, so the stored list
                    // still drops it.
                    removeBill((GroupBillDo)data);
                    Map<String, String> params = getTrackParams();
                    params.put("page_id", String.valueOf(index));
                    params.put("spm-url", ReplyTracker.getSpmUrl("a2o5v.12290095", "AlipayCardClose"));
                    UserTracker.getInstance().ctrlClicked("Chat_Detail", "Button-AlipayCardClose", params);
                    TraceUtil.recordTrace("im", "ChatBillBannerManager", StringUtils3.join("Close banner ", String.valueOf(index)));
                }
                return result;
            }

            @Override
            public void onBannerSelected(IMBanner banner, int index) {
                Map<String, String> params = getTrackParams();
                params.put("page_id", String.valueOf(index));
                params.put("spm-url", ReplyTracker.getSpmUrl("a2o5v.12290095", "AlipayCard"));
                UserTracker.getInstance().exposureManual("Chat_Detail", "Expose-AlipayCard", params);
                TraceUtil.recordTrace("im", "ChatBillBannerManager", StringUtils3.join("Select banner ", String.valueOf(index)));
            }
        });
    }

    /**
     * Reads the stored list again from localExtras, removes the bill, then saves the rest, or
     * clears storage when nothing is left. For example, stored [A, B] minus A saves [B]; then
     * minus B calls clearBills. Because the stored copy changes, a later loadBills does not bring
     * the bill back.
     */
    private void removeBill(GroupBillDo bill) {
        List<GroupBillDo> bills = GroupBillUtils.parseBills(conversation.localExtras());
        if (bills.isEmpty()) {
            return;
        }
        bills.remove(bill);
        if (!bills.isEmpty()) {
            GroupBillUtils.saveBills(conversation, bills);
        } else {
            GroupBillUtils.clearBills(conversation);
        }
    }

    public void loadBills() {
        if (conversation == null) {
            return;
        }
        // Parsing runs off the main thread, and every view change is posted back to the main
        // thread, because Android views may only be touched there.
        ActivityUtils.getExecutor(ChatMsgActivity.class.getName()).start(new Runnable() {
            @Override
            public void run() {
                final HashMap bills = GroupBillUtils.parseBillBannerMap(conversation.localExtras());
                if (bills == null || bills.isEmpty()) {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The banner may never have been inflated, and then there is nothing
                            // to hide.
                            if (bannerView != null) {
                                bannerView.setVisibility(View.GONE);
                            }
                        }
                    });
                    return;
                }
                TraceUtil.recordTrace("im", "ChatBillBannerManager", StringUtils3.join("show bill banner ", String.valueOf(bills.size())));
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (bannerView == null) {
                            // The stub is inflated only when there are bills, so chats without
                            // bills never create the banner.
                            initBannerView();
                            if (bannerView == null) {
                                return;
                            }
                        }
                        bannerView.setData(bills);
                        // Exposure tracking and updateTopMenuOffset run only on the change from
                        // GONE to VISIBLE, so reloading a banner that is already showing does not
                        // count another exposure.
                        if (bannerView.getVisibility() == View.GONE) {
                            bannerView.setVisibility(View.VISIBLE);
                            Map<String, String> params = getTrackParams();
                            params.put("page_id", "0");
                            params.put("spm-url", ReplyTracker.getSpmUrl("a2o5v.12290095", "AlipayCard"));
                            UserTracker.getInstance().exposureManual("Chat_Detail", "Expose-AlipayCard", params);
                            chatActivity.updateTopMenuOffset();
                        }
                    }
                });
            }
        });
    }

    public void refreshBills() {
        // Any type() other than 2 clears the stored bills on the main thread and returns without
        // showing anything.
        if (conversation == null || conversation.type() != 2) {
            if (conversation != null) {
                final Conversation conv = conversation;
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        GroupBillUtils.clearBills(conv);
                    }
                });
            }
            return;
        }
        // Once the banner is inflated, later changes arrive through onMessagesReceived and page
        // closes, not through reloading. While no bills exist, each call tries loadBills again.
        if (bannerView != null) {
            return;
        }
        loadBills();
    }

    public void onMessagesReceived(List<Message> messages) {
        // Works only while the banner is inflated and visible; a hidden or missing banner ignores
        // incoming messages.
        if (messages == null || messages.isEmpty() || bannerView == null || bannerView.getVisibility() == View.GONE) {
            return;
        }
        TraceUtil.recordTrace("im", "ChatBillBannerManager", "refresh bill banner view");
        for (Message msg : messages) {
            // Skips the current user's own messages, and also messages whose third-party payload
            // is not a GroupBillDo.
            if (msg == null || msg.senderId() == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                continue;
            }
            Object extObj = MessageExtras.getThirdPartyDo(msg);
            if (!(extObj instanceof GroupBillDo)) {
                continue;
            }
            GroupBillDo bill = (GroupBillDo)extObj;
            // For each closed bill that the banner shows, this removes it from the map and from
            // storage, and hides the banner itself when the last one goes.
            if (GroupBillUtils.isBillClosed(msg)) {
                HashMap bills = bannerView.getData();
                if (bills != null && bills.containsKey(bill)) {
                    TraceUtil.recordTrace("im", "ChatBillBannerManager", "Group bill banner refresh");
                    bills.remove(bill);
                    if (bills.isEmpty()) {
                        bannerView.setVisibility(View.GONE);
                    } else {
                        bannerView.setData(bills);
                    }
                    removeBill(bill);
                }
            }
        }
    }

    /**
     * Callers put page_id and spm-url into whatever map ReplyTracker.buildParams returns for this
     * conversation.
     */
    protected Map<String, String> getTrackParams() {
        return ReplyTracker.buildParams(conversation);
    }
}
