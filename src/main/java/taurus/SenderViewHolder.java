/*
 * Binds one row of the sender list, shown either as an avatar with a name or as a "more" entry
 * with a trailing arrow icon. A tap on the row follows that item's URL. The item is stored as the
 * row view's tag during bind, and onClick reads it back from there.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import java.util.List;

import taurus.ResourceIds.AltStringIds;
import taurus.ResourceIds.ColorIds;
import taurus.ResourceIds.IdRes;

public class SenderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private String tag = "UserViewHolder";
    private Activity activity;
    private AvatarImageView avatarView;
    private TextView nameView;


    SenderViewHolder(Activity activity, View view) {
        super(view);
        this.activity = activity;
        avatarView = (AvatarImageView) view.findViewById(IdRes.avatar);
        nameView = (TextView) view.findViewById(IdRes.tv_user_name);
    }

    /**
     * Returns without binding when the list is null, the position is out of range or the item is
     * null, so the row keeps its previous content.
     */
    public void bindItem(List<SenderListItem> itemList, int pos) {
        if (itemList == null) {
            return;
        }

        if (pos < 0 || pos >= itemList.size()) {
            return;
        }

        SenderListItem item = itemList.get(pos);
        if (item == null) {
            return;
        }

        nameView.setText(item.name);
        // A "more" item hides the avatar and shows a 12-unit arrow icon after the name instead.
        if (item instanceof MoreSenderItem) {
            avatarView.setVisibility(View.GONE);
            IconFontDrawable2 drawable = new IconFontDrawable2(ResourceUtils.getString(AltStringIds.icon_next_arrow), ResourceUtils.getColor(ColorIds.ui_common_level2_base_color));
            drawable.setBounds(0, 0, DimenSizes.dimen12, DimenSizes.dimen12);
            nameView.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clears the arrow icon because this holder may have shown a "more" item before it was
            // reused.
            nameView.setCompoundDrawables(null, null, null, null);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setAvatar(item.name, item.avatarMediaId);
        }

        // Stores the item on the row so onClick can read it back from the view it receives.
        itemView.setTag(item);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when the holder's activity is a ChatMsgActivity. An empty URL is
        // logged and ignored.
        if (activity instanceof ChatMsgActivity) {
            SenderListItem item = (SenderListItem) v.getTag();
            if (item != null) {
                if (TextUtils.isEmpty(item.url)) {
                    Logger3.log(tag, "url invalid when click, return");
                    return;
                }

                MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(item.url), null);
            }
        }
    }
}
