/*
 * Backs a list of user ids for one conversation, showing each id as a row with an avatar, a name,
 * a remove button and a divider. getView binds each row through a MemberHolder. The holder starts
 * an asynchronous ProfileLoader and checks each result against its current conversation, org id
 * and user before showing it. A tap on a remove button carries the row position in the view's tag;
 * the shared itemClickListener turns that position back into a user id and passes it to the
 * listener given to setListener.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.gifemotion.CommonBaseAdapter;
import com.alibaba.wukong.im.Conversation;

import taurus.ImResources.IdRes;
import taurus.ImResources.LayoutIds;

public class RemoveMemberAdapter2 extends CommonBaseAdapter<Long> {
    /**
     * 上下文
     */
    private final Activity activity;
    /**
     * 会话
     */
    private Conversation conversation;
    /**
     * 名字展示格式
     */
    private DingtalkBaseConsts.NAME_SCHEME nameScheme;
    /**
     * Listener
     */
    private OnUserSelectedListener listener;

    /**
     * Throws RuntimeException for a null conversation or name scheme, so the holders can use both
     * without checks. super(activity) has already run when it throws.
     */
    public RemoveMemberAdapter2(Activity activity, Conversation conversation, DingtalkBaseConsts.NAME_SCHEME nameScheme) {
        super(activity);
        this.activity = activity;
        if (conversation == null || nameScheme == null) {
            throw new RuntimeException("param conversation or nameSchema cannot be null");
        }
        this.conversation = conversation;
        this.nameScheme = nameScheme;
    }

    /**
     * An out-of-range position or a null item maps to 0L, so callers always get a primitive id.
     * For example, position 5 in a five-item list gives 0.
     */
    private long getUserIdAt(int position) {
        if (position < 0 || position >= getCount()) {
            return 0L;
        }
        Long userId = getItem(position);
        return null == userId ? 0L : userId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        // Inflates a row and finds its views only for a new row; a recycled row takes its holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.im_remove_my_added_members_item, parent, false);
            holder = new MemberHolder();
            convertView.setTag(holder);
            holder.avatarView = (AvatarImageView) convertView.findViewById(IdRes.aiv_user);
            holder.removeView = (TextView) convertView.findViewById(IdRes.tv_remove);
            holder.nameView = (TextView) convertView.findViewById(IdRes.tv_username);
            holder.fullDivider = convertView.findViewById(IdRes.v_divider_full);
            holder.partDivider = convertView.findViewById(IdRes.v_divider_part);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        // userId is set before bind() so that the loader callback compares against the id this row
        // now shows. The position tag is rewritten because a recycled row may have held a
        // different position.
        holder.userId = getUserIdAt(position);
        holder.removeView.setTag(position);
        holder.removeView.setOnClickListener(itemClickListener);
        holder.bind();
        // Only the last row shows the full divider and all others show the partial one; INVISIBLE
        // keeps the hidden divider's space.
        if (position == getCount() - 1) {
            holder.fullDivider.setVisibility(View.VISIBLE);
            holder.partDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.partDivider.setVisibility(View.VISIBLE);
            holder.fullDivider.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * One holder per row view, stored in its tag; it owns that row's in-flight ProfileLoader.
     */
    class MemberHolder {
        private ProfileLoader profileLoader;
        /**
         * 头像
         */
        private AvatarImageView avatarView;
        /**
         * 姓名
         */
        private TextView nameView;
        /**
         * Computed once, when the holder is created, from the adapter's conversation.
         */
        private final long conversationKind = ConversationUtils2.getOrgId(conversation);
        /**
         * 用户Id
         */
        private long userId;
        /**
         * 移除按钮
         */
        private TextView removeView;
        private View fullDivider;
        private View partDivider;

        /**
         * Cancels the previous loader and blanks the name and avatar first, so a recycled row
         * never shows the prior user while loading.
         */
        void bind() {
            if (profileLoader != null) {
                profileLoader.cancel();
            }
            nameView.setText(null);
            avatarView.setAvatar(null, null);
            profileLoader = new ProfileLoader(activity, new ProfileLoader.Callback() {
                @Override
                public void onProfileLoaded(PatchEntry item) {
                    // 异步加载，需要进行校验
                    if (item != null && TextUtils.equals(item.getName(), conversation.conversationId()) && item.getEnd() == userId && item.getStart() == conversationKind) {
                        // Reached only when the result's name, end and start match this holder's
                        // conversation id, userId and conversationKind, so a late result for a row
                        // that has since been rebound is dropped. The avatar comes from the
                        // contact profile, which is skipped if null, and the name comes from
                        // item.getUrl().
                        UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfile(userId);
                        if (profile != null) {
                            avatarView.setAvatar(profile.nick, profile.avatarMediaId);
                        }
                        nameView.setText(item.getUrl());
                    }
                }

                @Override
                public void onLoadFailed(String code, String reason) {
                }
            });
            // These are the same conversation id, conversationKind and userId that the callback
            // checks against.
            profileLoader.load(conversation.conversationId(), conversationKind, userId, nameScheme);
        }
    }

    public void setListener(OnUserSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 移除监听
     */
    public interface OnUserSelectedListener {
        void onUserSelected(long uid);
    }

    /**
     * Item点击事件
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores a view whose tag is not an Integer, and drops the tap while no listener is
            // set. The position is resolved at tap time, so a position that is now past the end
            // yields uid 0.
            if (v != null) {
                if (v.getTag() instanceof Integer) {
                    int pos = (int) v.getTag();
                    if (listener != null) {
                        listener.onUserSelected(getUserIdAt(pos));
                    }
                }
            }
        }

    };
}
