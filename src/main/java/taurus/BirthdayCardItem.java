/*
 * Renders a chat card from a RemindInfoModel carried in a message and wires up its three action
 * buttons. bindMessage stores the message's conversation, the current care scene name and the
 * RemindInfoModel, then calls renderRemind. renderRemind fills in the names, a tip chosen by
 * server time, the background and the buttons that the action list enables. The click handlers,
 * set up once in initViews, read that shared state when tapped: the bless button dispatches its
 * tagged topic id or the card's users, the red-packet button runs sendRedPacket, and the third
 * button opens its tagged URL. Clicks and card exposure are reported through trackClick and
 * trackExpose, whose names are built from scene and conversation-type prefixes.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.RemindInfoModel;
import com.alibaba.android.dingtalkim.base.model.RemindInfoModel.Action;
import com.alibaba.android.dingtalkim.base.model.RemindInfoModel.User;
import com.alibaba.android.dingtalkim.views.ImgBtnContainerView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ImResources.IdRes;
import taurus.ImResources.LayoutIds;

/**
 * The view fields are looked up once in initViews and reused on every bind, so they stay null
 * until initViews has run.
 */
public class BirthdayCardItem extends DisplayConfig {
    /**
     * 头像
     */
    private AvatarImageView avatarView;
    /**
     * 祝福对象
     */
    private TextView remindPersonView;
    /**
     * 祝福文案
     */
    private TextView remindTipView;
    /**
     * 文字祝福
     */
    private ImgBtnContainerView blessButton;
    /**
     * 发生日红包
     */
    private ImgBtnContainerView redPacketButton;
    /**
     * 贺卡中的面板
     */
    private LinearLayout bottomLayout;
    /**
     * 通兑红包
     */
    private ImgBtnContainerView starbucksButton;
    /**
     * 贺卡背景
     */
    private ImageView backgroundView;
    /**
     * 分割线
     */
    private View leftDivider;
    /**
     * Like leftDivider, this starts hidden on each render; it is shown only when a type-3 action
     * is present, while leftDivider is shown only for a type-2 action.
     */
    private View rightDivider;
    /**
     * 关怀场景
     */
    private String careScene;
    /**
     * Replaced from the bound message on each bindMessage. The click handlers and tracking read it
     * later, and each branch that calls type() checks it for null first.
     */
    private Conversation conversation;
    /**
     * 关怀数据
     */
    private RemindInfoModel remindInfo;

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatting_item_card_remind;
    }

    protected int getFooterLayoutId() {
        return 0;
    }

    protected boolean showsBubble() {
        return false;
    }

    /**
     * The listeners read conversation, remindInfo and the button tags at click time rather than
     * capturing them, so a recycled item acts on the message bound most recently.
     */
    @Override
    protected void initViews(Activity activity, View contentView) {
        avatarView = (AvatarImageView) contentView.findViewById(IdRes.iv_user_header);
        backgroundView = (ImageView) contentView.findViewById(IdRes.iv_remind_background);
        remindPersonView = (TextView) contentView.findViewById(IdRes.tv_remind_person);
        remindTipView = (TextView) contentView.findViewById(IdRes.tv_remind_tip);
        bottomLayout = (LinearLayout) contentView.findViewById(IdRes.layout_bottom);
        blessButton = (ImgBtnContainerView) contentView.findViewById(IdRes.view_bless);
        redPacketButton = (ImgBtnContainerView) contentView.findViewById(IdRes.view_redpack);
        starbucksButton = (ImgBtnContainerView) contentView.findViewById(IdRes.view_starbucks);
        leftDivider = contentView.findViewById(IdRes.line_view_left);
        rightDivider = contentView.findViewById(IdRes.line_view_right);
        blessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a message has been bound and a RemindInfoModel has been
                // stored.
                if (conversation != null && remindInfo != null) {
                    // For conversation type 1 the tag is the topicId that renderRemind stored from
                    // a type-1 action. The instanceof check skips the dispatch and the tracking
                    // when the tag is not an Integer, for example while it is still null.
                    if (conversation.type() == 1) {
                        if (blessButton.getTag() instanceof Integer) {
                            int topId = (int) blessButton.getTag();
                            IdentityListenerManager.getInstance().dispatchUid(topId);
                            trackClick("gifbutton");
                        }
                    } else if (conversation.type() == 2) {
                        // For type 2, every user on the card is copied into a UserIdentityObject
                        // (uid, name as displayName, avatar as mediaId), and the list is
                        // dispatched in one call. A null or empty user list sends nothing and
                        // records no click. Any other conversation type ignores the tap.
                        List<User> users = remindInfo.getUsers();
                        if (users != null && users.size() > 0) {
                            List<UserIdentityObject> identities = new ArrayList<>();
                            for (User user : users) {
                                UserIdentityObject in = new UserIdentityObject();
                                in.uid = user.uid;
                                in.displayName = user.name;
                                in.mediaId = user.avatar;
                                identities.add(in);
                            }
                            IdentityListenerManager.getInstance().dispatchIdentities(identities);
                            trackClick("text_bless");
                        }
                    }
                }
            }
        });
        redPacketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRedPacket();
            }
        });
        starbucksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the url stored from a type-3 action; a non-String or empty tag makes
                // the click a no-op.
                if (starbucksButton.getTag() instanceof String) {
                    String url = (String) starbucksButton.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        Uri jumpUri = Uri.parse(url);
                        // Uses the inherited activity field rather than the activity passed to
                        // initViews.
                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(BirthdayCardItem.this.activity, jumpUri, null);
                    }
                }
            }
        });
    }

    /**
     * A null activity returns before the base bind runs. remindInfo is assigned only when the
     * message's third-party object is a RemindInfoModel, and renderRemind draws nothing for a null
     * one.
     */
    @Override
    public void bindMessage(Activity activity, long PID, Message message, int index) {
        if (activity == null) {
            return;
        }
        super.bindMessage(activity, PID, message, index);
        conversation = message.conversation();
        // Read again on every bind; getScenePrefix later turns it into the event-name prefix.
        careScene = IdentityListenerManager.getInstance().getIdentityName();
        Object tObj = MessageExtras.getThirdPartyDo(message);
        if (tObj instanceof RemindInfoModel) {
            remindInfo = (RemindInfoModel) tObj;
        }
        renderRemind(remindInfo);
    }

    /**
     * Changes nothing unless there is at least one user. Otherwise it first clears the name, the
     * tip and the avatar, so that a recycled view shows nothing from its previous message.
     */
    private void renderRemind(RemindInfoModel remindInfo) {
        if (remindInfo != null && remindInfo.getUsers() != null && remindInfo.getUsers().size() > 0) {
            // INVISIBLE rather than GONE keeps the avatar's space in the layout; only the
            // single-user branch makes it visible again.
            avatarView.setVisibility(View.INVISIBLE);
            remindPersonView.setText("");
            remindTipView.setText("");
            if (remindInfo.getUsers().size() == 1) {
                // 单人呈现
                User user = remindInfo.getUsers().get(0);
                remindPersonView.setText(user.name);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setAvatar(user.name, user.avatar);
            } else {
                // 多人呈现
                DDStringBuilder builder = new DDStringBuilder();
                // Each name is followed by the separator, and deleteCharAt then drops the last
                // character. For example, names A and B with a "," separator build "A,B," and then
                // become "A,B".
                String listSeparator = PunctuationUtils.getListSeparator();
                for (RemindInfoModel.User user : remindInfo.getUsers()) {
                    builder.append(user.name).append(listSeparator);
                }
                builder.deleteCharAt(builder.length() - 1);
                remindPersonView.setText(builder.toString());
            }
            // Falls back to the card title when no name text was produced, for example for a
            // single user whose name is null or empty.
            if (TextUtils.isEmpty(remindPersonView.getText())) {
                remindPersonView.setText(remindInfo.title);
            }
            // Chooses the tip by server time. A time before date shows advanceDesc, a time after
            // expireTime shows expiredDesc, and a time from date through expireTime inclusive
            // shows desc. With date 100 and expireTime 200, a time of 50 gives advanceDesc, 150 or
            // 200 gives desc, and 250 gives expiredDesc.
            long serverDate = ActivityUtils.getServerTime();
            if (serverDate < remindInfo.date) {
                remindTipView.setText(remindInfo.advanceDesc);
            } else if (serverDate > remindInfo.expireTime) {
                remindTipView.setText(remindInfo.expiredDesc);
            } else {
                remindTipView.setText(remindInfo.desc);
            }
            ImageLoader.loadMediaImage(remindInfo.decoration, backgroundView);
            // 切换显示的控件
            bottomLayout.setVisibility(View.GONE);
            blessButton.setVisibility(View.GONE);
            redPacketButton.setVisibility(View.GONE);
            starbucksButton.setVisibility(View.GONE);
            rightDivider.setVisibility(View.GONE);
            leftDivider.setVisibility(View.GONE);
            List<Action> actionList = remindInfo.getActionList();
            if (actionList != null && actionList.size() > 0) {
                for (Action action : actionList) {
                    // Type 1 also stores topicId as the button tag, which the bless click handler
                    // reads. If the same type appears again, the later action overwrites the
                    // earlier one's text, image and tag.
                    if (action.type == 1) {
                        // 文字祝福
                        bottomLayout.setVisibility(View.VISIBLE);
                        blessButton.setVisibility(View.VISIBLE);
                        blessButton.setText(action.title);
                        blessButton.setImgMediaId(action.mediaId);
                        blessButton.setTag(action.topicId);
                    } else if (action.type == 2) {
                        // 发生日红包
                        bottomLayout.setVisibility(View.VISIBLE);
                        // Type 2 also shows the left divider; its click goes to sendRedPacket and
                        // needs no tag.
                        redPacketButton.setVisibility(View.VISIBLE);
                        redPacketButton.setText(action.title);
                        redPacketButton.setImgMediaId(action.mediaId);
                        leftDivider.setVisibility(View.VISIBLE);
                    } else if (action.type == 3) {
                        // 通兑红包
                        bottomLayout.setVisibility(View.VISIBLE);
                        // Type 3 stores its url as the tag that the click handler opens, and it
                        // also shows the right divider.
                        starbucksButton.setVisibility(View.VISIBLE);
                        starbucksButton.setText(action.title);
                        starbucksButton.setTag(action.url);
                        starbucksButton.setImgMediaId(action.mediaId);
                        rightDivider.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Registers a new exposure callback each time a card with users is rendered.
            trackExpose();
        }
    }

    public void onTimeChanged(long timestamp) {

    }

    public void onCountChanged(int count) {

    }

    /**
     * The control name is built from the scene prefix, the chat-type prefix and scm, in that
     * order. For example, scene "employee_care" in a type-2 conversation puts "employee_care_" and
     * "birthdaycard_mtm_" before scm. "Button-" is then joined in front of the result.
     */
    private void trackClick(String scm) {
        String suffix = StringUtils3.join(new String[]{getScenePrefix(), getChatTypePrefix(), scm});
        // The params come from the current conversation, and spm-url uses the same constant as the
        // exposure event, differing only in its suffix.
        Map<String, String> params = ReplyTracker.buildParams(conversation);
        params.put("spm-url", ReplyTracker.buildSpmUrl("a2o5v.12290095", suffix));
        UserTracker.getInstance().ctrlClicked("Chat_Detail", StringUtils3.join(new String[]{"Button-", suffix}), params);
    }

    private void trackExpose() {
        // The key is the conversation id, or null when there is no conversation. The event is
        // built only when createExposeEvent is called, so it reads careScene and conversation as
        // they are at that moment.
        ExposeManager.getInstance().register(new ExposeCallback() {
            @Override
            public String getExposeKey() {
                if (conversation != null) {
                    return conversation.conversationId();
                }
                return null;
            }

            @Override
            public ExposeEvent createExposeEvent(ExposeContext exposeContext) {
                // Exposure uses only the scene prefix plus "birthday_card", with no chat-type
                // part.
                String suffix = StringUtils3.join(new String[]{getScenePrefix(), "birthday_card"});
                Map<String, String> params = ReplyTracker.buildParams(conversation);
                params.put("spm-url", ReplyTracker.buildSpmUrl("a2o5v.12290095", suffix));
                return new ExposeEvent("Chat_Detail", StringUtils3.join(new String[]{"Expose-", suffix}), params);
            }
        });
    }

    /**
     * Only the two listed scenes get a prefix. Any other scene, including null, returns an empty
     * string, so the name starts with the next part.
     */
    private String getScenePrefix() {
        if ("sw_birthday".equals(careScene)) {
            return "fromkaoqin_";
        } else if ("employee_care".equals(careScene)) {
            return "employee_care_";
        }
        return "";
    }

    /**
     * Type 2 gets "birthdaycard_mtm_"; any other type, and a null conversation, get
     * "birthday_oto_".
     */
    private String getChatTypePrefix() {
        if (conversation != null) {
            if (conversation.type() == 2) {
                return "birthdaycard_mtm_";
            } else {
                return "birthday_oto_";
            }
        } else {
            return "birthday_oto_";
        }
    }

    /**
     * Requires both the inherited activity and a conversation. Conversation types other than 1 and
     * 2 do nothing.
     */
    private void sendRedPacket() {
        if (activity != null && conversation != null) {
            if (conversation.type() == 1) {
                // For type 1, a received resource opens the festival sender, with the resource and
                // is_birthday=true packed into a Bundle. A null resource opens nothing.
                final DataCallback2<FestivalRedPacketsResource> callback = new DataCallback2<FestivalRedPacketsResource>() {
                    @Override
                    public void onDataReceived(FestivalRedPacketsResource data) {
                        sendFestivalRedPacket(data);
                    }

                    public void sendFestivalRedPacket(FestivalRedPacketsResource resource) {
                        if (resource != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("intent_key_festival_redpacket_resource", resource);
                            bundle.putBoolean("is_birthday", true);
                            RedPacketInterface.getInterfaceImpl().nav2SendFestivalRedPacketsActivity(activity, conversation, bundle);
                        }
                    }

                    @Override
                    public void onProgress(FestivalRedPacketsResource o, int i) {

                    }

                    @Override
                    public void onException(String s, String s1) {
                        // On failure, the first argument is logged and the plain red-packet sender
                        // is opened for the same conversation.
                        Logger3.warn("im", "sendRedPacket " + s);
                        // 降级
                        RedPacketInterface.getInterfaceImpl().nav2SendRedPacketsActivity(activity, conversation);
                    }
                };
                // The callback is wrapped by newCallback together with the activity before the
                // request goes out. The click is tracked immediately, not when the result arrives.
                RedPacketInterface.getInterfaceImpl().getBirthdayRedPacketsResource(UserTracker.getEventButler().newCallback(callback, DataCallback2.class, activity));
                trackClick("birthdayredpacket");
            } else if (conversation.type() == 2) {
                // Type 2 needs at least one user on the card.
                if (remindInfo != null && remindInfo.getUsers() != null && remindInfo.getUsers().size() > 0) {
                    List<RemindInfoModel.User> userList = remindInfo.getUsers();
                    // The uids follow the list order. A null entry leaves 0 at its index, so the
                    // array length always equals the user count; for example, users [A, null, B]
                    // give [uidA, 0, uidB].
                    long[] uids = new long[userList.size()];
                    for (int i = 0; i < userList.size(); i++) {
                        if (userList.get(i) != null) {
                            uids[i] = userList.get(i).uid;
                        }
                    }
                    RedPacketInterface.getInterfaceImpl().nav2SendRedPacketsActivity(activity, conversation, uids);
                    trackClick("zhuanxianredpacket");
                }
            }
        }
    }
}
