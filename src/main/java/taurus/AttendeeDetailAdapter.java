/*
 * Binds each Attendee row: name, avatar with a name-based fallback, and a tap that opens the
 * person's staff page through StaffNavigator. Employees show an unread marker. Organizations
 * instead show an arrow and a read/unread count subtitle.
 */
package taurus;

import android.view.View;

import com.alibaba.dinggov.bundle.contact.condition.StaffNavCondition;
import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.taurus.todo.model.Attendee;

import java.util.List;

public class AttendeeDetailAdapter extends BaseQuickAdapter<Attendee, BaseViewHolder2> {

    public AttendeeDetailAdapter(List<Attendee> attendees) {
        super(R.layout.todo_item_attendee_detail, attendees);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, Attendee item) {

        if (null == item) {
            return;
        }

        helper.setText3(R.id.tv_username, item.name);
        TaurusAvatarImageView avatarView = (TaurusAvatarImageView) helper.findView(R.id.aiv_avatar);
        TodoUtils.setAvatarWithFallback(avatarView, item.name, item.image);

        // The listener is set again on every bind, so a recycled row always opens the attendee it
        // currently shows.
        helper.findView(R.id.rl_attend_root).setOnClickListener((v) -> {
            openStaffNav(item, v);
        });

        // Visibility is set only for the two known types. Any other attendeeType leaves the arrow,
        // subtitle and status exactly as the recycled view had them.
        if ("employee".equals(item.attendeeType)) {
            helper.setVisible(R.id.iv_right_arrow, false);
            helper.setVisible(R.id.tv_sub_title, false);
            // A readStatus other than unRead or alreadyRead leaves tv_status unchanged.
            if ("unRead".equals(item.readStatus)) {
                helper.setVisible(R.id.tv_status, true);
            } else if ("alreadyRead".equals(item.readStatus)) {
                helper.setVisible(R.id.tv_status, false);
            }
        } else if ("organization".equals(item.attendeeType)) {
            helper.setVisible(R.id.tv_status, false);
            helper.setVisible(R.id.iv_right_arrow, true);

            helper.setVisible(R.id.tv_sub_title, true);
            String content = String.format(LocaleUtils.getAppLocale(), mContext.getString(R.string.todo_read_unread), item.childMemberReadNum, item.childMemberUnReadNum);
            helper.setText3(R.id.tv_sub_title, content);
        }
    }

    private void openStaffNav(Attendee item, View view) {

        StaffNavCondition navCondition = new StaffNavCondition.Builder()
                .setAccountId(item.accountId)
                .build();

        StaffNavigator staffService = TaurusSdk.getService(StaffNavigator.class);
        // If no StaffNavigator is registered, the tap does nothing.
        if (null != staffService) {
            staffService.navigateStaff(mContext, navCondition);
        }
    }
}
