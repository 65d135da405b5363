/*
 * Binds a chat message row that shows its sender: avatar, nickname, status line, group role, org
 * tag, badges and the multi-select checkbox. bindMessage is the single entry point; it stores the
 * message, runs the sender, role, tag, status, selection, bubble, params, color, marker and badge
 * steps in a fixed order, and then hands off to the subclass's bindExtra. Sender data comes from
 * the contact profile cache when it is present and otherwise from asynchronous loads. Those load
 * callbacks compare a sender id stored as a view tag, so a recycled row ignores answers meant for
 * an earlier sender. Display names go through NameLoadCallback, which is backed by an LruCache in
 * the host activity's property bag and by one shared main-thread Handler that re-requests a name
 * one second after a cached name is shown. Swipe translation and the checkbox drive the
 * multi-select mode owned by the activity's chat context.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusLinkObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.activities.TaoSingleChatConversationSettingActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.PersonStatusShowParamObject;
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeObject;
import com.alibaba.android.dingtalkim.views.ChatItemContainer;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply bindExtra and may override bindSender, bindBubbleContent, onBindParams and
 * getBinder. The view fields used throughout (avatarView, nickView, checkBox, tagView and others)
 * are inherited, and a layout may lack any of them, which is why most methods null-check their
 * view before touching it.
 */
public abstract class AbsUserMsgViewHolder extends DisplayConfig implements ChatContext3 {

    /** A long press on a part of the row is handed to the row, which owns the message menu. */
    protected final View.OnLongClickListener chatAnalytics = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false when there is no row or when the long-pressed view is the row itself,
            // so the row never re-dispatches to itself. Otherwise the row's own performLongClick
            // result is returned, so the row's handler decides whether the event is consumed.
            return rootView != null && v != rootView && rootView.performLongClick();
        }
    };

    /**
     * Static, so all holders share one Handler on the main looper and delayed name reloads run on
     * the UI thread. Each message's what is the value from scheduleRetry and its obj is the
     * NameLoadCallback, which lets hasMessages and removeMessages work per user across every row.
     */
    private static final Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Only NameLoadCallback payloads are acted on; anything else posted here is ignored.
            // loadName then re-requests the display name on the main thread.
            if(msg.obj instanceof NameLoadCallback){
                ((NameLoadCallback)msg.obj).loadName();
            }
        }
    };

    /**
     * Read once in the constructor; setMedalImage shows a medal only when this is true, so a later
     * config change is not seen by an existing holder.
     */
    private boolean medalEnabled;
    /**
     * Kept after construction so getNameLoader and getBadgeLoader can ask for a slot again if the
     * first request returned null.
     */
    private ChatUserMsgContainer presenterFactory;
    /**
     * When this stays null, updateNameText writes the profile-derived name directly instead of
     * resolving it asynchronously.
     */
    private MsgUserNickProvider nameLoader;
    /**
     * When this stays null, updateBadgeImage falls back to the per-activity cached title-tag URL
     * from getUserTitleTag.
     */
    private MsgUserTagProvider badgeLoader;
    private final GlobalTagViewHelper avatarBadgeShower = new GlobalTagViewHelper();

    /**
     * Installed on swipeContainer only while the content is translated past zero (see
     * setContentTranslation), so during multi-select a tap anywhere on the row toggles this
     * message's selection.
     */
    private final View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((activity != null) && (activity instanceof ChatMsgBaseActivity) && (message != null)) {
                ChatContext2 chatActionHandler = ((ChatMsgBaseActivity) activity).getChatContext();
                if ((chatActionHandler != null) && (checkBox != null)) {
                    // The new state is the inverse of what the chat context reports, not of the
                    // checkbox, so the context stays the single source of truth for selection.
                    boolean checked = !chatActionHandler.isSelected(message);
                    // Only selecting is capped; deselecting always goes through. When the selected
                    // count already equals MAX_SELECT_COUNT, a further selection shows a limit
                    // dialog and returns without changing the context or the checkbox.
                    if (checked && chatActionHandler.getSelectedCount() >= ChatContext2.MAX_SELECT_COUNT) {
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(ResourceIds.AltStringIds.dt_im_chat_select_msg_limit,
                                String.valueOf(ChatContext2.MAX_SELECT_COUNT)));
                        builder.setPositiveButton(ResourceIds.AltStringIds.sure, null);
                        builder.show();
                        return;
                    }
                    // The context is updated first and the checkbox then mirrors the same value,
                    // keeping the two in step.
                    chatActionHandler.setSelected(message, checked, view);
                    setCheckedState(checked);
                }
            }
        }
    };

    /**
     * Attached to userTypeView by bindUserTypeTag, which shows that view only for senders whose
     * profile has userType 5.
     */
    private final View.OnClickListener robotTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (message == null) {
                return;
            }
            // An open feature switch turns the tap into a no-op.
            if (FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_message_title_robot_suffix_disable")) {
                return;
            }
            // Reads only the profile cache; if the sender's profile is not cached at tap time,
            // nothing happens.
            UserProfileObject profile = contactInterface.getUserProfileFromCache(message.senderId());
            if ((profile != null) && (profile.userType == 5)) {
                WebViewInterface.getInterfaceImpl().nav2WebView(activity,
                        "https://tms.chatapp.example/markets/chatapp/drobot?dd_nav_bgcolor=ff2E313D", null);
            }
        }
    };

    /**
     * Attached to tagView by bindCommonTag; the sender is taken from the field message at tap
     * time.
     */
    private final View.OnClickListener orgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (message != null) {
                UserProfileObject profile = contactInterface.getUserProfileFromCache(message.senderId());
                if ((profile != null) && (profile.userType != 5)) {
                    // Senders in the user's main org get no navigation; for them bindOrgTag shows
                    // the colleague mark rather than an org name.
                    if (contactInterface.isInYourMainOrg(profile)) {
                        return;
                    }
                    AuthOrgObject authOrg = ConversationUtils2.getAuthOrg(profile, message.conversation());
                    // Navigation needs a non-empty corpId, whereas bindOrgTag shows the tag
                    // whenever orgName is non-empty, so a visible org tag may still do nothing
                    // when tapped.
                    if ((authOrg != null) && (!TextUtils.isEmpty(authOrg.corpId))) {
                        contactInterface.nav2OrgHome(activity, authOrg, "imchatMessage");
                    }
                }
            }
        }
    };


	/**
	 * Field initializers and the instance initializer have already run when this body starts, so
	 * contactInterface, menuHolder and chatParams are usable here. The container is built with
	 * this holder and then asked for its nick and tag slots; either slot may be null.
	 */
	public AbsUserMsgViewHolder(boolean isReadOnlyMode) {
		super();
		readOnlyMode = isReadOnlyMode;
		this.medalEnabled = new ChatConfigHelper(this).isShowAvatarModel();
		this.presenterFactory = new ChatUserMsgContainer(this);
		this.nameLoader = presenterFactory.getUserNickSlot();
		this.badgeLoader = presenterFactory.getUserTagSlot();
	}

    /**
     * Lazily retries the slot lookup, so a provider that was unavailable at construction is picked
     * up on a later call.
     */
    private MsgUserNickProvider getNameLoader() {
        if (nameLoader == null) {
            nameLoader = presenterFactory.getUserNickSlot();
        }
        return nameLoader;
    }

    private MsgUserTagProvider getBadgeLoader() {
        if (badgeLoader == null) {
            badgeLoader = presenterFactory.getUserTagSlot();
        }
        return badgeLoader;
    }


	/**
	 * The message bound by the most recent bindMessage. Listeners and callbacks that read this
	 * field see whichever message is bound when they run, not the one bound when they were
	 * created.
	 */
	protected com.alibaba.wukong.im.Message message;

	/**
	 * Set true by setBurnFlag(1); any other value passed there leaves it unchanged.
	 */
	protected boolean burnChatMode = false;
	/**
	 * Recomputed on every setChatType: true only for chatType 2. It is separate from
	 * isEncryptedChat, which tests chatType 4.
	 */
	protected boolean secretChat = false;
    private final ContactInterface contactInterface;
    /**
     * Shared per holder; bindBubbleContent passes it the current activity, message and row view on
     * every bind.
     */
    protected final TopicInteractionPresenter messageContentHelper = new TopicInteractionPresenter();
    protected MessageClickActionView menuHolder;
    /**
     * One reusable parameter object per holder; bindParams overwrites its fields on every bind
     * before the binder sees it.
     */
    protected final InteractionParams chatParams;
    /**
     * Sender id recorded by bindNameAndTag for the last sender whose profile was cached. applyName
     * only shows a name whose user id equals this, so a late name for a previous sender is
     * dropped.
     */
    private long currentUserId;
    /**
     * The name request for the current sender; startNameLoading cancels it before creating a new
     * one.
     */
    private NameLoadCallback nameLoadCallback;
    /**
     * With cachedAvatarMediaId, the last avatar pair applied in burn mode. setAvatarImage skips
     * setAvatar when both are unchanged, and bindSender clears them before an uncached load so the
     * next value is always applied.
     */
    private String cachedAvatarUrl;
    private String cachedAvatarMediaId;


	{
		// Runs before the constructor body, so calls made from the constructor, such as
		// ChatUserMsgContainer(this), already see these fields set.
		contactInterface = ContactInterface.getInterfaceImpl();
        this.menuHolder = new MessageClickActionView();
        this.chatParams = new InteractionParams();
	}

	@Override
	public Conversation getConversation2() {
		// Null when no message is bound.
		return message == null ? null : message.conversation();
	}

    @Override
    public Activity getActivity7() {
        return activity;
    }

	@Override
    protected final void bindMessage(Activity activity, long cid, com.alibaba.wukong.im.Message message, int position) {
		// The superclass binding runs first; this.message is assigned only after it returns.
		super.bindMessage(activity, cid, message, position);
		this.message = message;

		// Null when either the message or its conversation is null; bindGroupRole then hides the
		// role view.
		Conversation conversation = (null == message || null == message.conversation()) ? null: message.conversation();

        // bindSender runs first. For a cached sender it updates currentUserId. bindGroupRole passes
        // the message's sender id to loadMember.
        bindSender(activity, message);
		bindGroupRole(activity,conversation);
		bindUserTypeTag(activity, message);
		bindCommonTag(activity, message);
        updateNameView(activity, message);
        // Resets the optional interaction views on every bind so a recycled row does not keep them
        // from its previous message.
        hideOptionalViews();
        // Restores the checkbox from the chat context's selection, because a recycled row may
        // still show the previous message's state.
        if ((this.activity != null) && (this.activity instanceof ChatMsgBaseActivity)) {
            ChatContext2 chatActionHandler = ((ChatMsgBaseActivity) this.activity).getChatContext();
            if (chatActionHandler != null) {
                setCheckedState(chatActionHandler.isSelected(this.message));
            }
        }
        bindBubbleContent();
        bindParams();
        // Runs after updateNameView, so when the conversation calls for the alternate color it is
        // the last color set on nickView and personStatus during this bind.
        applyGroupColors();
        updateTopMarker();
        updateAvatarBadge();
        logMessageView();
		// The subclass hook runs last, after every shared view and chatParams have been bound for
		// this message.
		bindExtra(activity, message, position);
	}

    private void logMessageView() {
        // Runs on every bind, so rebinding the same message to a recycled row tracks it again.
        TrackerUtils.trackMessage(this.message);
    }

    private void updateAvatarBadge(){
        if(rootView != null){
            // The helper shows or hides the view it is given: the row's tag container, not the row.
            this.avatarBadgeShower.bindTags(this.activity, this.message, this.rootView.findViewById(R.id.global_tag_container));
        }
    }


    private void updateTopMarker() {
        if (interactive != null) {
            // Shown only for interactive card messages and GONE otherwise, so a recycled row never
            // keeps the marker.
            interactive.setVisibility(MessageUtils2.isInteractiveCardMessage(this.message) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 隐藏部分元素。
     */
    private void hideOptionalViews() {
        // Only interactionText is null-checked; the other four views are used without a check, so
        // they are expected to exist whenever interactionText does.
        if (interactionText != null) {
            this.interactionText.setVisibility(View.GONE);
            this.separatorTop.setVisibility(View.GONE);
            this.separatorBottom.setVisibility(View.GONE);
            this.reuseView.setVisibility(View.GONE);
            this.clickEnabled.setVisibility(View.GONE);
            // separatorBottom is also made non-clickable while hidden.
            this.separatorBottom.setClickable(false);
        }
    }

    @Override
    protected boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    private void updateNameView(Activity activity, com.alibaba.wukong.im.Message message) {
        // In cooperative groups with the status switch off (the switch defaults to on), the method
        // returns before touching personStatus at all.
        if (ConversationUtils2.isCooperativeGroup(message.conversation()) && !ImSwitchUtils.isSwitchEnabledOrDefault("co_conv_show_personal_status_enable", true, true)) {
            return;
        }
        if (this.personStatus == null || activity == null || message == null) {
            return;
        }

        // With no sender or in burn mode the status is cleared. Clearing the tag also means any
        // pending profile callback fails its Long check and binds nothing.
        if (message.senderId() == 0 || burnChatMode) {
            this.personStatus.setTag(null);
            bindStatusView((PersonStatusObject) null);
            return;
        }
        // The sender id is autoboxed to Long here; the async callback below compares it with the
        // loaded profile's uid.
        this.personStatus.setTag(message.senderId());
        UserProfileObject userProfile = this.contactInterface.getUserProfileFromCache(message.senderId());
        if (userProfile != null) {
            bindStatusView(this.contactInterface.getPersonStatusObject(userProfile));
        } else {
            // The status stays hidden until a matching profile arrives; on failure it stays
            // hidden.
            this.personStatus.setVisibility(View.GONE);
            this.contactInterface.getUserProfile(message.senderId(),
                    UserTracker.wrap(new DataCallback2() {
                        @Override
                        public void onDataReceived(Object o) {
                            handleProfile((UserProfileObject)(o));
                        }

                        public void handleProfile(UserProfileObject profile) {
                            // Discards results for an earlier sender. Example: the row is bound
                            // for uid 7, then rebound for uid 9; the late profile for 7 finds tag
                            // 9 and is ignored.
                            if (profile != null && AbsUserMsgViewHolder.this.personStatus != null &&
                                    AbsUserMsgViewHolder.this.personStatus.getTag() instanceof Long &&((Long) AbsUserMsgViewHolder.this.personStatus.getTag()).longValue() == profile.uid) {
                                AbsUserMsgViewHolder.this.bindStatusView(AbsUserMsgViewHolder.this.contactInterface.getPersonStatusObject(profile));
                                // A matching profile also refreshes the avatar from its nick and
                                // avatar media id.
                                AbsUserMsgViewHolder.this.setAvatarImage(profile.nick, profile.avatarMediaId);
                            }
                        }

                        @Override
                        public void onException(String s, String s1) {
                        }

                        @Override
                        public void onProgress(Object o, int i) {
                        }
                    }, DataCallback2.class, activity));
        }

    }

    /**
     * A no-op for layouts without a checkbox.
     */
    public void setCheckedState(boolean checked) {
        if (this.checkBox != null) {
            this.checkBox.setChecked(checked);
        }
    }

    /**
     * The last value passed to setContentTranslation, unclamped; restoreTranslation reapplies it.
     */
    private float translationOffset;

    public void applyNormalColors() {
        // setContentTranslation(0) overwrites translationOffset, so the value is saved first and
        // put back afterwards; without this, restoreTranslation would reapply 0 instead of the
        // previous offset.
        float tx = this.translationOffset;
        setContentTranslation(0);
        this.translationOffset = tx;
        if (this.nickView != null) {
            this.nickView.setTextColor(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_level2_base_color));
        }
        if (this.personStatus != null) {
            this.personStatus.setTextColor(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_level3_base_color));
        }
        if (this.readStatusView != null) {
            this.readStatusView.setTextColor(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_theme_text_fg));
        }
        // this.view is used without a null check, so a row view must be bound before this is
        // called.
        this.view.invalidate();
    }

    public void restoreTranslation() {
        // Reapplies the saved offset, which also reinstalls or removes the selection click
        // handling, then the inherited restoreTranslationOffsets runs.
        setContentTranslation(this.translationOffset);
        this.restoreTranslationOffsets();
        this.view.invalidate();
    }

    /**
     * Builds four items in a fixed order: avatar slot (type 4), name slot (type 3), then body and
     * footer (type 2 each). Only the avatar and name items receive a style config, and only when
     * representative is non-null. Entries may be null when the factory returns none for a slot.
     */
    public List<MenuItem> buildMenuItems(MenuBuilder representative) {
        AvatarStyle.Config avatarSettings = null;
        NameStyle.Config nameSettings = null;
        if ((representative != null)) {
            // Reads this.message, so a message must be bound when representative is non-null.
            nameSettings = representative.getNameStyle(message.senderId());
            avatarSettings = MenuBuilder.getAvatarStyle(isReadOnlyMode());
        }
        List<MenuItem> leftSettingList = new ArrayList<MenuItem>();
        leftSettingList.add(createMenuItem(getRootSlotView(), 4, avatarSettings));
        leftSettingList.add(createMenuItem(getRootSlotNameView(), 3, nameSettings));
        leftSettingList.add(createMenuItem(getRootSlotBodyView(), 2, null));
        leftSettingList.add(createMenuItem(getRootSlotFooterView(), 2, null));

        return leftSettingList;
    }

    private MenuItem createMenuItem(View targetView, final int type, Object parameter) {
        // The target view is located relative to this row view. A null item from the factory is
        // returned as-is, without a style or handler.
        MenuItem menu = MenuItemFactory.create(type, ViewLocator.locate(this.view, targetView));
        if (menu != null) {
            menu.setStyleConfig(parameter);
            menu.setActionHandler(ChatBubbleHelper.create());
        }
        return menu;
    }

	/**
	 * A positive translation enters selection mode: the container intercepts touches and taps
	 * toggle selection; zero or negative leaves it. For the checkbox the value is clamped to [0,
	 * menuWidth] and the checkbox is placed at translation minus menuWidth. Example: with
	 * menuWidth 120, a translation of 200 clamps to 120 and the checkbox sits at 0 (fully in
	 * view), while 0 puts it at -120 (shifted fully left).
	 */
	public void setContentTranslation(float translation) {
        // Stored before clamping, so the raw value is what restoreTranslation reapplies.
        this.translationOffset = translation;
        if ((this.activity != null) && (this.activity instanceof ChatMsgBaseActivity)) {
            ChatContext2 chatActionHandler = ((ChatMsgBaseActivity) this.activity).getChatContext();
            if (chatActionHandler != null) {
                float menuWidth = chatActionHandler.getMaxTranslation();
                if (translation > 0) {
                    if ((this.swipeContainer != null) && ((this.swipeContainer instanceof ChatItemContainer))) {
                        ((ChatItemContainer) this.swipeContainer).interceptTouchEvent(true);
                        this.swipeContainer.setOnClickListener(this.checkClickListener);
                    }
                } else {
                    if ((this.swipeContainer != null) && ((this.swipeContainer instanceof ChatItemContainer))) {
                        ((ChatItemContainer) this.swipeContainer).interceptTouchEvent(false);
                        this.swipeContainer.setOnClickListener(null);
                    }
                }
                if (this.checkBox != null) {
                    if (translation > menuWidth) {
                        translation = menuWidth;
                    } else if (translation < 0.0F) {
                        translation = 0.0F;
                    }
                    this.checkBox.setTranslationX(translation - menuWidth);
                    // Only these five bubble layouts shift their other children along with the
                    // checkbox; for any other layout only the checkbox moves.
                    if ((this.getBubbleType() == ResourceIds.LayoutIds.chatting_item_from) ||
                            (this.getBubbleType() == ResourceIds.LayoutIds.encrypt_picture_chatting_item_from) ||
                            (this.getBubbleType() == ResourceIds.LayoutIds.chatting_item_markdown_from) ||
                            (this.getBubbleType() == ResourceIds.LayoutIds.encrypt_chatting_item_from) ||
                            (this.getBubbleType() == ResourceIds.LayoutIds.encrypt_chatting_item_from_v2)) {
                        int n = this.bubbleContainer.getChildCount();
                        for (int i = 0; i < n; ++i) {
                            View child = this.bubbleContainer.getChildAt(i);
                            // The checkbox is skipped because it already has its own offset, and
                            // the bubble view is skipped so it keeps its position.
                            if ((child != null) && (child != this.checkBox) && (child != this.bubbleView)) {
                                child.setTranslationX(translation);
                            }
                        }
                    }
                }
            }
        }
	}

	@Override
	public final void setBurnFlag(int  isBurnMode) {
		// Only 1 turns burn mode on; any other value leaves the current flag as it is.
		if(isBurnMode == 1){
			this.burnChatMode = true;
		}
	}

	protected long chatType;

	@Override
    public final void setChatType(long chatType) {
		this.chatType = chatType;
		// Example: chatType 2 sets secretChat; 4 clears it but makes isEncryptedChat true; any
		// other value clears it.
		if(chatType == 2){
			this.secretChat = true;
		} else {
			this.secretChat = false;
		}
	}

    protected boolean isEncryptedChat() {
        // chatType 4 also hides the badge image in updateBadgeImage and the medal in
        // setMedalImage, and suppresses avatar clicks in AvatarClickListener.
        return (this.chatType == 4);
    }

    protected long orgId;

	@Override
    public final void setOrgId(long orgId) {
		// Read by openMemberProfile, which adds it to the profile bundle for org conversations.
		this.orgId = orgId;
	}

	protected String mediaId;

	@Override
    public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}


    /**
     * Fetches the profile asynchronously. The callback is wrapped with UserTracker.wrap for the
     * activity and uses the final message and avatar view captured here, not the fields current
     * when the result arrives.
     */
    private void loadAvatar(final Activity activity, final com.alibaba.wukong.im.Message message, final AvatarImageView avatarView, long uid) {
        this.contactInterface.getUserProfile(uid, UserTracker.wrap(new DataCallback2() {
            @Override
            public void onDataReceived(Object o) {
                handleProfile((UserProfileObject)(o));
            }

            public void handleProfile(UserProfileObject profile) {
                // Does nothing once the activity is no longer alive.
                if (!ActivityUtils.isAlive(activity)) {
                    return;
                } else if (profile == null) {
                	// A null profile leaves the default round avatar in place of a photo.
                	avatarView.setImageResource(ResourceIds.DrawableIds.icon_avatar_default_round);
                } else {
	                	bindAvatar(activity, avatarView, profile, message);
             }
            }

            @Override
            public void onException(String s, String s1) {
                Logger3.log("AbsUserMsgViewHolder", new String[]{"updateAvatarByProfileAsync exception, code=", s, ",reason=", s1});
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        }, DataCallback2.class, activity));
	}

    /**
     * Any null argument makes this a no-op. Otherwise it runs, in order, badge, medal, avatar with
     * name and long press, and finally a click listener bound to this profile.
     */
    private void bindAvatar(final Activity activity, AvatarImageView avatarView, UserProfileObject profile, final com.alibaba.wukong.im.Message message) {
        if ((profile == null) || (avatarView == null) || (message == null) || (activity == null)) {
            return;
        }
        this.updateBadgeImage(profile);
        this.setMedalImage(this.getMedalMediaId(profile));
        this.applyAvatarAndName(activity, avatarView, message, profile,null);
        // A new listener per bind, capturing this profile, replaces any previous listener.
        avatarView.setOnClickListener(new AvatarClickListener(profile));
    }

    /**
     * Has two callers: bindAvatar passes a profile with a null wrapper, and
     * NameLoadCallback.applyName passes the cached profile (possibly null) with a wrapper. The
     * wrapper's getUrl() value goes where the profile's nick goes, and its tag and description
     * writes run last, so they win when both are given.
     */
    private void applyAvatarAndName(final Activity activity, AvatarImageView avatarView, final com.alibaba.wukong.im.Message message, final UserProfileObject userProfile, PatchEntry nameWrapper) {
        if (userProfile != null) {
            // Encrypted chat in burn mode shows a fixed icon instead of the sender's avatar.
            if ((isEncryptedChat()) && (burnChatMode)) {
                avatarView.setBurnChat(false);
                avatarView.setImageResource(ResourceIds.DrawableIds.secret_chat_round_rect_icon);
            } else {
                avatarView.setBurnChat(false);
                this.setAvatarImage(userProfile.nick, userProfile.avatarMediaId);
            }
        } else if (nameWrapper != null) {
            this.setAvatarImage(nameWrapper.getUrl(), null);
        }
        if (userProfile != null) {
            avatarView.setContentDescription(userProfile.nick);
            // Replaces the no-op long press installed by bindSender.
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long-pressing another user's avatar broadcasts a local intent carrying the
                    // profile; long-pressing one's own avatar sends nothing. Both cases consume
                    // the event.
                    if (message != null && message.senderId() != AppContext2.getInstance().getAppDelegate().getUid()) {
                        Intent intent = new Intent("com.workapp.msg.at");
                        // The cast compiles only against a Parcelable type and fails at runtime if
                        // the profile is not one.
                        intent.putExtra("user", (Parcelable) userProfile);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }
                    return true;
                }
            });
        }
        if (nameWrapper != null) {
            avatarView.setTag(nameWrapper.getUrl());
            avatarView.setContentDescription(nameWrapper.getUrl());
        }
    }

    /**
     * Called with null at the start of bindSender to clear the badge. An encrypted chat (chatType
     * 4) or a null profile hides it. Otherwise the tag provider resolves a URL asynchronously when
     * available, and the cached title-tag URL is the synchronous fallback.
     */
    private void updateBadgeImage(UserProfileObject userProfile) {
        if (this.badgeImage == null) {
            return;
        } else if ((chatType == 4) || (userProfile == null)) {
            this.badgeImage.setImageBitmap(null);
            this.badgeImage.setVisibility(View.INVISIBLE);
        } else {
            MsgUserTagProvider nameLoader =  getBadgeLoader();
            if(nameLoader != null){
                nameLoader.resolveUserTag(message, new Callback() {
                    @Override
                    public void onProgress(Object o, int i) {
                        handleProgress((String)o, i);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String)o);
                    }

                    public void handleSuccess(String url) {
                        // An empty URL makes the badge INVISIBLE, so it keeps its space in the
                        // layout, rather than GONE.
                        if(!TextUtils.isEmpty(url)){
                            AbsUserMsgViewHolder.this.badgeImage.setVisibility(View.VISIBLE);
                            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(AbsUserMsgViewHolder.this.badgeImage, url, null, 8, false, false, ImageParams.create(), ImageParams.create());
                        }else{
                            AbsUserMsgViewHolder.this.badgeImage.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        AbsUserMsgViewHolder.this.badgeImage.setVisibility(View.INVISIBLE);
                    }

                    public void handleProgress(String o, int i) {
                    }
                });
                // Returns so the synchronous fallback below runs only when there is no tag
                // provider.
                return;
            }
            // May return "" for a profile with no tag, which leaves the badge invisible.
            String url = getUserTitleTag(userProfile);
            if (!TextUtils.isEmpty(url)) {
                this.badgeImage.setVisibility(View.VISIBLE);
                ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(this.badgeImage, url, null, 8, false, false, ImageParams.create(), ImageParams.create());
            } else {
                this.badgeImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears the badge and medal first so a recycled row never shows the previous sender's. The
     * avatar long press is reset to a handler that returns false until applyAvatarAndName installs
     * the real one.
     */
    protected void bindSender(Activity activity, com.alibaba.wukong.im.Message message) {
        final AvatarImageView avatarView = this.avatarView;
        this.updateBadgeImage((UserProfileObject) null);
        this.setMedalImage((String) null);

        if (avatarView != null) {
            final long senderId = message.senderId();
            avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            // Sender id 0 gets a blank avatar and description, and bindNameAndTag is not called,
            // so the nick view keeps its earlier tag and text.
            if(senderId != 0){
                UserProfileObject profile = contactInterface.getUserProfileFromCache(senderId);
                if (profile == null) {
                    // Clears the burn-mode avatar pair so the first setAvatarImage after an
                    // uncached load is never skipped as unchanged.
                    cachedAvatarUrl = null;
                    cachedAvatarMediaId = null;
                    this.loadAvatar(activity, message, avatarView, senderId);
                } else {
                    bindAvatar(activity, avatarView, profile, message);
                }
                // Runs for both cached and uncached senders; with no cached profile,
                // bindNameAndTag hides the nick and starts no name load.
                this.bindNameAndTag(activity, message, senderId, profile);
            }else{
                setAvatarImage("", null);
                avatarView.setContentDescription("");
            }
        }
    }

    /**
     * Tags nickView with the sender id and clears its text. In encrypted burn chats only the
     * margin is adjusted. With no cached profile, the nick is hidden and no name is loaded. With a
     * profile, the concern entry is bound and a name load starts.
     */
    private void bindNameAndTag(Activity activity, com.alibaba.wukong.im.Message message, long senderId, UserProfileObject profile) {
        if ((this.nickView == null) || (this.nameTag == null)) {
            return;
        }
        this.nickView.setTag(senderId);
        this.nickView.setText("");
        if (isEncryptedChat() && burnChatMode) {
            updateAvatarMargin();
        } else {
            if (profile == null) {
                this.nickView.setVisibility(View.INVISIBLE);
                if (this.concernView != null) {
                    this.concernView.setVisibility(View.GONE);
                }
                updateAvatarMargin();
            } else {
                bindConcernEntry(activity, profile.uid, message);
                // Visibility is reset to INVISIBLE only when the sender differs from the last
                // cached-profile sender. Example: consecutive messages from uid 5 leave the nick's
                // visibility unchanged across rebinds.
                if (currentUserId != senderId) {
                    this.nickView.setVisibility(View.INVISIBLE);
                    updateAvatarMargin();
               }
                // Must be set before startNameLoading, because applyName only accepts a name whose
                // user id equals currentUserId.
                currentUserId = senderId;
                startNameLoading(message, profile);
            }
        }
    }

    private void updateAvatarMargin() {
        // The margin case applies to read-only rows when the name-tag switch is off, and to
        // encrypted chats in burn mode. It hides nameTag and uses a 14dp top margin; otherwise
        // nameTag is visible and the margin is 4dp. marginView is used without a null check.
        boolean marginRequired = (this.readOnlyMode && (!ImGrayConfig.isNameTagEnabled())) || ((this.isEncryptedChat()) && (this.burnChatMode));
        this.nameTag.setVisibility(marginRequired ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = this.marginView.getLayoutParams();
        if ((params instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // Only the top margin changes; left, right and bottom keep their current values.
            margins.setMargins(
                    margins.leftMargin,
                    ActivityUtils.dp2px(this.activity, marginRequired ? 14.0F: 4.0F),
                    margins.rightMargin,
                    margins.bottomMargin);
        }
    }

    /**
     * Burn mode hides the nick entirely. With a nick provider, the final text is resolved
     * asynchronously and the nick is hidden on an empty result or an error. Without one, the given
     * name is shown as-is.
     */
    private void updateNameText(String name) {
        if ((this.nameTag == null) || (this.nickView == null)) {
            return;
        }else if(burnChatMode) {
            this.nickView.setVisibility(View.GONE);
        } else {
            MsgUserNickProvider nameLoader = getNameLoader();
            if(nameLoader != null){
                nameLoader.resolveUserNick(message, name, new Callback() {
                    @Override
                    public void onProgress(Object o, int i) {
                        handleProgress((String) o, i);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String nickName) {
                        // An empty resolved name makes the nick GONE rather than showing blank
                        // text.
                        if(!TextUtils.isEmpty(nickName)){
                            AbsUserMsgViewHolder.this.nickView.setText(nickName);
                            AbsUserMsgViewHolder.this.nickView.setVisibility(View.VISIBLE);
                        }else{
                            AbsUserMsgViewHolder.this.nickView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        AbsUserMsgViewHolder.this.nickView.setVisibility(View.GONE);
                    }

                    public void handleProgress(String o, int i) {
                    }
                });
                return;
            }
            this.nickView.setText(name);
            this.nickView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns early without a message or conversation; this also means no previous callback is
     * cancelled in that case. Otherwise the previous callback is cancelled so its late result
     * cannot overwrite this sender's name.
     */
    private void startNameLoading(com.alibaba.wukong.im.Message message, UserProfileObject profile) {
        if ((message == null) || (message.conversation() == null)) {
            return;
        } else {
            if (this.nameLoadCallback != null) {
                this.nameLoadCallback.cancel();
            }
            DingtalkBaseConsts.NAME_SCHEME nameScheme = getNameScheme(message);
            long conversationOwnerId = ConversationUtils2.getOwnerId(message.conversation());
            // The conversation id, owner id and user id become the keys that applyName later
            // matches against the loaded entry.
            this.nameLoadCallback = new NameLoadCallback(message.conversation().conversationId(), conversationOwnerId, profile.uid, nameScheme);
            PatchEntry nameWrapper = this.getCachedNameWrapper(profile.uid);
            // Cache miss: load now, and onNameLoaded applies the result because retryCount is
            // still 0. Cache hit: apply the cached entry at once, then schedule a reload after one
            // second. That reload runs with retryCount non-zero, so its result only refreshes the
            // cache for later binds.
            if (nameWrapper == null) {
                this.nameLoadCallback.loadName();
            } else {
                this.nameLoadCallback.applyName(nameWrapper);
                this.nameLoadCallback.scheduleRetry();
            }
        }
    }

    /**
     * The concern marker is shown only for a uid the contact layer marks as concerned, and never
     * in burn mode. Its tap opens either the concern list or the new-contact page, depending on
     * the config flag.
     */
    private void bindConcernEntry(final Activity activity, long uid, final com.alibaba.wukong.im.Message message) {
        if (this.concernView == null) {
            return;
        }
        else if (!this.contactInterface.isConcern(uid) || burnChatMode) {
            this.concernView.setVisibility(View.GONE);
        } else {
            this.concernView.setVisibility(View.VISIBLE);
            this.concernView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (IMInterface.getInterfaceImpl().getConfigModel().concernListEnabled) {
                        contactInterface.nav2ConcenList(activity);
                    } else {
                        Bundle bundle = new Bundle();
                        // Uses the message captured at bind time, whose conversation is expected
                        // to be non-null here.
                        bundle.putString("conversation_id", message.conversation().conversationId());
                        bundle.putString("conversation_title", message.conversation().title());
                        contactInterface.navToNewContactPage(activity, bundle);
                    }
                }
            });
        }
    }

    /**
     * Within a base activity the scheme is computed once from the first message's conversation and
     * stored as the "NameScheme" property, so every later row in that activity reuses it. Other
     * activities compute it on every call.
     */
    private DingtalkBaseConsts.NAME_SCHEME getNameScheme(com.alibaba.wukong.im.Message message) {
        DingtalkBaseConsts.NAME_SCHEME scheme = null;
        boolean dingtalkBaseActivity = this.activity instanceof DingtalkBaseActivity;
        if (dingtalkBaseActivity) {
            scheme =  (DingtalkBaseConsts.NAME_SCHEME) ((DingtalkBaseActivity) this.activity).getProperty("NameScheme");
        }
        if (scheme == null) {
            scheme = ConversationUtils2.getNameScheme(message.conversation(), DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT);
            if (dingtalkBaseActivity) {
                ((DingtalkBaseActivity) this.activity).setProperty("NameScheme", scheme);
            }
        }
        return scheme;
    }

    /**
     * Returns null when the activity is not the base activity type or the cache has not yet been
     * created by cacheNameWrapper.
     */
    private PatchEntry getCachedNameWrapper(long uid) {
        if ((this.activity instanceof DingtalkBaseActivity)) {
            DingtalkBaseActivity baseActivity = (DingtalkBaseActivity) this.activity;
            LruCache<Long, PatchEntry> cache = (LruCache) baseActivity.getProperty("NameWrapperCache");
            if (cache != null) {
                return cache.get(uid);
            }
        }
        return null;
    }

    /**
     * Creates the per-activity cache on the first write; in any other activity type the entry is
     * silently not cached.
     */
    private void cacheNameWrapper(long uid, PatchEntry nameWrapper) {
        if ((this.activity instanceof DingtalkBaseActivity)) {
            DingtalkBaseActivity baseActivity = (DingtalkBaseActivity) this.activity;
            LruCache<Long, PatchEntry> cache = (LruCache) baseActivity.getProperty("NameWrapperCache");
            if (cache == null) {
                // Holds at most 128 user ids; the least recently used entry is evicted when a
                // 129th is added.
                cache = new LruCache<Long, PatchEntry>(128);
                baseActivity.setProperty("NameWrapperCache", cache);
            }
            cache.put(uid, nameWrapper);
        }
    }

    /**
     * Outside burn mode the avatar is always set and the cached pair is not updated. In burn mode
     * an identical pair is skipped; TextUtils.equals treats two nulls as equal, so (null, null)
     * repeated is skipped too.
     */
    private void setAvatarImage(String url, String mediaId) {
        if (this.avatarView == null) {
            return;
        }
        else if (burnChatMode) {
            if (TextUtils.equals(url, cachedAvatarUrl) && TextUtils.equals(mediaId, cachedAvatarMediaId)) {
                return;
            }

            cachedAvatarUrl = url;
            cachedAvatarMediaId = mediaId;
        }

        avatarView.setAvatar(url, mediaId);

    }


    /**
     * On press, darkens the image drawable (or the background when there is none) with a
     * semi-transparent black SRC_ATOP filter; release or cancel clears it. Returning false lets
     * the view still receive its click.
     */
    protected void setTouchHighlight(final ImageView view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Drawable drawable1;
                        // The drawable is chosen the same way on press and on release, so the
                        // filter is cleared from the same drawable unless the view's content
                        // changed in between.
                        if (view.getDrawable() == null) {
                            drawable1 = view.getBackground();
                        } else {
                            drawable1 = view.getDrawable();
                        }
                        if (drawable1 != null) {
                            drawable1.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        Drawable drawable;
                        if (view.getDrawable() == null) {
                            drawable = view.getBackground();
                        } else {
                            drawable = view.getDrawable();
                        }
                        if (drawable != null) {
                            drawable.clearColorFilter();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Installs a listener that returns false instead of clearing the listener, which removes any
     * highlight behaviour while leaving normal touch handling to the view.
     */
    protected void clearTouchListener(final ImageView view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * When roles are limited to group chats and this is not a group chat, it returns without
     * touching groupRoleView or customGroupRoles. A missing role view clears the roles. A missing
     * conversation, or a plugin with roles disabled, hides the view and clears the roles.
     */
    private void bindGroupRole(final Activity activity, final Conversation conversation) {
        if (ImSwitchUtils.isRoleInGroupOnly() && !ConversationFilter.isGroupChat(conversation)) {
            return;
        } else if (this.groupRoleView == null) {
            customGroupRoles = null;
            return;
        }
        if (conversation == null || TextUtils.isEmpty(conversation.conversationId())) {
            groupRoleView.setVisibility(View.GONE);
            customGroupRoles = null;
            return;
        }
        // The plugin is looked up by the conversation's biz code; when no plugin exists, roles
        // still load.
        CustomRolePlugin customRolePlugin = PluginManager.getInstance()
                .getModule(com.alibaba.android.dingtalk.plugin.biz.Module.IM)
                .getPlugin(ConversationBizCode.fromConversation(conversation),
                        CustomRolePlugin.class);
        if (customRolePlugin != null && !customRolePlugin.isRoleEnabled()) {
            groupRoleView.setVisibility(View.GONE);
            customGroupRoles = null;
            return;
        }

        // Uses this.message for the sender id, which relies on bindMessage assigning the field
        // before this step.
        MemberInfoLoader.getInstance().loadMember(conversation.conversationId(), message.senderId(), new Callback() {
            @Override
            public void onProgress(Object o, int i) {
                handleItemProgress((MemberItem2) o, i);
            }

            @Override
            public void onSuccess(Object o) {
                handleItemSuccess((MemberItem2) o);
            }

            public void handleItemSuccess(final MemberItem2 item) {
                // No member record hides the role view.
                if (item == null) {
                    groupRoleView.setVisibility(View.GONE);
                    return;
                }
                // Display params for the role labels: 10 start padding, 16 text size and 4 end
                // padding, passed as given to bindRoles.
                TextDisplayParams displayParams = new TextDisplayParams();
                displayParams.paddingStart = 10.0F;
                displayParams.textSize = 16.0F;
                displayParams.paddingEnd = 4.0F;
                RoleIdsConverter.bindRoles(activity, conversation, groupRoleView, null, item.getRoleIds(), displayParams, roleLimit, false, new DataCallback2() {
                    @Override
                    public void onDataReceived(Object o) {
                        handleRoles((List<CustomGroupRole>) o);
                    }

                    public void handleRoles(List<CustomGroupRole> roles) {
                        // Keeps the roles the last bindRoles call reported; errors reset them to
                        // null.
                        customGroupRoles = roles;
                    }

                    @Override
                    public void onException(String s, String s1) {
                        customGroupRoles = null;
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }
                });
            }

            @Override
            public void onException(String s, String s1) {
                // The hide is posted to the main handler, while customGroupRoles is cleared
                // immediately on whichever thread delivered the error.
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        groupRoleView.setVisibility(View.GONE);
                    }
                });
                customGroupRoles = null;
            }

            public void handleItemProgress(MemberItem2 memberItem2, int i) {
            }
        });
    }

    /**
     * The label is shown only for a nonzero sender outside read-only and burn modes, and only for
     * profiles with userType 5. The sender id tag lets the async callback match its result. In
     * every other case the view is hidden and its listener and tag are cleared.
     */
    private void bindUserTypeTag(final Activity activity, com.alibaba.wukong.im.Message message) {
        if ((this.userTypeView == null) || (message == null) || (activity == null)) {
            return;
        } else if ((message.senderId() != 0) && (!readOnlyMode) && (!burnChatMode)) {
            this.userTypeView.setOnClickListener(this.robotTagClickListener);
            this.userTypeView.setTag(message.senderId());
            UserProfileObject profile = this.contactInterface.getUserProfileFromCache(message.senderId());
            if (profile != null) {
                if (profile.userType == 5) {
                    this.userTypeView.setVisibility(View.VISIBLE);
                    this.userTypeView.setText(ConversationFilter.getRobotLabel(profile));
                } else {
                    this.userTypeView.setVisibility(View.GONE);
                }
            } else {
                this.userTypeView.setVisibility(View.GONE);
                // The callback is wrapped through the EVENTBUTLER artifact for this activity; the
                // view stays GONE until a matching result arrives.
                this.contactInterface.getUserProfile(message.senderId(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2() {

                    @Override
                    public void onDataReceived(Object o) {
                        handleProfile((UserProfileObject) o);
                    }

                    public void handleProfile(UserProfileObject profile) {
                        // Only a matching userType-5 profile changes the view; any other result
                        // leaves it GONE.
                        if ((profile != null) && (profile.userType == 5) &&
                                (userTypeView.getTag() != null) &&
                                ((userTypeView.getTag() instanceof Long)) &&
                                (((Long) userTypeView.getTag()).longValue() == profile.uid)) {
                            userTypeView.setVisibility(View.VISIBLE);
                            userTypeView.setText(ConversationFilter.getRobotLabel(profile));
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }
                }, DataCallback2.class, activity));
            }
        } else {
            this.userTypeView.setVisibility(View.GONE);
            this.userTypeView.setOnClickListener(null);
            this.userTypeView.setTag(null);
        }
    }

    /**
     * Same pattern as bindUserTypeTag, but secret chats (chatType 2) are excluded too, and the
     * label and icon come from bindOrgTag.
     */
    private void bindCommonTag(final Activity activity, final com.alibaba.wukong.im.Message message) {
        if ((this.tagView == null) || (message == null) || (activity == null)) {
            return;
        } else if ((message.senderId() != 0) && (!readOnlyMode) && (!burnChatMode) && (!this.secretChat)) {
            this.tagView.setOnClickListener(this.orgClickListener);
            this.tagView.setTag(message.senderId());
            UserProfileObject profile = this.contactInterface.getUserProfileFromCache(message.senderId());
            if (profile != null) {
                bindOrgTag(profile, message);
            } else {
                this.tagView.setVisibility(View.GONE);
                this.contactInterface.getUserProfile(message.senderId(), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2() {
                    @Override
                    public void onDataReceived(Object o) {
                        handleProfile((UserProfileObject) o);
                    }

                    public void handleProfile(UserProfileObject userProfile) {
                        if ((userProfile != null) &&
                                (tagView.getTag() != null) &&
                                ((tagView.getTag() instanceof Long)) &&
                                (((Long) tagView.getTag()).longValue() == userProfile.uid)) {
                            bindOrgTag(userProfile, message);
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        // Failures are only recorded; the tag stays GONE.
                        TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{"[loadCommonTag] getUserProfile error, errCode:", s, ",errMsg", s1}));
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }
                }, DataCallback2.class, activity));
            }
        } else {
            this.tagView.setVisibility(View.GONE);
            this.tagView.setOnClickListener(null);
            this.tagView.setTag(null);
        }
    }

    /**
     * Four outcomes: userType 5 hides the tag and leaves its icon as it was; a main-org colleague
     * shows the colleague mark with the member icon; another org with a non-empty orgName shows
     * that name with an auth badge; otherwise the tag is hidden and its icon removed.
     */
    private void bindOrgTag(UserProfileObject userProfile, com.alibaba.wukong.im.Message message) {
        if ((userProfile == null) || (message == null)) {
            return;
        } else if (userProfile.userType == 5) {
            this.tagView.setVisibility(View.GONE);
        } else if (this.contactInterface.isInYourMainOrg(userProfile)) {
            this.tagView.setVisibility(View.VISIBLE);
            this.tagView.setText(ResourceIds.AltStringIds.dt_im_bubble_name_colleague_mark);
            this.setNameDrawableLeft(createMemberBadge());
        } else {
            AuthOrgObject authOrg = ConversationUtils2.getAuthOrg(userProfile, message.conversation());
            if ((authOrg != null) && (!TextUtils.isEmpty(authOrg.orgName))) {
                this.tagView.setVisibility(View.VISIBLE);
                this.tagView.setText(authOrg.orgName);
                this.setNameDrawableLeft(createAuthBadge(authOrg));
            } else {
                this.tagView.setVisibility(View.GONE);
                this.setNameDrawableLeft((Drawable) null);
            }
        }
    }

    /**
     * Adjusts only the right padding: 4dp with no icon, and 8dp with an icon plus a 6dp gap
     * between icon and text.
     */
    private void setNameDrawableRight(Drawable drawable) {
        if (drawable == null) {
            this.tagView.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            this.tagView.setPadding(this.tagView.getPaddingLeft(), this.tagView.getPaddingTop(), ActivityUtils.dp2px(this.activity, 4.0F), this.tagView.getPaddingBottom());
        } else {
            this.tagView.setCompoundDrawables((Drawable) null, (Drawable) null, drawable, (Drawable) null);
            this.tagView.setPadding(this.tagView.getPaddingLeft(), this.tagView.getPaddingTop(), ActivityUtils.dp2px(this.activity, 8.0F), this.tagView.getPaddingBottom());
            this.tagView.setCompoundDrawablePadding(ActivityUtils.dp2px(this.activity, 6.0F));
        }
    }

    /**
     * When iconOnLeft is false the icon goes on the right instead. On the left, padding is 4dp
     * without an icon and 8dp with one, again with a 6dp icon gap.
     */
    private void setNameDrawableLeft(Drawable drawable) {
        if (!iconOnLeft) {
            this.setNameDrawableRight(drawable);
        } else if (drawable == null) {
            this.tagView.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            this.tagView.setPadding(ActivityUtils.dp2px(this.activity, 4.0F), this.tagView.getPaddingTop(), this.tagView.getPaddingRight(), this.tagView.getPaddingBottom());
        } else {
            this.tagView.setCompoundDrawables(drawable, null, null, null);
            this.tagView.setPadding(ActivityUtils.dp2px(this.activity, 8.0F), this.tagView.getPaddingTop(), this.tagView.getPaddingRight(), this.tagView.getPaddingBottom());
            this.tagView.setCompoundDrawablePadding(ActivityUtils.dp2px(this.activity, 6.0F));
        }
    }

    /**
     * A member icon-font glyph in the level-2 base color, sized to 9dp.
     */
    private Drawable createMemberBadge() {
        IconFontDrawable busyDrawable = new IconFontDrawable(
                getString(ResourceIds.AltStringIds.icon_member),
                getColor(ResourceIds.ColorIds.ui_common_level2_base_color));
        busyDrawable.setIconSize(ActivityUtils.dp2px(this.activity, 9.0F));
        return busyDrawable;
    }

    private Drawable createAuthBadge(AuthOrgObject authOrg) {
        if (authOrg == null) {
            return null;
        }

        String iconText;
        int color;
        // authLevel 1 and 2 share the orange or warning colors, and every other level gets neutral
        // colors. The glyph depends only on iconOnLeft, not on the level.
        switch (authOrg.authLevel) {
            case 1:
            case 2:
                iconText = getString(iconOnLeft ? ResourceIds.AltStringIds.icon_attestation : ResourceIds.AltStringIds.icon_certification_f);
                color = this.activity.getResources().getColor(iconOnLeft ? ResourceIds.ColorIds.ui_common_orange1_color : ResourceIds.ColorIds.ui_common_warming_text_color);
                break;
            default:
                iconText = getString(iconOnLeft ? ResourceIds.AltStringIds.icon_attestation : ResourceIds.AltStringIds.icon_certification_f);
                color = this.activity.getResources().getColor(iconOnLeft ? ResourceIds.ColorIds.ui_common_level2_base_color : ResourceIds.ColorIds.ui_common_level3_text_color);

                break;
        }
        // Returns null when the icon string resolves to null, which leaves the tag without an
        // icon.
        if ((iconText == null) || (this.activity == null)) {
            return null;
        } else {
            IconFontDrawable drawable = new IconFontDrawable(iconText, color);
            drawable.setIconSize(ActivityUtils.dp2px(this.activity, 9.0F));
            return drawable;
        }
    }

    /**
     * A null model is passed when the status is being cleared. WorkingStatusUtil decides
     * visibility and content from the param object built here.
     */
    private void bindStatusView(PersonStatusObject statusModel) {
        if (this.personStatus == null) {
            return;
        } else {
            PersonStatusShowParamObject statusShowParam = PersonStatusShowParamObject.toParamObject(statusModel, new PersonStatusListener() {
                @Override
                public void onStatusChanged(PersonStatusLinkObject statusModel) {
                    // Reads the field message at callback time and tracks the event only for group
                    // chats.
                    Conversation conversation = message.conversation();
                    if (ConversationFilter.isGroupChat(conversation)) {
                        ReplyTracker.track(conversation, "Groupchat_Member_Status");
                    }
                }
            });
            WorkingStatusUtil.bindPersonStatus(this.personStatus, statusShowParam);
        }
    }

    /**
     * Applies the alternate color only when the conversation calls for it; otherwise the colors
     * from theme or earlier calls stay.
     */
    private void applyGroupColors() {
        if ((this.message != null) && (this.activity != null) && (NameColorUtils.useAltNameColor(this.message.conversation()))) {
            if (this.nickView != null) {
                this.nickView.setTextColor(this.activity.getResources().getColor(ResourceIds.ColorIds.uidic_global_color_6_7));
            }
            if (this.personStatus != null) {
                this.personStatus.setTextColor(this.activity.getResources().getColor(ResourceIds.ColorIds.uidic_global_color_6_7));
            }
        }
    }

    /**
     * Per-activity LRU of 128 entries keyed by the profile object, so lookups use the profile's
     * equals and hashCode. A missing tag is stored as "", which makes later lookups hit the cache
     * instead of recomputing. Outside the base activity type the URL is computed every time and
     * may be null.
     */
    private String getUserTitleTag(UserProfileObject userProfile) {
        String url = null;
        if (userProfile == null) {
            return "";
        } else {
            LruCache<UserProfileObject, String> cache = null;
            boolean dingtalkBaseActivity = this.activity instanceof DingtalkBaseActivity;
            if (dingtalkBaseActivity) {
                DingtalkBaseActivity baseActivity = (DingtalkBaseActivity) this.activity;
                cache = (LruCache) baseActivity.getProperty("UserTitleTagUrlMap");
                if (cache == null) {
                    cache = new LruCache<UserProfileObject, String>(128);
                    baseActivity.setProperty("UserTitleTagUrlMap", cache);
                }
            }
            if (cache != null) {
                url = cache.get(userProfile);
            }
            if (url == null) {
                url = ConversationFilter.getTitleTagUrl(userProfile);
                if (cache != null) {
                    cache.put(userProfile, url != null ? url : "");
                }
            }
            return url;
        }
    }

    /**
     * Same caching pattern as getUserTitleTag, under "MedalMediaIdMap". A null profile yields "",
     * which setMedalImage treats as no medal.
     */
    private String getMedalMediaId(UserProfileObject userProfile) {
        String mediaId = null;
        if (userProfile == null) {
            return "";
        } else {
            LruCache<UserProfileObject, String> cache = null;
            boolean dingtalkBaseActivity = this.activity instanceof DingtalkBaseActivity;
            if (dingtalkBaseActivity) {
                DingtalkBaseActivity baseActivity = (DingtalkBaseActivity) this.activity;
                cache = (LruCache) baseActivity.getProperty("MedalMediaIdMap");
                if (cache == null) {
                    cache = new LruCache<UserProfileObject, String>(128);
                    baseActivity.setProperty("MedalMediaIdMap", cache);
                }
            }
            if (cache != null) {
                mediaId = cache.get(userProfile);
            }
            if (mediaId == null) {
                mediaId = this.contactInterface.getDecoratedMedalMediaIdForAvatar(userProfile);
                if (cache != null) {
                    cache.put(userProfile, mediaId != null ? mediaId : "");
                }
            }
            return mediaId;
        }
    }

    /**
     * A medal shows only when the feature is enabled, the media id is non-empty, the chat is not
     * encrypted (chatType 4) and the account allows the medal entry. The account check is read
     * once per base activity and stored as a property; elsewhere it is queried on every call.
     */
    private void setMedalImage(String mediaId) {
        if (this.medalView == null) {
            return;
        }
        boolean showBadge = (this.medalEnabled) && (!TextUtils.isEmpty(mediaId)) && (this.chatType != 4);
        if (showBadge) {
            boolean dingtalkBaseActivity = this.activity instanceof DingtalkBaseActivity;
            Boolean hasEntryShown = null;
            if (dingtalkBaseActivity) {
               hasEntryShown = (Boolean) ((DingtalkBaseActivity) this.activity).getProperty("showMedalEntry");
                if (hasEntryShown == null) {
                    hasEntryShown = AccountInterface.getInterfaceImpl().showMedalEntry();
                    ((DingtalkBaseActivity) this.activity).setProperty("showMedalEntry", hasEntryShown);
                }
            }
            showBadge = hasEntryShown != null ? hasEntryShown: AccountInterface.getInterfaceImpl().showMedalEntry();
        }
       // Passing null hides or clears the medal, so a recycled row never keeps the previous
       // sender's medal.
       this.medalView.setImage(!showBadge ? null : mediaId, null);
    }

    @Override
    protected void applyTheme(ChatThemeObject theme) {
        // The superclass applies its part of the theme first; this override then recolors the
        // sender-related text views.
        super.applyTheme(theme);
        if (this.nickView != null) {
            this.nickView.setTextColor(theme.nickColor);
        }
        if (this.personStatus != null) {
            this.personStatus.setTextColor(theme.statusColor);
        }
        if (this.readStatusView != null) {
            this.readStatusView.setTextColor(theme.atReadColor);
        }
        // atView is recolored only when its current text color equals the level-4 base color; any
        // other color set on it is left unchanged.
        if ((this.atView != null) && (this.atView.getCurrentTextColor() == this.getColor(ResourceIds.ColorIds.ui_common_level4_base_color))) {
            this.atView.setTextColor(theme.atReadColor);
        }
    }

    protected void bindBubbleContent() {
        this.messageContentHelper.show(this.activity, this.message, this.view);
    }

    private void bindParams() {
        this.chatParams.activity = this.activity;
        this.chatParams.view = this.view;
        // isVisible receives the read-only flag's value.
        this.chatParams.isVisible = this.readOnlyMode;
        this.chatParams.message = this.message;
        // The subclass hook fills in its parameters before the binder sees them.
        onBindParams(this.chatParams);
        notifyBinder();
    }

    protected void notifyBinder() {
        // Goes through getBinder, so a subclass that overrides getBinder changes which binder
        // receives the params.
        getBinder().bind(this.chatParams);
    }

    protected MessageClickActionView getBinder() {
        return this.menuHolder;
    }

    protected void onMessageBound(com.alibaba.wukong.im.Message message) {
        CombineMsgFilter.clickCombinable(message);
    }

    protected void markMessageRead(com.alibaba.wukong.im.Message message) {
        // Auto-read applies only to messages that are combine-excluded, still unread and not sent
        // by the current user. A custom read takes precedence, and the plain read is skipped when
        // the message is a ding (MessageUtils2.isDingMessage).
        if ((CombineMsgFilter.isCombineExcluded(message)) && (!message.iHaveRead()) && (AppContext2.getInstance().getAppDelegate().getUid() != message.senderId())) {
            if(MessageUtils2.isEncryptMessage(message)){
                    MessageUtils2.markCustomRead(message);
                }else if(!MessageUtils2.isDingMessage(message)) {
                    message.read();
                }
        }
    }

    /**
     * Called last in bindMessage, after all sender and shared state has been bound for this
     * message and position.
     */
    protected abstract void bindExtra(Activity activity, com.alibaba.wukong.im.Message message, int position);

    protected void onBindParams(InteractionParams params) {
    }


    /**
     * Captures the profile at bind time. In an encrypted chat (chatType 4) clicks are ignored.
     * Otherwise userType decides the action: 5 goes to the robot flow, 7 to the org profile, 10 to
     * a setting screen after a statistics event, 11 to the extension map's "link" URL, and any
     * other value to a user profile.
     */
    class AvatarClickListener implements View.OnClickListener {
        private final UserProfileObject userProfile;

        public AvatarClickListener(UserProfileObject userProfile) {
            this.userProfile = userProfile;
        }

        @Override
        public void onClick(View v) {
            if(isEncryptedChat()){
                return;
            }
            if (userProfile != null) {
                if (userProfile.userType == 5) {
                    handleRobotClick();
                } else if (userProfile.userType == 7) {
                    contactInterface.navToOrgProfile(activity,userProfile.uid);
                } else if (userProfile.userType == 10) {
                    ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("retail_im_msglist_detail_viphead");
                    TaoSingleChatConversationSettingActivity.start(activity, this.userProfile.uid);
                } else if (userProfile.userType == 11) {
                    String url = null;
                    if (userProfile.extensionMap != null) {
                        url = userProfile.extensionMap.get("link");
                    }
                    // An empty or missing link makes the click a no-op.
                    if (!TextUtils.isEmpty(url)) {
                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(url), null);
                    }
                } else {
                    // Burn mode opens the profile with the conversation source. Otherwise a
                    // conversation with tag 10 opens the org user profile and any other
                    // conversation opens the member profile; with no conversation nothing opens.
                    if (burnChatMode) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("fr_source", FriendRequestObject.FriendRequestSource.CONVERSATION.getValue());
                        AnnouncementEditor.showUserProfile(activity, message.conversation(), this.userProfile, bundle);
                    } else if (message.conversation() != null) {
                        if(message.conversation().tag() == 10l){
                            OrgContext.getInstance().openOrgUserProfile(activity, userProfile.uid);
                        }else{
                            openMemberProfile(v);
                        }
                    }
                    // Runs after either branch, so the statistics event for a tag-16 conversation
                    // is also logged in burn mode.
                    if(message.conversation() != null && message.conversation().tag() == 16l){
                        ((Statistics) Doraemon.getArtifact("STATISTICS")).ctrlClicked("retail_im_msglist_detail_myhead");
                    }
                }
            }
        }

        private void openMemberProfile(View v) {
            Bundle bundle = new Bundle();

            // org_id is added only for org conversations when the org-id switch is on.
            if (ConversationUtils2.isOrgConversation(message.conversation()) && ImGrayConfig.isOrgIdEnabled()) {
                bundle.putLong("org_id", orgId);
            }
            bundle.putInt("fr_source", FriendRequestObject.FriendRequestSource.CONVERSATION_MSG_BOX_MEMBER_CLICK.getValue());
            // cid is null when no message or conversation is bound at click time.
            bundle.putString("cid", getMessage() != null && getMessage().conversation() != null ? getMessage().conversation().conversationId() : null);
            AnnouncementEditor.openMemberProfile(activity, message.conversation(), this.userProfile, bundle);
        }

        /**
         * In burn mode it opens the robot's profile URL in a web view, or, when that is empty, the
         * robot profile page with the conversation id ("" when there is none). Outside burn mode,
         * configurable bots fetch their model first; all other robots go straight to the middle
         * page.
         */
        private void handleRobotClick() {
            if (burnChatMode) {
                String url = UserProfileUtils.getRobotProfileUrl(userProfile);
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", getMessage() != null && getMessage().conversation() != null ? getMessage().conversation().conversationId() : "");
                    contactInterface.nav2IMRobotProfile(activity, this.userProfile.uid, bundle);
                }
            } else {
                if (ConversationFilter.isConfigurableBot(userProfile)) {
                    if(activity instanceof ChatMsgBaseActivity){
                        ((ChatMsgBaseActivity)activity).showLoadingDialog();
                    }
                    DataCallback2 callback = new DataCallback2() {
                        @Override
                        public void onDataReceived(Object o) {
                            handleBotModel((BotModelObject) o);
                        }

                        public void handleBotModel(BotModelObject model) {
                            // The loading dialog is dismissed on both success and error, so it is
                            // never left open after the fetch returns.
                            if(activity instanceof ChatMsgBaseActivity){
                                ((ChatMsgBaseActivity)activity).dismissLoadingDialog();
                            }
                            // Falls back to the middle page when there is no model or the model
                            // has no direct setting URL.
                            if (null == model || TextUtils.isEmpty(model.directSettingBotURL)) {
                                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity)
                                        .to("https://qr.chatapp.example/conversation/robot_middle_page.html", new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                // The middle page receives the robot's uid, and the
                                                // conversation when the host activity has one.
                                                intent.putExtra("im_robot_user_id", userProfile.uid);
                                                if (activity instanceof ChatMsgBaseActivity) {
                                                    ChatMsgBaseActivity msgBaseActivity = (ChatMsgBaseActivity) activity;
                                                    if (msgBaseActivity.getConversation() != null) {
                                                        intent.putExtra("conversation", msgBaseActivity.getConversation());
                                                    }
                                                }
                                                return intent;
                                            }
                                        });
                            } else {
                                WebViewInterface.getInterfaceImpl().nav2WebView(activity, model.directSettingBotURL, null);
                            }
                        }

                        @Override
                        public void onException(String s, String s1) {
                            if(activity instanceof ChatMsgBaseActivity){
                                ((ChatMsgBaseActivity)activity).dismissLoadingDialog();
                            }
                            ActivityUtils.showError(s, s1);
                        }

                        @Override
                        public void onProgress(Object o, int i) {

                        }
                    };
                    // The callback is wrapped through the EVENTBUTLER artifact for this activity,
                    // just like the profile loads.
                    BotModelService.getInstance().fetchBotModel(userProfile.uid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                            callback, DataCallback2.class, activity));

                } else {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity)
                            .to("https://qr.chatapp.example/conversation/robot_middle_page.html", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("im_robot_user_id", userProfile.uid);
                                    if (activity instanceof ChatMsgBaseActivity) {
                                        ChatMsgBaseActivity msgBaseActivity = (ChatMsgBaseActivity) activity;
                                        if (msgBaseActivity.getConversation() != null) {
                                            intent.putExtra("conversation", msgBaseActivity.getConversation());
                                        }
                                    }
                                    return intent;
                                }
                            });
                }
            }
        }

    }




    /**
     * One instance per startNameLoading call, keyed by conversation id, owner id and user id.
     * applyName shows a result only when it matches all three keys, the instance is not cancelled
     * and the user is still the row's current sender.
     */
    class NameLoadCallback implements Callback{


        /**
         * 0 until scheduleRetry runs; after that it holds the Handler what value. onNameLoaded
         * applies names only while it is 0, and cancelPending removes queued work only when it is
         * not 0.
         */
        private int retryCount = 0;
        private boolean cancelled = false;
        private final String conversationId;
        private final long ownerId;
        private final long userId;
        private final DingtalkBaseConsts.NAME_SCHEME nameScheme;

        @Override
        public void onProgress(Object o, int i) {
            onNameProgress((PatchEntry) o, i);
        }

        @Override
        public void onSuccess(Object o) {
            onNameLoaded((PatchEntry)o);
        }


        NameLoadCallback(String conversationId, long ownerId, long userId, DingtalkBaseConsts.NAME_SCHEME nameScheme) {
            this.conversationId = conversationId;
            this.ownerId = ownerId;
            this.userId = userId;
            this.nameScheme = nameScheme;

        }

        public void loadName() {
            if (!TextUtils.isEmpty(conversationId)) {
                // An empty conversation id sends no request, so neither success nor error arrives.
                EduDisplayNames.getDisplayName(conversationId, ownerId, userId, nameScheme, this);
            }
        }

        public void scheduleRetry(){
            if (!TextUtils.isEmpty(conversationId)) {
                // 以 userId 作为消息 what 去重，1 秒后重新加载名称
                retryCount = new Long(userId).intValue();
                // Because the Handler is shared, at most one reload per what value is queued
                // across all rows; a second row for the same user within the second posts nothing.
                if(!messageHandler.hasMessages(retryCount)){
                    Message msg = Message.obtain(messageHandler, retryCount, this);
                    // The reload runs after 1000 ms on the main thread through the shared Handler.
                    messageHandler.sendMessageDelayed(msg, 1000);
                }
            }
        }

        public void cancel() {
            // Only stops applyName; a queued reload still runs, and its result is still cached.
            this.cancelled = true;
        }

        public void onNameLoaded(PatchEntry nameWrapper) {
            if (nameWrapper == null) {
                return;
            }
            // The entry is cached even when cancelled or not applied, so later binds for the same
            // uid can show it at once.
            cacheNameWrapper(this.userId, nameWrapper);
            // Only a load made before any scheduleRetry updates the row; a reload's result just
            // refreshes the cache.
            if(retryCount == 0){
                applyName(nameWrapper);
            }
        }

        @Override
        public void onException(String s, String s1) {
            Logger3.log("AbsUserMsgViewHolder", new String[]{"getNameToShowEvent exception, code=" + s + ",reason=", s1});
        }

        protected void applyName(PatchEntry nameWrapper) {
            // Example: a callback for conversation "c1", owner 10 and user 42 applies an entry
            // only if getName() is "c1", getStart() is 10, getEnd() is 42 and currentUserId is
            // still 42.
            if ((!this.cancelled) && (!TextUtils.isEmpty(this.conversationId)) && (nickView != null)
                    && (this.conversationId.equals(nameWrapper.getName())) && (ownerId == nameWrapper.getStart())
                    && (userId == nameWrapper.getEnd()) && (userId == currentUserId)) {
                updateNameText(nameWrapper.getUrl());
                UserProfileObject profile = AbsUserMsgViewHolder.this.contactInterface.getUserProfileFromCache(this.userId);
                // The cached profile may be null here; the wrapper's value then sets the avatar,
                // tag and description.
                applyAvatarAndName(activity, avatarView, message, profile, nameWrapper);
                // Once a name is shown, any queued reload for this callback is dropped; when
                // applyName runs from startNameLoading, retryCount is still 0 and nothing is
                // removed.
                cancelPending();
            }
        }
        public void onNameProgress(PatchEntry nameWrapper, int count) {
        }

        /** Drops this callback's queued reload, if any, once its name is shown. */
        private void cancelPending() {
            if (retryCount != 0) {
                // Removes only messages whose obj is this callback, so another row's pending
                // reload with the same what survives.
                messageHandler.removeMessages(retryCount, this);
            }
        }
    }

}
