package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;

public class TodoChangeAttendAdapter extends BaseQuickAdapter<TodoStaff, BaseViewHolder2> {

    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Replaced by the constructor's value, which is used as the group for nick lookups.
     */
    private String groupId = "";

    public TodoChangeAttendAdapter(List<TodoStaff> staffList, String groupId) {
        super(R.layout.todo_item_todo_change_attend, staffList);
        this.groupId = groupId;
    }

    @Override
    protected void convert(BaseViewHolder2 helper, TodoStaff item) {

        if (null == item) {
            return;
        }

        boolean isForce = item.isForce();
        String userName = item.name;
        String image = item.avatar;

        ImageView ivChoose = (ImageView) helper.findView(R.id.iv_todo_choose);
        TaurusAvatarImageView avatarImageView = (TaurusAvatarImageView) helper.findView(R.id.aiv_attend);
        TextView tvName = (TextView) helper.findView(R.id.tv_attend_name);
        RelativeLayout rlRoot = (RelativeLayout) helper.findView(R.id.rl_attend_root);

        ivChoose.setEnabled(true);
        // The net effect is that the check mark is enabled exactly when the attendee is not
        // forced.
        ivChoose.setEnabled(!isForce);

        // The selected state is synced from the item for every attendee, forced ones included.
        ivChoose.setSelected(item.isSelected());

        TodoUtils.setAvatarWithFallback(avatarImageView, userName, image);

        // accountId must be a decimal number, or Long.parseLong throws. The nick is looked up even
        // when displayName will win. The order is displayName, then group nick, then name. For
        // example, an empty displayName with nick "A" shows "A".
        String groupNickName = getGroupNick(Long.parseLong(item.accountId), groupId);
        if (!TextUtils.isEmpty(item.displayName)) {
            groupNickName = item.displayName;
        } else if (TextUtils.isEmpty(groupNickName)) {
            groupNickName = item.name;
        }

        tvName.setText(groupNickName);

        // The lambda captures isForce and this row's ImageView at bind time.
        rlRoot.setOnClickListener((v) -> {
            onAttendClick(isForce, ivChoose, helper, v);
        });

        // The sponsor badge follows item.isSponsor.
        helper.setVisible(R.id.tv_attend_status, item.isSponsor);
    }

    private void onAttendClick(boolean isForce, ImageView ivChoose, BaseViewHolder2 helper, View view) {

        // A forced row is not toggled but still reports its current state to the listener.
        if (!isForce) {
            boolean oldSelected = ivChoose.isSelected();
            ivChoose.setSelected(!oldSelected);
        }

        if (null != onItemSelectedListener) {
            // getAdapterPosition is read at tap time, so it reflects inserts or removals made
            // since binding.
            onItemSelectedListener.onItemSelected(helper.getAdapterPosition(), ivChoose.isSelected());
        }
    }

    private String getGroupNick(long accountId, String groupId) {
        GroupNickService groupNickService = IMEngine.getIMService(GroupNickService.class);
        if (groupNickService != null) {
            // A synchronous lookup, run while the row is being bound.
            GroupNickObject nickObject = groupNickService.getGroupNickSync(groupId, accountId, true);
            if (nickObject != null) {
                return nickObject.getGroupNick();
            }
        }
        // An empty result lets convert fall back to item.name.
        return "";
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener {

        void onItemSelected(int position, boolean isSelected);
    }
}
