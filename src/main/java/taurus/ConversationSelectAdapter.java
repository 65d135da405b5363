/*
 * Lists conversations for picking message recipients. Each row shows the title with a <red> tagged
 * part in blue, a member count, a group tag image or an end icon, and an avatar. When a
 * MessageRecipientsView is attached, it also shows a checkbox whose state comes from the
 * preselected ids, the choose control and the recipients view, checked in that order. Profiles
 * that are not yet cached are gathered by one UserProfileLoadTask, posted on the main thread 200
 * ms after the last request, which refreshes the list when they arrive. addRecipient and
 * removeRecipient edit the recipients view and redraw, and on Android M and later rows whose
 * interconnection domain is in disabledIds get a dimming foreground.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationSelectAdapter extends BaseListAdapter {

    public static final String TAG = LogTagSource.class.getSimpleName();
    private UserProfileLoadTask profileLoader;
    /**
     * Image loader looked up once per adapter by the "IMAGE" key; it loads group tag images by
     * URL.
     */
    private ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    private IChooseControl chooseControl;
    private MessageRecipientsView recipientsView;
    /**
     * Non-greedy, so each <red>...</red> pair matches on its own; group 1 is the text between the
     * tags.
     */
    private static final Pattern redTagPattern = Pattern.compile("<red>(.+?)</red>");
    /**
     * Conversation ids that are already chosen; in checkbox mode such rows are shown checked and
     * locked. The set is kept by reference, so later changes by the caller show on the next
     * redraw.
     */
    private HashSet<String> selectedIds;
    /**
     * Interconnection domains whose rows get the disable overlay in updateOverlay.
     */
    private HashSet<String> disabledIds;

    public ConversationSelectAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public String getItemKey(Object object) {
        // Item keys are conversation ids, the same as getConversationKey returns.
        return getConversationKey((DingtalkConversation) object);
    }

    public void setSelectedIds(HashSet<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setDisabledIds(HashSet<String> disabledIds) {
        this.disabledIds = disabledIds;
    }

    @Override
    public void setItems(List items) {
        // Replaces the list without notifying, so the caller must trigger a redraw.
        this.items = items;
    }

    public void setChooseControl(IChooseControl chooseControl) {
        this.chooseControl = chooseControl;
    }

    public boolean isDisabled(DingtalkConversation conversation) {
        // False when either the conversation or the choose control is null, so with no control
        // attached nothing is disabled.
        return conversation != null && chooseControl != null && chooseControl.isDisable(conversation);
    }

    public boolean isSelected(DingtalkConversation conversation) {
        return conversation != null && chooseControl != null && chooseControl.isHasSelected(conversation);
    }

    public boolean isRecipient(DingtalkConversation conversation) {
        // Membership is checked by conversation id; false when no recipients view is attached.
        return conversation != null && recipientsView != null && recipientsView.hasMessageRecipient(ConversationUtils2.getConversationId(conversation));
    }

    public void addRecipient(DingtalkConversation conversation) {
        if (conversation == null || recipientsView == null) {
            return;
        }
        // When fromConversation yields null, nothing is added and no redraw happens.
        MessageRecipientDataObject recipient = MessageRecipientDataObject.fromConversation(conversation);
        if (recipient != null) {
            recipientsView.addMessageRecipient(recipient);
            notifyDataSetChanged();
        }
    }

    public void removeRecipient(DingtalkConversation conversation) {
        if (conversation == null || recipientsView == null) {
            return;
        }
        MessageRecipientDataObject recipient = MessageRecipientDataObject.fromConversation(conversation);
        if (recipient != null) {
            // Removal is keyed by the id of a recipient built from the same conversation.
            recipientsView.removeMessageRecipient(recipient.getId());
            notifyDataSetChanged();
        }
    }

    public String getConversationKey(DingtalkConversation conversation) {
        return ConversationUtils2.getConversationId(conversation);
    }

    public void setHighlightText(TextView view, String source) {
        // A null view or empty source leaves the view's current text untouched.
        if (view == null || TextUtils.isEmpty(source)) {
            return;
        }
        SpannableStringBuilder span = new SpannableStringBuilder();
        Matcher matcher = redTagPattern.matcher(source);
        String match = null;
        if (matcher.find()) {
            // Only the first match's text is highlighted, although every tagged pair loses its
            // tags below.
            match = matcher.group(1);
        }
        if (!TextUtils.isEmpty(match)) {
            // Each tagged pair is replaced by its own captured text.
            String html = source.replaceAll("<red>(.+?)</red>", "$1");
            span.append(html);
            // Example: source "a<red>bc</red>d" becomes "abcd", match is "bc", start is 1, so
            // characters 1 to 3 turn blue.
            int start = html.indexOf(match);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(AppResources9.ColorIds.text_color_blue));
            // If setSpan fails, the error is printed and the text is still shown without colour.
            try {
                span.setSpan(colorSpan, start, start + match.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            span.append(source);
        }
        view.setText(span);
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows the choose control disables cannot be clicked in the list.
        return !isDisabled((DingtalkConversation) getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationViewHolder vh;

        // Holder reuse: views are found once and cached in the tag, then read back for recycled
        // rows.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(AppResources9.LayoutIds.group_item_layout, null);
            vh = new ConversationViewHolder();
            vh.countView = (TextView) convertView.findViewById(AppResources9.Ids.group_count);
            vh.titleView = (TextView) convertView.findViewById(AppResources9.Ids.group_title);
            vh.iconView = (ImageView) convertView.findViewById(AppResources9.Ids.iv_group_tag);
            vh.avatarView = (AvatarImageView) convertView.findViewById(AppResources9.Ids.session_icon);
            vh.checkBox = (CheckBox) convertView.findViewById(AppResources9.Ids.cell_checkbox);
            convertView.setTag(vh);
        } else {
            vh = (ConversationViewHolder) convertView.getTag();
        }

        DingtalkConversation conversation = (DingtalkConversation) getItem(position);

        // A row without a conversation only gets the overlay updated with a null conversation and
        // is returned without binding any other field.
        if (conversation == null || conversation.mConversation == null) {
            updateOverlay(null, convertView);
            return convertView;
        }

        // The conversation id is mapped to a peer uid, whose cached profile supplies the title,
        // icon and avatar fallbacks below.
        long orgConversationId = ConversationUtils2.getPeerUid(conversation.mConversation.conversationId());
        UserProfileObject profileObject = ContactInterface.getInterfaceImpl().getUserProfile(orgConversationId);
        if (profileObject == null) {
            //未加载过这个该数据的，尝试重新拉取
            loadUserProfile(orgConversationId);
        }

        String title = conversation.title;
        // An empty title falls back to the profile nick and is written back into the conversation,
        // so later binds use it directly.
        if (TextUtils.isEmpty(title) && profileObject != null) {
            title = profileObject.nick;
            conversation.title = title;
        }

        // Cleared first because setHighlightText does nothing for an empty title, which would
        // otherwise keep a recycled row's old title.
        vh.titleView.setText("");
        setHighlightText(vh.titleView, title);

        // memberCount is a string from the conversation map and is empty when there is no map.
        String memberCount = conversation.mConversationMap != null ? conversation.mConversationMap.get("memberCount") : "";

        if (ConversationUtils2.shouldHideCount(conversation.mConversation)) {
            vh.countView.setText("");
        } else {
            vh.countView.setText(activity.getString(
                            AppResources9.StringIds.member_count,
                            memberCount)
            );
        }

        // Visibility is decided separately from the text: an empty value or "0" hides the count,
        // while a value like "5" shows it unless the text was blanked above.
        if (TextUtils.isEmpty(memberCount) || "0".equals(memberCount)) {
            vh.countView.setVisibility(View.GONE);
        } else {
            vh.countView.setVisibility(View.VISIBLE);
        }

        // A group tag image wins over the title's end icon; when the image shows, the title's
        // compound drawables are cleared.
        boolean showTag = false;
        if (ConversationUtils2.hasTagExtension(conversation.mExtension)) {
            String tagUrl = GroupTagManager.getInstance().getTagValue(conversation.mExtension);
            if (!StringUtils3.isBlank(tagUrl)) {
                showTag = true;
                imageMagician.setImageDrawable(vh.iconView, tagUrl, (AbsListView) null);
                vh.iconView.setVisibility(View.VISIBLE);
                vh.titleView.setCompoundDrawables(null, null, null, null);
            }
        }

        if (!showTag) {
            vh.iconView.setVisibility(View.GONE);
            // Rows with map tag 2, or that are pinned, a system group or a notice, get an end icon
            // from getTagIconRes; a zero resource id adds none.
            if ((conversation.mConversationMap != null && conversation.mConversationMap.get("tag") != null && NumberUtils.toInt(conversation.mConversationMap.get("tag")) == 2)
                    || ConversationUtils2.isPinned(conversation.mConversation)
                    || ConversationUtils2.isSystemGroup(conversation.mConversation)
                    || ConversationUtils2.isNotice(conversation.mConversation)) {
                int resId = ConversationUtils2.getTagIconRes(conversation.mConversation);
                if (resId != 0) {
                    // Bounds must be set by hand because setCompoundDrawables draws the drawable
                    // at the bounds it already has.
                    Drawable drawable = AppContext2.getInstance().getApplication().getResources().getDrawable(resId);
                    drawable.setBounds(0, 0,
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight());
                    vh.titleView.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                vh.titleView.setCompoundDrawables(null, null, null, null);
            }
        }


        String conversationIcon = "";
        if (conversation.mConversation != null) {
            conversationIcon = IMInterface.getInterfaceImpl().getConversationIcon(conversation.mConversation);
        } else if (conversation.mConversationMap != null) {
            conversationIcon = conversation.mConversationMap.get("groupIcon");
        }
        // The icon falls back to the profile's avatar media id when the conversation gives none.
        if (TextUtils.isEmpty(conversationIcon) && profileObject != null) {
            conversationIcon = profileObject.avatarMediaId;
        }

        // Type 1 rows show the peer profile's avatar, or the uid as text while no profile is
        // cached; type 2 rows use the group default image and the resolved icon.
        if (conversation.mConversation.type() == 1) {
            vh.avatarView.clearDefaultRes();
            if (profileObject != null) {
                vh.avatarView.setAvatar(profileObject.nick, profileObject.avatarMediaId, getListView());
            } else {
                vh.avatarView.setAvatar(String.valueOf(orgConversationId), (String) null, getListView());
            }

        } else if (conversation.mConversation.type() == 2) {
            vh.avatarView.setDefaultRes(AppResources9.DrawableIds.default_group_icon);
            AvatarHelper.loadAvatar(vh.avatarView, conversationIcon);
            ConversationUtils2.setAvatarFromConversation(conversation.mConversation, vh.avatarView);
        }

        // Checkboxes appear only in recipient-picking mode, that is, when a recipients view is
        // attached.
        vh.checkBox.setVisibility(recipientsView == null ? View.GONE : View.VISIBLE);

        if (recipientsView != null) {
            String key = ConversationUtils2.getConversationId(conversation);
            // Checks run in order, and the first that matches fixes the row: preselected ids, then
            // the choose control's selection, then its disabled set. Only when none match is the
            // row enabled and checked by recipients-view membership, so a conversation that is
            // both preselected and disabled shows checked and locked.
            if (selectedIds != null && selectedIds.contains(key)) {
                vh.checkBox.setChecked(true);
                vh.checkBox.setEnabled(false);
                convertView.setEnabled(false);
            } else if (isSelected(conversation)) {
                vh.checkBox.setChecked(true);
                vh.checkBox.setEnabled(false);
                convertView.setEnabled(false);
            } else if (isDisabled(conversation)) {
                vh.checkBox.setChecked(false);
                vh.checkBox.setEnabled(false);
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
                vh.checkBox.setEnabled(true);
                vh.checkBox.setChecked(recipientsView.hasMessageRecipient(key));
            }
        }

        // Runs for every bound row, so a recycled view always has its foreground reset.
        updateOverlay(conversation.mConversation, convertView);

        return convertView;
    }

    /**
     * Debounce: each call cancels the pending run, adds the uid and posts again 200 ms later, so
     * uids requested in quick succession are fetched in one batch.
     */
    private void loadUserProfile(final long userId) {
        if (profileLoader == null) {
            profileLoader = new UserProfileLoadTask(this);
        }
        MainThreadHandler.getHandler().removeCallbacks(profileLoader);
        profileLoader.addUserId(userId);
        MainThreadHandler.getHandler().postDelayed(profileLoader, 200);
    }

    /**
     * Holds the pending uids and refers to the adapter only weakly, so a queued load does not keep
     * a closed screen's adapter alive.
     */
    public static class UserProfileLoadTask implements Runnable {

        /**
         * Weak reference to the adapter to refresh when profiles arrive.
         */
        private WeakReference<ConversationSelectAdapter> userIds;
        /**
         * Uids waiting to be fetched; cleared only after a response while the adapter still
         * exists.
         */
        private List<Long> ids;

        public UserProfileLoadTask(ConversationSelectAdapter adapter) {
            this.userIds = new WeakReference<>(adapter);
            this.ids = new ArrayList<>();
        }

        public void addUserId(long userId) {
            if (!ids.add(userId)) {
                ids.add(userId);
            }
        }

        @Override
        public void run() {
            // Sends the whole pending list in one request; redrawing lets getView read the newly
            // cached profiles.
            ContactInterface.getInterfaceImpl().getUserProfileList(ids, new DataCallback2() {
                @Override
                public void onDataReceived(Object o) {
                    List<UserProfileObject> models = (List<UserProfileObject>) o;
                    onProfilesLoaded(models);
                }

                public void onProfilesLoaded(List<UserProfileObject> userProfileObjects) {
                    // If the adapter has been collected, nothing is redrawn and the ids are kept.
                    if (userIds.get() != null) {
                        userIds.get().notifyDataSetChanged();
                        ids.clear();
                    }
                }

                // Errors and progress are ignored, so ids from a failed request stay in the list
                // and go out again with the next post.
                @Override
                public void onException(String err, String msg) {

                }

                @Override
                public void onProgress(Object progress, int allProgress) {

                }
            });
        }
    }

    /**
     * Attaching a view turns on checkbox mode on the next getView.
     */
    public void setRecipientsView(MessageRecipientsView recipientsView) {
        this.recipientsView = recipientsView;
    }

    public class ConversationViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public TextView countView;
        public AvatarImageView avatarView;
        public CheckBox checkBox;
    }

    private void updateOverlay(Conversation conversation, View view) {
        // View.setForeground exists only from API 23, so older devices get no overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String interconnectionDomain = InterconnectionHelper.INSTANCE.getInterconnectionDomain(conversation);
            // A matching domain gets the disable colour; every other row gets a transparent
            // foreground, which clears an overlay left on a recycled view.
            if (interconnectionDomain != null && disabledIds.contains(interconnectionDomain)) {
                view.setForeground(new ColorDrawable(activity.getResources().getColor(AppResources9.ColorIds.item_disable_overlay)));
            } else {
                view.setForeground(new ColorDrawable(activity.getResources().getColor(AppResources9.ColorIds.uidic_global_color_transparent)));
            }
        }
    }
}
