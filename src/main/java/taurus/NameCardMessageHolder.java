/*
 * Shows a contact card message: the card's avatar and name, plus a tap action that opens either a
 * robot profile or a user profile. bindViews finds the avatar and name views, then lets the
 * subclass set up its own views through initContentView. bindExtra reads the NamecardDo from
 * MessageExtras, fills the views, installs the click handler and finally calls onBindContent. The
 * nameCard field is shared by bindExtra, the asynchronous avatar callback and the click handler,
 * and each card bind replaces it.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Message;

/**
 * 名片消息展示类
 */
public abstract  class NameCardMessageHolder extends BaseMessageViewHolder {

    protected Activity activity;
    protected AvatarImageView avatarView;
    protected TextView nameView;

    /**
     * Holds the card from the latest bind; the click handler and the avatar callback read it when
     * they run, not when they were created.
     */
    private NamecardDo nameCard;
    protected ImageMagician imageMagician = null;

    public NameCardMessageHolder(boolean isSend) {
        super(isSend);
    }

    @Override
    protected void bindViews(Activity activity, View view) {
        super.bindViews(activity, view);

        this.imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
        if (itemView != null) {
            avatarView = (AvatarImageView) itemView.findViewById(ResourceIds.IdRes.namecard_avatar);
            nameView = (TextView) itemView.findViewById(ResourceIds.IdRes.namecard_name);
        }
        // Called after the base views are found, so subclasses can use them.
        initContentView(itemView);
    }

    @Override
    public void bindExtra(final Activity activity, final Message message, final int position) {
        super.bindExtra(activity, message, position);
        this.activity = activity;
        boolean hasChild = false;
        if (message != null && message.messageContent() != null) {
            Object object = MessageExtras.getThirdPartyDo(message);
            if (object instanceof NamecardDo) {
                hasChild = true;
                nameCard = (NamecardDo) object;

                // 头像
                if (avatarView != null) {
                    // Tags the avatar with the card's uid so the asynchronous profile callback can
                    // tell whether this view still shows the same card after recycling.
                    avatarView.setTag(nameCard.uid);
                    if (TextUtils.isEmpty(nameCard.avatarMediaId)) {
                        // Avatar source order: the card's media id, then the cached profile's
                        // media id, then a placeholder followed by a network fetch.
                        UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(nameCard.uid);
                        if (userProfile != null) {
                            // Writes the media id back into the card, so a later bind of the same
                            // NamecardDo skips this lookup.
                            nameCard.avatarMediaId = userProfile.avatarMediaId;
                            avatarView.setAvatar(nameCard.name, nameCard.avatarMediaId);
                        } else {
                            avatarView.setAvatar(nameCard.name, null);
                            ContactInterface.getInterfaceImpl().getUserProfile(nameCard.uid, new DataCallback2<UserProfileObject>() {
                                @Override
                                public void onDataReceived(UserProfileObject object) {
                                    applyAvatar(object);
                                }

                                private void applyAvatar(UserProfileObject object) {
                                    // Applies the fetched avatar only while the tag is still a
                                    // Long equal to the returned uid; a recycled row now tagged
                                    // with another uid drops the result.
                                    if (avatarView.getTag() instanceof Long
                                            && (Long)avatarView.getTag() == object.uid) {
                                        nameCard.avatarMediaId = object.avatarMediaId;
                                        avatarView.setAvatar(nameCard.name, nameCard.avatarMediaId);
                                    }
                                }

                                @Override
                                public void onProgress(UserProfileObject object, int maxProgress) {

                                }

                                @Override
                                public void onException(String code, String reason) {

                                }
                            });
                        }
                    } else {
                        avatarView.setAvatar(nameCard.name, nameCard.avatarMediaId);
                    }
                }

                // 姓名
                if (nameView != null) {
                    if (TextUtils.isEmpty(nameCard.name)) {
                        nameView.setText("");
                    } else {
                        nameView.setText(nameCard.name);
                    }
                }

                bubbleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            ActivityUtils.logDebug("跳转用户：uid：" + nameCard.uid);
                        }

                        // 消息发送者是机器人时，跳转机器人资料页
                        UserProfileObject originalProfile = ContactInterface.getInterfaceImpl()
                                .getUserProfileFromCache(NameCardMessageHolder.this.message.senderId());
                        // A sender whose cached profile has userType 5 always leads to the robot
                        // profile, whatever the card itself describes.
                        if (originalProfile != null && originalProfile.userType == 5) {
                            navToRobotProfile(activity, nameCard.uid);
                            return;
                        }

                        // Cards with type 5 open the robot profile; other cards open the user
                        // profile with the phone, name, conversation id and flags in the bundle.
                        if(nameCard.type == 5){
                            navToRobotProfile(activity, nameCard.uid);
                        }else {

                            Bundle bundle = new Bundle();
                            bundle.putString("user_mobile", nameCard.phone);
                            bundle.putString("user_name", nameCard.name);
                            if (message.conversation() != null) {
                                bundle.putString("cid", message.conversation().conversationId());
                            }
                            bundle.putBoolean("from_name_card", true);
                            // Adding the contact as a friend is forbidden when the card sits in a
                            // restricted conversation.
                            bundle.putBoolean("intent_key_forbidden_add_friend",
                                    ConversationUtils2.isRestrictedConversation(message.conversation()));

                            ContactInterface.getInterfaceImpl().navToUserProfile(activity, nameCard.uid, bundle);
                        }
                    }
                });
            }
        }
        // Without a card the views are cleared and the click listener is removed, so a recycled
        // row keeps no previous card's content or action.
        if (!hasChild) {
            if (avatarView != null) {
                avatarView.setAvatar("", null);
            }
            if (nameView != null) {
                nameView.setText("");
            }
            bubbleView.setOnClickListener(null);
        }

        // Runs for every bind, with or without a card.
        onBindContent(activity, message, position);
    }

    private void navToRobotProfile(final Activity activity, long uid) {
        // Returns silently for a null activity, a uid of 0 or less, or an activity that is not a
        // DingtalkBaseActivity and so cannot show the loading dialog.
        if (activity == null
                || uid <= 0) {
            return;
        }
        if (!(activity instanceof DingtalkBaseActivity)) {
            return;
        }
        final DingtalkBaseActivity dingActivity = (DingtalkBaseActivity) activity;
        dingActivity.showLoadingDialog();

        DataCallback2<BotModelObject> callback = new DataCallback2<BotModelObject>() {
            @Override
            public void onDataReceived(BotModelObject object) {
                applyBotProfile(object);
            }

            private void applyBotProfile(BotModelObject object) {
                // The dialog is dismissed on both success and error, and navigation happens only
                // for a non-null bot model.
                dingActivity.dismissLoadingDialog();
                if (object != null) {
                    ContactInterface.getInterfaceImpl().nav2IMRobotTemplateProfile(activity, object.templateId, null);
                }
            }

            @Override
            public void onProgress(BotModelObject object, int maxProgress) {

            }

            @Override
            public void onException(String code, String reason) {
                dingActivity.dismissLoadingDialog();
                ActivityUtils.showError(code, reason);
            }
        };

        // The callback is wrapped by the event butler's newCallback together with the activity
        // before being handed to fetchBotModel.
        BotModelService.getInstance().fetchBotModel(uid, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback,
                DataCallback2.class, activity));
    }

    @Override
    public String getAccessibilityText() {
        // Joins the sender name, the name-card label and the card name; a null name view
        // contributes "".
        return StringUtils3.join(new String[] { getSenderName(),
                getString(ResourceIds.AltStringIds.dt_accessibility_conversation_send_name_card), getTextOrEmpty(nameView) });
    }

    @Override
    public String getQuoteAccessibilityText() {
        return StringUtils3.join(new String[] { getString(ResourceIds.AltStringIds.lst_msg_tip_namecard),
                getTextOrEmpty(nameView) });
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();

    }

    /**
     * 绑定内容部分，需要子类自行处理
     * @param activity
     * @param message
     * @param position
     */
    protected abstract void onBindContent(Activity activity, Message message, int position);

    /**
     * 初始化内容展示控件，没有参数限制，自由发挥
     * @param itemView
     */
    protected abstract void initContentView(View itemView);

    private static String getTextOrEmpty(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }
}
