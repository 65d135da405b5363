/*
 * Supplies the forward screen's header with at most one grid item for sharing to the connection
 * circle, picking one of five routes from data taken from the launching intent and the plugin
 * context. The base class's init calls onInit, and that must happen before createItem, because
 * createItem reads the mode, source message, share delegate, share type and mini app captured
 * there. createItem checks the routes in a fixed order and caches each built item in its own
 * field, so later calls that pick the same route return the same object. Every click handler first
 * logs a DoraemonUT click event tagged with its route, then hands the content to the contact
 * module or to the share delegate.
 */
package taurus;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.models.ShareDelegate;
import com.alibaba.android.dingtalkim.views.AdaptiveGridLayout;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class ConnectionCircleItem extends ForwardHeaderPlugin {

    /**
     * There is one cached item per route; each is built lazily the first time createItem picks
     * that route, then reused.
     */
    private AdaptiveGridLayout.GridItem shareCircleItem;
    private AdaptiveGridLayout.GridItem enabledCircleItem;
    private AdaptiveGridLayout.GridItem urlShareItem;
    private AdaptiveGridLayout.GridItem linkMessageItem;
    private AdaptiveGridLayout.GridItem miniAppItem;
    /**
     * Forward mode from the intent extra, defaulting to 0; the value 5 suppresses the item
     * entirely.
     */
    private int mode;
    private boolean fromEmailSend = false;
    private Message message;
    private String url;
    private ShareDelegate shareDelegate;
    /**
     * Copied from the context in onInit and -1 until then; only the value 1 opens the URL-share
     * route.
     */
    private int shareType = -1;
    private String picUrl;
    private String title;
    private String text;
    private MiniAppDo miniApp;

    @Override
    public void onInit() {
        // Text comes from EXTRA_TEXT only for an ACTION_SEND intent whose type is exactly
        // text/plain. An ACTION_SEND intent with a null type falls to the else branch and reads
        // share_text instead, while ACTION_SEND with any other type leaves text null.
        Intent intent = this.intent;
        String action = intent.getAction();
        String type = intent.getType();
        mode = IntentExtras.getIntExtra(intent, "intent_key_im_forward_mode", 0);
        miniApp = (MiniAppDo) IntentExtras.getSerializableExtra(intent, "intent_key_for_miniapp_msg");

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                text = IntentExtras.getStringExtra(intent, Intent.EXTRA_TEXT);
            }
        } else {
            text = IntentExtras.getStringExtra(intent, "share_text");
        }
        // These are read whatever the action is, and only shareLink uses them.
        picUrl = IntentExtras.getStringExtra(intent, "share_pic_url");
        title = IntentExtras.getStringExtra(intent, "share_title");
        url = IntentExtras.getStringExtra(intent, "share_url");

        // The values are copied from the context once, so reassigning these context fields after
        // init does not reach this item.
        fromEmailSend = context.mFromEmailSend;
        message = context.mSrcMessage;
        shareDelegate = context.mShareDelegate;
        shareType = context.mShareType;
    }

    @Override
    public AdaptiveGridLayout.GridItem createItem(boolean forwardOnly) {
        // Forward-only screens, forwards started from email, mode 5 and encrypted source messages
        // all return null, so the host leaves this slot out of the grid.
        if (forwardOnly || fromEmailSend || mode == 5
                || ForwardChecker.getInstance().isEncryptedMessage(message)) {
            return null;
        }

        // Route order decides ties. A message the contact module can forward directly wins. Next
        // comes a non-null share delegate with the circle switched on, then share type 1 with URL
        // support, then a link message, then a mini app. For example, shareType 1 together with a
        // delegate and the circle enabled picks the delegate route, not the URL route.
        if (ContactInterface.getInterfaceImpl().isSupportFowardToConnectionCircle(message)) {
            if (shareCircleItem == null) {
                shareCircleItem = buildItem(
                        ResourceUtils.getString(ResourceIds.StringIds.dt_im_transmit_to_circle),
                        ResourceUtils.getString(ResourceIds.StringIds.icon_XDS_Circle),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareToCircle();
                            }
                        });
            }

            return shareCircleItem;

        } else {
            if (isCircleEnabled()) {
                if (enabledCircleItem == null) {
                    enabledCircleItem = buildItem(
                            ResourceUtils.getString(ResourceIds.StringIds.dt_im_transmit_to_circle),
                            ResourceUtils.getString(ResourceIds.StringIds.icon_XDS_Circle),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shareOut();
                                    }
                                });
                    }

                return enabledCircleItem;

            } else if ((1 == shareType) && ContactInterface.getInterfaceImpl().isSupportForwardUrlToConnectionCircle()) {
                if (urlShareItem == null) {
                    urlShareItem = buildItem(
                            ResourceUtils.getString(ResourceIds.StringIds.dt_im_transmit_to_circle),
                            ResourceUtils.getString(ResourceIds.StringIds.icon_XDS_Circle),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    shareLink();
                                }
                            });
                }

                return urlShareItem;

            } else if (MessageUtils2.isLinkMessage(message)
                    && ContactInterface.getInterfaceImpl().isSupportForwardUrlToConnectionCircle()) {

                if (linkMessageItem == null) {
                    linkMessageItem = buildItem(
                            ResourceUtils.getString(ResourceIds.StringIds.dt_im_transmit_to_circle),
                            ResourceUtils.getString(ResourceIds.StringIds.icon_XDS_Circle),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    shareLinkMessage();
                                }
                            });
                }

                return linkMessageItem;

            } else if (miniApp != null && ContactInterface.getInterfaceImpl().isSupportForwardUrlToConnectionCircle()) {
                if (miniAppItem == null) {
                    miniAppItem = buildItem(
                            ResourceUtils.getString(ResourceIds.StringIds.dt_im_transmit_to_circle),
                            ResourceUtils.getString(ResourceIds.StringIds.icon_XDS_Circle),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    shareMiniApp();
                                }
                            });
                }

                return miniAppItem;
            }
            // No route applies, so no item is shown.
            return null;
        }
    }

    /**
     * Forwards the source message itself and, unlike the URL-based routes, leaves the activity
     * open.
     */
    private void shareToCircle() {
        Map<String, String> args = new HashMap<>();
        args.put("type", "message");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", args);
        ContactInterface.getInterfaceImpl().forwardToConnectionCircle(activity, message);
    }

    /**
     * Passes a mocked conversation with the fixed id -103 to the share delegate, which performs
     * the sending. This is only reachable after isCircleEnabled found a non-null delegate.
     */
    private void shareOut() {
        Map<String, String> args = new HashMap<>();
        args.put("type", "out");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", args);
        Conversation conversation =
                IMEngine.getIMService(ConversationService.class).mockConversation("-103");
        shareDelegate.shareToConversation(conversation);
    }

    /**
     * Shares the url, title, text and picture captured in onInit, then closes the forward
     * activity.
     */
    private void shareLink() {
        Map<String, String> args = new HashMap<>();
        args.put("type", "linkShare");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", args);
        ContactInterface.getInterfaceImpl().forwardUrlToConnectionCircle(activity, url, title, text, picUrl);
        activity.finish();
    }

    private void shareLinkMessage() {
        Map<String, String> args = new HashMap<>();
        args.put("type", "linkMessage");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", args);

        // The cast relies on the link-message check that createItem made before offering this
        // route. Null content shows a load-error toast and keeps the activity open.
        MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) message.messageContent();
        if (linkedContent != null) {
            ContactInterface.getInterfaceImpl().forwardUrlToConnectionCircle(
                    activity, linkedContent.url(), linkedContent.title(), linkedContent.text(), linkedContent.picUrl());
            activity.finish();
        } else {
            ActivityUtils.showToast(ResourceIds.StringIds.load_error);
        }
    }

    /**
     * Maps the mini app's link, title, content and icon onto the URL-share arguments; miniApp is
     * non-null here because this route is only offered when it was set.
     */
    private void shareMiniApp() {
        Map<String, String> args = new HashMap<>();
        args.put("type", "miniApp");
        DoraemonUT.ctrlClicked("Button_Connection_Circle_Share", args);
        ContactInterface.getInterfaceImpl().forwardUrlToConnectionCircle(
                activity, miniApp.miniAppLink, miniApp.miniAppTitle, miniApp.miniAppContent, miniApp.miniAppIcon);
        activity.finish();
    }

    /**
     * Both conditions are needed because shareOut calls into the delegate.
     */
    private boolean isCircleEnabled() {
        return shareDelegate != null && ContactInterface.getInterfaceImpl().isConnectionCircleEnable();
    }
}
