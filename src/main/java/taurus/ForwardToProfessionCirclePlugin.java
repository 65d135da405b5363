/*
 * Supplies at most one grid entry on the forward screen, with the same label and icon for three
 * different actions. onInit must run first to read the mini app extra, the forward mode, and the
 * context's email flag, source message and share delegate. createItem then picks, in priority
 * order, a direct forward of the message, a share through the delegate, or a mini app share. It
 * caches each item it builds, so repeat calls return the same object.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.models.ShareDelegate;
import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import taurus.ResourceIds.AltStringIds;

import java.util.HashMap;
import java.util.Map;

public class ForwardToProfessionCirclePlugin extends ForwardHeaderPlugin {

    /**
     * Built lazily, one per branch, and reused on later createItem calls.
     */
    private AdaptiveGridLayout.GridItem professionItem;
    private AdaptiveGridLayout.GridItem conversationItem;
    private AdaptiveGridLayout.GridItem shareItem;
    private Message forwardMessage;
    private MiniAppDo miniAppMessage;
    private int forwardMode;
    private boolean fromEmailSend = false;
    private ShareDelegate shareDelegate;

    @Override
    public void onInit() {
        miniAppMessage = (MiniAppDo) IntentExtras.getSerializable(intent, "intent_key_for_miniapp_msg");
        // Defaults to 0 when the extra is missing.
        forwardMode = IntentExtras.getInt(intent, "intent_key_im_forward_mode", 0);
        fromEmailSend = context.mFromEmailSend;
        forwardMessage = context.mSrcMessage;
        shareDelegate = context.mShareDelegate;
    }

    @Override
    public AdaptiveGridLayout.GridItem createItem(boolean noBridge) {
        // Any of these conditions hides the entry before the message is examined.
        if (noBridge || fromEmailSend || forwardMode == 5) {
            return null;
        }
        // Applies to all three branches, so a restricted message never gets the entry.
        if (ForwardChecker.getInstance().isRestricted(forwardMessage)) {
            return null;
        }
        // Checked first: if the message can be forwarded directly, the delegate and mini app
        // options are ignored even when they are available.
        if (CircleInterface.getInterfaceImpl().isSupportForwardToProfession(forwardMessage)) {
            if (professionItem == null) {
                professionItem = buildItem(ResourceUtils.getString(AltStringIds.dt_im_transmit_to_kankan),
                        ResourceUtils.getString(AltStringIds.icon_kankan),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                forwardToProfessionCircle3();
                            }
                        }
                );
            }
            return professionItem;
        }
        if (isShareDelegateEnabled()) {
            if (conversationItem == null) {
                conversationItem = buildItem(ResourceUtils.getString(AltStringIds.dt_im_transmit_to_kankan),
                        ResourceUtils.getString(AltStringIds.icon_kankan),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                forwardToDefaultConversation();
                            }
                        }
                );
            }
            return conversationItem;
        }
        if (isMiniAppShareEnabled()) {
            if (shareItem == null) {
                shareItem = buildItem(ResourceUtils.getString(AltStringIds.dt_im_transmit_to_kankan),
                        ResourceUtils.getString(AltStringIds.icon_kankan),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareToKankan();
                            }
                        }
                );
            }
            return shareItem;
        }
        return null;
    }

    private void forwardToProfessionCircle3() {
        UserTracker.getStatistics().ctrlClicked("forward_page_kankan");
        CircleInterface.getInterfaceImpl().forwardToProfessionCircle(activity, forwardMessage);
        // The screen closes right after handing off the message.
        activity.finish();
    }

    /**
     * Records the click and shares a conversation built from a fixed id through the delegate.
     * Unlike the other two actions, it does not finish the activity.
     */
    private void forwardToDefaultConversation() {
        UserTracker.getStatistics().ctrlClicked("forward_page_kankan");
        Conversation conversation = IMEngine.getIMService(ConversationService.class).mockConversation("-105");
        // shareDelegate is non-null here, because this item is only built after
        // isShareDelegateEnabled has passed.
        shareDelegate.shareToConversation(conversation);
    }

    private void shareToKankan() {
        UserTracker.getStatistics().ctrlClicked("forward_page_kankan");
        Map<String, String> params = new HashMap<>();
        params.put("shareUrlFrom", "im_forward");
        // miniAppMessage is non-null here, because this item is only built after
        // isMiniAppShareEnabled has passed.
        params.put("url", miniAppMessage.miniAppLink);
        params.put("title", miniAppMessage.miniAppTitle);
        params.put("subTitle", miniAppMessage.miniAppContent);
        params.put("imageUrl", miniAppMessage.miniAppImg);
        String shareUrl = CircleInterface.getInterfaceImpl().getShareToKanKanNavUrl(params);
        // With no URL, the click is logged and the screen stays open.
        if (TextUtils.isEmpty(shareUrl)) {
            Logger3.log("IMForwardToProfessionCirclePlugin", "MsgForwardActivity", "share2ProfessionCircle nav2ShareUrl is null");
            return;
        }
        MainModuleInterface.getInterfaceImpl().navigateFromUrl(activity, Uri.parse(shareUrl), null);
        activity.finish();
    }

    /**
     * Both share paths need the profession circle share switch to be open, as well as their own
     * source object.
     */
    private boolean isShareDelegateEnabled() {
        return shareDelegate != null && CircleInterface.getInterfaceImpl().isProfessionCircleShareIMOpen();
    }

    public boolean isMiniAppShareEnabled() {
        return miniAppMessage != null && CircleInterface.getInterfaceImpl().isProfessionCircleShareIMOpen();
    }
}
