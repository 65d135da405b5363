/*
 * Shows a shared contact card as an avatar and a name, and opens that contact's profile when
 * tapped. bindView looks up the two views, and bindNamecard fills them from a NamecardDo read out
 * of the message's third-party extras. The click listener reads model.message again at tap time
 * and passes it to openProfile, which extracts the extras a second time. The tap therefore acts on
 * whatever the model holds when clicked, not on what was shown at bind.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.wukong.im.Message;

import taurus.ImResources.IdRes;
import taurus.ImResources.LayoutIds;

public class ChatDetailNamecardViewHolder extends ChatDetailBaseViewHolder {

    private AvatarImageView avatarView;
    private TextView nameView;

    public ChatDetailNamecardViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.view_chat_detail_item_namecard;
    }

    @Override
    protected void bindView(View view, boolean isV2) {
        // Only itemView is checked; bindNamecard and the click handler each guard model
        // themselves.
        if (itemView == null) {
            return;
        }

        avatarView = (AvatarImageView) itemView.findViewById(IdRes.namecard_avatar);
        nameView = (TextView) itemView.findViewById(IdRes.namecard_name);


        bindNamecard();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == null) {
                    return;
                }
                Message message = model.message;
                openProfile(message);
            }
        });
    }

    private void bindNamecard() {
        if (model == null) {
            return;
        }

        // If the extras are not a NamecardDo, this clears the name, hides the avatar and returns.
        Object namecardObject = MessageExtras.getThirdPartyDo(model.message);
        if (!(namecardObject instanceof NamecardDo)) {
            nameView.setText(null);
            // INVISIBLE keeps the avatar's space in the layout, unlike GONE, so the row keeps its
            // shape.
            avatarView.setVisibility(View.INVISIBLE);
            return;
        }
        NamecardDo namecard = (NamecardDo) namecardObject;

        // name & avatar
        String avatarUrl = MediaUrlResolver2.mediaIdToUrl(namecard.avatarMediaId);
        nameView.setText(namecard.name);
        avatarView.setVisibility(View.VISIBLE);
        // The name is passed along with the resolved URL, so setAvatar receives both values.
        avatarView.setAvatar(namecard.name, avatarUrl);
    }

    private void openProfile(Message message) {
        Object namecardObject = MessageExtras.getThirdPartyDo(message);
        // Extras that are not a NamecardDo make the tap do nothing.
        if (!(namecardObject instanceof NamecardDo)) {
            return;
        }
        NamecardDo namecard = (NamecardDo) namecardObject;
        ContactInterface.getInterfaceImpl().navToUserProfile(activity, namecard.uid, namecard.phone, namecard.name, true);
    }


}
