/*
 * Builds one member row from an inflated item layout and refills it through bind, which picks the
 * member at a position and shows its name and avatar. The click listener reads the member field
 * when the row is tapped. It reports the member stored by the last bind, along with the message
 * given to the constructor.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * One row of a message's unread-members list: the member's avatar and name (alias first); a tap
 * tells the listener. The row view carries the holder as its tag.
 */
public class UnreadMemberViewHolder {

    private final Message message;
    private final MemberSelectionListener listener;
    private final View view;
    private final AvatarImageView avatar;
    private final TextView nameText;
    /**
     * Null until bind runs, or after a bind with a position outside the list; taps are ignored
     * then.
     */
    private MemberItem member;

    public UnreadMemberViewHolder(Activity activity, Message message, MemberSelectionListener listener) {
        this.message = message;
        this.listener = listener;
        this.view = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.im_member_item_new, null);
        this.avatar = (AvatarImageView) view.findViewById(AppResources9.IdResources.iv_avatar);
        this.nameText = (TextView) view.findViewById(AppResources9.IdResources.tv_name);
        view.setTag(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnreadMemberViewHolder.this.listener != null && member != null) {
                    UnreadMemberViewHolder.this.listener.onMemberSelected(UnreadMemberViewHolder.this.message, member);
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void bind(List<MemberItem> members, int position) {
        member = members != null && position >= 0 && position < members.size() ? members.get(position) : null;
        String name = null;
        String mediaId = null;
        if (member != null && member.contact != null) {
            // An empty alias falls back to displayName, and an empty displayName falls back to the
            // uid. For example, alias "", displayName null and uid 42 give "42".
            name = !TextUtils.isEmpty(member.contact.alias) ? member.contact.alias : member.contact.displayName;
            if (member.contact.profile != null) {
                mediaId = member.contact.profile.avatarMediaId;
            }
        }
        if (TextUtils.isEmpty(name) && member != null) {
            name = String.valueOf(member.uid);
        }
        // With no member, the name and media id both stay null and are still passed on, so the
        // name text is cleared.
        if (nameText != null) {
            nameText.setText(name);
        }
        if (avatar != null) {
            avatar.setAvatar(name, mediaId, null);
        }
    }
}
