/*
 * Builds and shows a modal dialog that previews forward recipients, collects an optional
 * leave-message and reports the outcome through ForwardCallback, plus helpers that split or
 * reshape recipient lists. showForwardDialog, showForwardDialogWithTitle and the private
 * input-visibility variant all funnel into showForwardDialogFull, and shareToConversations wraps
 * it with a callback that hands sending to a BaseForwardHandler. Inside the dialog, setAvatarFor,
 * setDisplayName and loadContactProfile fill the recipient header. The dialog's listeners share a
 * one-element dismissed flag so that cancel is reported only once. The remaining static helpers
 * turn a recipient list into id strings or into contact or conversation lists, or build a one-item
 * list.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.forward.AtInputTextWatcher;
import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.android.dingtalkim.views.ExpandableGridView;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发工具类
 */
public class ForwardUtils {


    /**
     * Picks the placeholder for the leave-message box. The group wording is used only when the
     * append-mention gray switch is on and the list holds exactly one recipient of type
     * GROUP_CONVERSATION. A null or empty list, several recipients, a single contact or a null
     * element all keep the single-recipient default.
     */
    private static String getLeaveMessageHint(List<MessageRecipientDataObject> recipients) {
        String defaultHint = ResourceUtils.getString(
                ResourceIds.AltStringIds.dt_im_trans_to_multiple_select_leave_msg_tip_single);

        if(CollectionUtils.isEmpty(recipients)) {
            return defaultHint;
        }

        if (ImGrayConfig.isForwardAppendAtEnabled()) {
            if (recipients.size() == 1) {
                MessageRecipientDataObject recipient = recipients.get(0);
                if (recipient != null && recipient.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION) {
                    defaultHint = ResourceUtils.getString(
                            ResourceIds.AltStringIds.dt_im_trans_to_multiple_select_leave_msg_tip_group);
                }
            }
        }

        return defaultHint;
    }



    /**
     * Contract between showForwardDialogFull and its caller. When the preview switch is on,
     * createCustomView is asked first, and onTipReady runs only if no custom root view results.
     * onInputReady runs after the dialog's own text watchers are attached. The dialog then ends in
     * onSend when the send button completes, or in onCancel from the cancel button or any other
     * dismissal.
     */
    public static interface ForwardCallback {
        /**
         * 填充提示区域.
         * 如果定义了 custom view 则不会触发.
         * @param tipTextView   @NonNull
         */
        public void onTipReady(TextView tipTextView);

        /**
         * 在转发按钮点击后，系统会处理部分场景，这是最终发送的信息
         * @param appendInfo  使用方自己发送到会话，没有留言时为 null
         */
        public void onSend(ForwardAppendInfo appendInfo);

        /**
         * 点击取消按钮，系统还会主动将 dialog 取消和释放内部资源
         */
        public void onCancel();

        /**
         * 留言编辑区域创建后，触发callback, 使用方可以定义各种结果
         * @param inputView
         */
        public void onInputReady(EditText inputView);

        /**
         * 自定义预览
         * @return BasePreviewHolder
         */
        public BasePreviewHolder createCustomView();
    }

    /**
     * 转发到会话
     * @param recipients    接收者
     * @param handler       转发处理器
     */
    public static void shareToConversations(final Activity activity,
                                            final List<MessageRecipientDataObject> recipients,
                                            final ForwardAppendInfo appendInfo,
                                            final BaseForwardHandler handler) {
        // A null handler is rejected here because every callback below dereferences it; the dialog
        // method repeats the activity and recipient checks itself.
        if (activity == null || recipients == null || recipients.isEmpty() || handler == null) {
            return;
        }

        // Passing a null title makes the dialog fall back to its count-based single or
        // multiple-recipient title.
        showForwardDialogWithTitle(activity, recipients, null, appendInfo, new ForwardCallback() {
            @Override
            public void onTipReady(TextView tipTextView) {
                if (tipTextView != null) {
                    handler.fillForwardTip(tipTextView);
                }
            }

            @Override
            public void onCancel() {
                // This event is separate from the one the cancel button records itself, so a
                // button cancel logs both events while a back-press dismissal logs only this one.
                UserTracker.getInstance().ctrlClicked("chat_forward_alert_cancel_clicked");
            }

            @Override
            public void onInputReady(EditText inputView) {
                handler.resetAppendHint(inputView);
            }

            @Override
            public void onSend(ForwardAppendInfo appendInfo) {
                // The handler receives the original recipient list and the append info, which is
                // null when the leave-message box was empty. The tracked chat_count is the list
                // size, e.g. 3 recipients record "3".
                handler.share2Conversations(activity, recipients, appendInfo);

                Map<String, String> trackExtras = new HashMap<>();
                trackExtras.put("chat_count", String.valueOf(recipients.size()));
                UserTracker.getInstance().ctrlClicked("chat_forward_alert_send_clicked", trackExtras);

            }

            @Override
            public BasePreviewHolder createCustomView() {
                // Returning null keeps the tip path, so onTipReady above fills the tip through the
                // handler.
                return null;
            }
        });
    }

    /**
     * 通用转发对话框，用户需要点击确定
     * @param activity
     * @param recipients
     * @param callback
     */
    public static void showForwardDialog(Activity activity, List<MessageRecipientDataObject> recipients,
                                         ForwardCallback callback) {
        // Keeps the leave-message box visible, with the default title and no preset text.
        showForwardDialogWithInputVisibility(activity, recipients, false, callback);
    }


    /**
     * 通用转发对话框，控制留言输入框的显隐
     * @param activity
     * @param recipients
     * @param isHideLeaveMessage
     * @param callback
     */
    private static void showForwardDialogWithInputVisibility(Activity activity,
                                                    final List<MessageRecipientDataObject> recipients,
                                                    boolean isHideLeaveMessage, ForwardCallback callback) {

        showForwardDialogFull(activity, recipients, null, null, isHideLeaveMessage, callback);
    }

    /**
     * Same as showForwardDialogFull with the input shown. A null or empty title falls back to the
     * count-based default, and appendInfo only pre-fills the box.
     */
    public static void showForwardDialogWithTitle(Activity activity, final List<MessageRecipientDataObject> recipients,
                                                  String title, ForwardAppendInfo appendInfo, ForwardCallback callback) {

        showForwardDialogFull(activity, recipients, title, appendInfo, false, callback);
    }

    /**
     * Returns at once when the activity or the recipients are missing or empty. Everything after
     * builder.show() has to run after show, because the dialog buttons and window only exist from
     * then on.
     */
    public static void showForwardDialogFull(Activity activity, final List<MessageRecipientDataObject> recipients,
                                     String title,
                                     ForwardAppendInfo appendInfo,
                                     boolean isHideLeaveMessage, final ForwardCallback callback) {
        if (activity == null || recipients == null || recipients.isEmpty()) {
            return;
        }

        // One-element array so the anonymous listeners can share a writable flag. It is set once
        // the cancel or send path has been handled, so the dismiss listener does not report
        // onCancel a second time.
        final boolean[] dismissed = new boolean[1];

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity,
                ResourceIds.StyleIds.DtTheme_Widget_Dialog_Forward);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            // The default title counts recipients: 1 gets the single title, 2 or more get the
            // multiple one.
            builder.setTitle(recipients.size() > 1 ?
                    ResourceIds.AltStringIds.dt_im_trans_to_multiple :
                    ResourceIds.AltStringIds.dt_im_trans_to_single);
        }

        View view = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.box_msg_forward, null);
        builder.setView(view);

        final ExpandableGridView gridView = (ExpandableGridView) view.findViewById(ResourceIds.IdRes.gv_content);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setExpanded(true);
        }

        View singleUserView = view.findViewById(ResourceIds.IdRes.rl_single_parent);

        FrameLayout customLayout = (FrameLayout) view.findViewById(ResourceIds.IdRes.fl_custom_view);

        // Exactly one recipient shows a single avatar-and-name row. Two or more show only the
        // avatar grid, with no names.
        int receiverCount = recipients.size();
        if (receiverCount == 1) {
            singleUserView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);

            AvatarImageView avatar = (AvatarImageView) singleUserView.findViewById(ResourceIds.IdRes.aiv_head);
            TextView nick = (TextView) singleUserView.findViewById(ResourceIds.IdRes.tv_name);

            // Order matters here: setDisplayName fills the name from local data first, and
            // loadContactProfile fetches a profile only when that left the name empty.
            setAvatarFor(avatar, recipients.get(0));
            setDisplayName(nick, recipients.get(0));
            loadContactProfile(activity, nick, avatar, recipients.get(0));

        } else {
            singleUserView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // The adapter reads the captured recipients list on every call, so positions 0 to
            // size-1 index that same list.
            gridView.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return recipients.size();
                }

                @Override
                public Object getItem(int position) {
                    return getRecipient(position);
                }

                public MessageRecipientDataObject getRecipient(int position) {
                    return recipients.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    AvatarViewHolder viewHolder;

                    // Recycled cells reuse the holder stored in the view tag, so findViewById runs
                    // once per inflated cell and only the avatar is rebound for each position.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(activity).inflate(
                                ResourceIds.LayoutIds.box_msg_fowward_item, parent, false);
                        viewHolder = new AvatarViewHolder();
                        convertView.setTag(viewHolder);
                        viewHolder.avatarView = (AvatarImageView) convertView
                                .findViewById(ResourceIds.IdRes.aiv_head);
                    } else {
                        viewHolder = (AvatarViewHolder) convertView.getTag();
                    }

                    setAvatarFor(viewHolder.avatarView, getRecipient(position));
                    return convertView;
                }

            });
        }

        final TextView tipTextView = (TextView) view.findViewById(ResourceIds.IdRes.tv_tip_info);
        if (callback != null) {
            // The custom preview is requested only when the preview gray switch is on. If the
            // holder or its root view is null, the tip text is shown and filled instead. With a
            // null callback neither branch runs, and both views keep their layout visibility.
            BasePreviewHolder customViewHolder = ImGrayConfig.isForwardDialogPreviewEnabled() ?
                    callback.createCustomView() : null;

            View customView = customViewHolder != null ? customViewHolder.getRootView() : null;
            if (customView != null) {
                customLayout.setVisibility(View.VISIBLE);
                tipTextView.setVisibility(View.GONE);

                customLayout.addView(customView);
            } else {
                customLayout.setVisibility(View.GONE);
                tipTextView.setVisibility(View.VISIBLE);
                callback.onTipReady(tipTextView);
            }
        }

        final EditText appendInputView = (EditText) view.findViewById(ResourceIds.IdRes.et_content);
        // 留言输入框的提示修改
        appendInputView.setHint(getLeaveMessageHint(recipients));

        // The preset text is set, and the caret moved to its end, before any text watcher is
        // attached. Neither the mention watcher nor the 300-character limit below processes this
        // initial text.
        if(appendInfo != null && !TextUtils.isEmpty(appendInfo.appendText)) {
            appendInputView.setText(appendInfo.appendText);
            appendInputView.setSelection(appendInfo.appendText.length());
        }

        final AtInputTextWatcher atInputTextWatcher;
        Serializable recipientDO;
        // The mention watcher is attached only when the append-mention switch is on, there is
        // exactly one recipient, its data is a DingtalkConversation and the activity is a
        // DingtalkBaseActivity. recipientDO is assigned inside the condition, and only after the
        // earlier tests pass.
        if (ImGrayConfig.isForwardAppendAtEnabled() && receiverCount == 1 &&
                (recipientDO = recipients.get(0).getData()) instanceof DingtalkConversation &&
                activity instanceof DingtalkBaseActivity) {
            atInputTextWatcher = new AtInputTextWatcher((DingtalkBaseActivity) activity,
                    ((DingtalkConversation) recipientDO).mConversation, appendInputView);
            appendInputView.addTextChangedListener(atInputTextWatcher);
        } else {
            atInputTextWatcher = null;
        }

        // Hiding the box does not skip the watchers or onInputReady; whatever text the box holds
        // is still read on send.
        appendInputView.setVisibility(isHideLeaveMessage ? View.GONE : View.VISIBLE);
        appendInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("Button-chat_forward_alert_content_clicked");
            }
        });
        appendInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the message at 300 characters. Pasting text that reaches 320 shows the
                // limit toast and deletes positions 300 to 320. The delete fires this watcher
                // again with length 300, which passes the check and stops.
                if (editable.length() > 300) {
                    ActivityUtils
                            .showToast(activity.getString(ResourceIds.AltStringIds.dt_append_text_send_limit, 300));
                    ((SpannableStringBuilder) editable).delete(300, editable.length());
                }

            }
        });

        // Runs after both watchers are attached, so any text the callback inserts goes through the
        // mention watcher and the length cap.
        if (callback != null) {
            callback.onInputReady(appendInputView);
        }

        // One recipient gets the plain send label. More recipients get the count label, e.g. 4
        // recipients format "4" into it.
        String buttonText = recipients.size() == 1 ?
                AppContext2.getInstance().getApplication().getString(
                ResourceIds.AltStringIds.dt_im_trans_to_multiple_action_send) :
                AppContext2.getInstance().getApplication().getString(
                        ResourceIds.AltStringIds.dt_im_trans_to_multiple_send_with_count,
                        String.valueOf(recipients.size()));

        // No listener is given here because the real send handler is set on the button after show.
        // A listener attached that way replaces the dialog's automatic dismiss, which lets a
        // blocked send keep the dialog open.
        builder.setPositiveButton(buttonText, null);
        builder.setNegativeButton(ResourceIds.AltStringIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set in this click, before the dialog dismisses itself, so the
                // dismiss listener skips its own onCancel and the callback hears cancel once.
                if (callback != null) {
                    callback.onCancel();
                }
                ActivityUtils.releaseView(null, view);

                dismissed[0] = true;

                UserTracker.getInstance().ctrlClicked("Button-chat_forward_alert_cancel_clicked");
            }
        });

        final AtInputTextWatcher atInputTextWatcher1 = atInputTextWatcher;
        builder.addOnDismissListener(new DialogInterface.OnDismissListener() {
            // Runs on every dismissal. It releases the mention watcher each time, and reports
            // onCancel only when neither the cancel path nor the send path has set the flag, for
            // example on back press.
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (atInputTextWatcher1 != null) {
                    atInputTextWatcher1.release();
                }
                if (!dismissed[0]) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            }
        });

        final AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Without a positive button no send handler can be attached. The method returns early and
        // also skips the window sizing and the show broadcast below.
        if (positiveButton == null) {
            Logger3.warn("ForwardUtils", "positiveButton == null, so ignore it!");
            return;
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback, an empty box sends null append info. Non-empty text is first
                // offered to the registered pre-send checker, if there is one. If the checker's
                // setting comes back disabled, its page opens and the click returns without
                // dismissing, which leaves the dialog open for editing.
                if (callback != null) {
                    ForwardAppendInfo forwardAppendInfo = null;
                    if (!TextUtils.isEmpty(appendInputView.getText())) {
                        ChatInputCallback sendChecker = ChatPageRegistry.getInstance().getPreSendChecker();
                        if (sendChecker != null) {
                            // 预判后续发送逻辑
                            ShareSetting setting = sendChecker.createMention(appendInputView.getText().toString());
                            if (setting != null && setting.enabled == false) {
                                ActivityUtils.openPage(setting.title, setting.url);
                                return;
                            }
                        }

                        // Mention ids and names come from the watcher only when it was attached;
                        // otherwise both are null.
                        forwardAppendInfo = new ForwardAppendInfo(appendInputView.getText().toString(),
                                atInputTextWatcher1 == null ? null : atInputTextWatcher1.getAtOpenIds(),
                                atInputTextWatcher1 == null ? null : atInputTextWatcher1.getAtNames());
                    }

                    callback.onSend(forwardAppendInfo);
                }

                // Release, flag and dismiss run even with a null callback. The flag must be set
                // before dismiss so the dismiss listener does not also report onCancel.
                ActivityUtils.releaseView(null, view);

                dismissed[0] = true;

                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            // When the config switch is on (default true), the dialog width becomes the screen
            // width minus twice DimenSizes.dimen32. The horizontal margin and the decor padding
            // are zeroed so the content spans that width, and the decor gets the rounded
            // background.
            WindowManager.LayoutParams layoutParams = window.getAttributes();

                if (SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.forward_dialog_opt_enable, true)) {
                    layoutParams.width = ActivityUtils.getScreenWidth((Context) null) - 2 * DimenSizes.dimen32;
                }

            layoutParams.horizontalMargin = 0;
            window.setAttributes(layoutParams);

            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.getDecorView().setBackgroundResource(ResourceIds.DrawableIds.bg_corner_8_fg_z1);
            }
        }
        dialog.setCanceledOnTouchOutside(false);
        // A local broadcast, delivered only inside this app process, announces that a forward
        // dialog is now showing.
        Intent intent = new Intent("intent_action_dialog_show");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private static void loadContactProfile(final Activity activity, final TextView nickView, final AvatarImageView avatar,
                                    final MessageRecipientDataObject recipientDo) {
        // Fetches a contact's profile asynchronously to fill in a missing name. It does nothing
        // unless the recipient is a CONTACT wrapping a UserIdentityObject with a uid above 0 and
        // the name view is still empty. Errors and progress are ignored, so the header then keeps
        // what setAvatarFor and setDisplayName put there.
        if (nickView == null || avatar == null || recipientDo == null ||
                recipientDo.getType() != MessageRecipientDataObject.MessageDataType.CONTACT ||
                !(recipientDo.getData() instanceof UserIdentityObject)) {
            return;
        }

        final CharSequence displayName = nickView.getText();
        if (!TextUtils.isEmpty(displayName)) {
            return;
        }

        UserIdentityObject identity = (UserIdentityObject) recipientDo.getData();
        if (identity == null || identity.uid <= 0) {
            return;
        }

        DataCallback2<UserProfileObject> profileCallback = new DataCallback2<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
                applyProfile(data);
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(UserProfileObject data, int progress) {
            }

            public void applyProfile(UserProfileObject profile) {
                if (profile == null) {
                    return;
                }

                // The display name is built from alias and nick only. The name view changes only
                // for a non-empty result, while the avatar is reset with the profile's media id
                // either way.
                String displayName = NameInterface.getInterfaceImpl().getDisplayName(
                        profile.alias, profile.nick, null, null);
                if (!TextUtils.isEmpty(displayName)) {
                    nickView.setText(displayName);
                }

                avatar.setAvatar(displayName, profile.avatarMediaId);
            }
        };

        if (activity != null) {
            // With an activity, the callback is wrapped through UserTracker.wrapCallback before
            // the request, and the wrapped callback is the one that receives results.
            profileCallback = UserTracker.wrapCallback(profileCallback, DataCallback2.class, activity);
        }

        ContactInterface.getInterfaceImpl().getUserProfile(identity.uid, profileCallback);
    }

    private static void setDisplayName(TextView nick, MessageRecipientDataObject recipientDo) {
        // Contacts show displayName, falling back to nick when it is empty. Group conversations
        // show their conversation title. Any other type or data class leaves the view unchanged.
        if (nick == null || recipientDo == null) {
            return;
        }

        if (recipientDo.getType() == MessageRecipientDataObject.MessageDataType.CONTACT &&
                recipientDo.getData() instanceof UserIdentityObject) {
            UserIdentityObject identity = (UserIdentityObject) recipientDo.getData();
            String displayName = identity.displayName;
            nick.setText(TextUtils.isEmpty(displayName) ? identity.nick : displayName);
        } else if (recipientDo.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION &&
                recipientDo.getData() instanceof DingtalkConversation) {
            String displayName = ConversationUtils2.getConversationTitle((DingtalkConversation) recipientDo.getData());
            nick.setText(displayName);
        }
    }

    /**
     * 将recipientDo信息应用于目标头像
     * @param avatar 要设置的图片
     * @param recipientDO 数据源
     */
    @SuppressWarnings({"ConstantConditions"})
    private static void setAvatarFor(AvatarImageView avatar, MessageRecipientDataObject recipientDO) {
        if (avatar == null || recipientDO == null) {
            return;
        }

        // Contacts first get an avatar from nick and mediaId. If the single conversation between
        // that uid and the current user is found in memory, its avatar is applied over the first
        // one. Group conversations use the group avatar, and other types leave the view untouched.
        if (recipientDO.getType() == MessageRecipientDataObject.MessageDataType.CONTACT &&
                recipientDO.getData() instanceof UserIdentityObject) {
            UserIdentityObject identity = (UserIdentityObject) recipientDO.getData();
            avatar.setAvatar(identity.nick, identity.mediaId);
            String singleConversationId = ConversationUtils2.getSingleConversationId(identity.uid,
                    UserEngineInterface.getInterfaceImpl().getCurrentUid());
            Conversation conversation = IMEngine.getIMService(ConversationService.class)
                    .getConversationFromMemory(singleConversationId);
            if (conversation != null) {
                ConversationUtils2.setAvatarFromConversation(conversation, avatar);
            }

        } else if (recipientDO.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION &&
                recipientDO.getData() instanceof DingtalkConversation) {
            ConversationUtils2.setGroupAvatar(avatar, (DingtalkConversation) recipientDO.getData(), null);
        }
    }

    /**
     * Per-cell cache for the grid adapter, stored in the cell's tag so recycled cells skip
     * findViewById.
     */
    static class AvatarViewHolder {
        private AvatarImageView avatarView;

        private AvatarViewHolder() {}
    }

    /**
     * Builds recipient id strings in input order. A contact with a uid above 0 becomes the uid
     * followed by a colon, e.g. uid 42 gives "42:", and a group conversation adds its conversation
     * id when that is non-empty. Null elements, other types and ids failing those tests are
     * skipped, so the result may be empty. A null or empty input returns null instead of an empty
     * list.
     */
    public static List<String> toRecipientIds(List<MessageRecipientDataObject> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        List<String> recipientIds = new ArrayList<>();
        for (MessageRecipientDataObject recipientDO : data) {
            if (null == recipientDO) {
                continue;
            }
            if (recipientDO.getType() == MessageRecipientDataObject.MessageDataType.CONTACT &&
                    recipientDO.getData() instanceof UserIdentityObject) {
                UserIdentityObject identityObject = (UserIdentityObject) recipientDO.getData();
                if (identityObject.uid > 0) {
                    recipientIds.add(String.valueOf(identityObject.uid) + ":");
                }
            } else if (recipientDO.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION &&
                    recipientDO.getData() instanceof DingtalkConversation) {
                DingtalkConversation conversation = (DingtalkConversation) recipientDO.getData();
                String conversationKey = ConversationUtils2.getConversationId(conversation);
                if (!TextUtils.isEmpty(conversationKey)) {
                    recipientIds.add(conversationKey);
                }
            }
        }

        return recipientIds;
    }

    /**
     * Keeps only CONTACT entries whose data is a UserIdentityObject, in input order. A null or
     * empty input returns null, while an input with no contacts returns an empty list.
     */
    public static ArrayList<UserIdentityObject> filterContacts(List<MessageRecipientDataObject> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        ArrayList<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
        for (MessageRecipientDataObject recipientDO : data) {
            if (null == recipientDO) {
                continue;
            }

            if (recipientDO.getType() == MessageRecipientDataObject.MessageDataType.CONTACT &&
                    recipientDO.getData() instanceof UserIdentityObject) {
                UserIdentityObject identityObject = (UserIdentityObject) recipientDO.getData();
                users.add(identityObject);
            }
        }

        return users;
    }

    /**
     * Same shape as filterContacts, but for GROUP_CONVERSATION entries backed by a
     * DingtalkConversation.
     */
    public static ArrayList<DingtalkConversation> filterConversations(List<MessageRecipientDataObject> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        ArrayList<DingtalkConversation> conversations = new ArrayList<DingtalkConversation>();
        for (MessageRecipientDataObject recipientDO : data) {
            if (null == recipientDO) {
                continue;
            }
            if (recipientDO.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION &&
                    recipientDO.getData() instanceof DingtalkConversation) {
                DingtalkConversation conversation = (DingtalkConversation) recipientDO.getData();
                conversations.add(conversation);
            }
        }

        return conversations;
    }

    /**
     * Wraps one conversation, via MessageRecipientDataObject.fromConversation, into a one-element
     * list that the dialog methods accept. A null conversation returns null.
     */
    public static List<MessageRecipientDataObject> singleRecipientList(DingtalkConversation conversation) {
        if (conversation == null) {
            return null;
        }

        List<MessageRecipientDataObject> recipients = null;
        if (conversation != null) {
            MessageRecipientDataObject recipientDO = MessageRecipientDataObject.fromConversation(conversation);
            recipients = new ArrayList<>();
            recipients.add(recipientDO);
        }

        return recipients;
    }

    public interface ConfirmCallback {
        /**
         * 确认回调
         */
        void onConfirm();
    }

    /**
     * 确认对话框
     */
    public static void showConfirmDialog(
            final Activity activity, String targetMsg, String targetText,
            final ConfirmCallback confirmCallback){

        // targetMsg only gates the call and is never displayed; an empty value skips everything,
        // including the callback.
        if(activity == null || TextUtils.isEmpty(targetMsg)){
            return;
        }

        // With no targetText there is nothing to show, so onConfirm runs at once and no dialog
        // appears.
        if(TextUtils.isEmpty(targetText)){
            if(confirmCallback != null){
                confirmCallback.onConfirm();
            }
            return;
        }

        // The dialog shows targetText as its message. Only the positive button calls onConfirm;
        // the negative button just closes the dialog.
        new DDAppCompatAlertDialog.Builder(activity)
                .setTitle(ResourceIds.AltStringIds.chat_forward_dialog_title)
                .setPositiveButton(ResourceIds.AltStringIds.chat_forward_yes,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(confirmCallback != null){
                            confirmCallback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(ResourceIds.AltStringIds.chat_forward_no, null)
                .setMessage(targetText)
                .show();
    }
}
