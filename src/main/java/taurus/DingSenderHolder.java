/*
 * Extends the list row with sender details. After the base bind it fills the avatar, name and
 * organisation, and shows a red dot while the ding is unread. Tapping the avatar opens the
 * sender's profile by senderUid.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;

public class DingSenderHolder extends DingListItemHolder {
    //头像
    private AvatarImageView senderAvatar;
    //钉发送者姓名
    private TextView senderName;
    //钉发送者组织
    private TextView senderOrgName;
    //未读红点
    private View unreadTip;

    public DingSenderHolder(RecyclerView.Adapter adapter,View itemView, int dingType) {
        super(adapter,itemView, dingType);
        this.senderAvatar = itemView.findViewById(AppResources9.IdResources.ding_sender_avatar);
        this.senderName = itemView.findViewById(AppResources9.IdResources.ding_sender_name);
        this.senderOrgName = itemView.findViewById(AppResources9.IdResources.ding_sender_org_name);
        this.unreadTip = itemView.findViewById(AppResources9.IdResources.ding_unread_tip);

    }

    @Override
    public void bind(DingListItemVO itemVO ,int position) {
        super.bind(itemVO ,position);
        senderAvatar.setAvatar(itemVO.senderName, itemVO.senderAvatar);
        // The listener is replaced on each bind, so a recycled row opens the profile of the item
        // it currently shows.
        senderAvatar.setOnClickListener(v -> openProfile(itemVO,v));
        senderName.setText(itemVO.senderName);
        senderOrgName.setText(itemVO.senderOrgName);
        unreadTip.setVisibility(itemVO.hasRead ? View.GONE : View.VISIBLE);
    }

    private static void openProfile(DingListItemVO itemVO,View view) {
        Router.getInstance().build("/user/profile.html")
                    .withString("staffId", itemVO.senderUid)
                    .navigation();
    }
}
