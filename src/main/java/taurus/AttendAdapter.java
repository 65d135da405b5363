package taurus;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;

import java.util.List;

public class AttendAdapter extends BaseQuickAdapter<TodoStaff, BaseViewHolder2> {

    private OnItemSelectedListener listener;

    public AttendAdapter(List<TodoStaff> data) {
        super(AppResources11.LayoutRes.todo_item_todo_change_attend, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, final TodoStaff item) {

        if (item == null)
            return;

        final ImageView chooseView = helper.findView(AppResources11.IdRes.iv_todo_choose);
        // Re-enabled on each bind because rows are recycled; a row that last held a forced item
        // would otherwise stay disabled.
        chooseView.setEnabled(true);
        if (item.isForce()) {
            chooseView.setEnabled(false);
            chooseView.setSelected(item.isSelected());
        } else {
            chooseView.setSelected(item.isSelected());
        }

        TaurusAvatarImageView avatarImageView = helper.findView(AppResources11.IdRes.aiv_attend);
        TodoUtils.setAvatarWithFallback(avatarImageView, item.getName(), item.getAvatar());

        TextView textView = helper.findView(AppResources11.IdRes.tv_attend_name);
        textView.setText(item.getName());

        RelativeLayout layout = helper.findView(AppResources11.IdRes.rl_attend_root);
        layout.setOnClickListener(view -> toggleSelection(item, chooseView, helper, view));
    }

    private void toggleSelection(TodoStaff item, final ImageView chooseView, BaseViewHolder2 helper, View view) {
        if (item.isForce()) {
        } else {
            chooseView.setSelected(!chooseView.isSelected());
        }

        if (listener != null) {
            // For a forced item the reported state is the unchanged mark, so the listener still
            // receives a call on every tap.
            listener.onItemSelected(helper.getAdapterPosition(), chooseView.isSelected());
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int pos, boolean isSelected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
