package taurus;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;

import java.util.List;

public class TodoStaffSelectAdapter extends BaseQuickAdapter<TodoStaff, BaseViewHolder2> {

    private OnStaffActionListener listener;

    public TodoStaffSelectAdapter(List<TodoStaff> items) {
        super(R.layout.item_drawer_list, items);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, TodoStaff item) {

        if (null == item) {
            return;
        }
        IconFontImageView ivCheck = (IconFontImageView) helper.findView(R.id.iv_todo_choose);

        // Only the icon glyph reflects selection; the view's own selected flag is not set here.
        if (item.isSelected()) {
            ivCheck.setIconFont(TodoUtils.getStringRes(R.string.taurus_v2_icon_checkcircle_fill));
        } else {
            ivCheck.setIconFont(TodoUtils.getStringRes(R.string.taurus_v2_icon_circle_line));
        }

        ivCheck.setOnClickListener((v) -> {
            onCheckClick(helper, ivCheck, v);
        });

        IconFontImageView ivDownload = (IconFontImageView) helper.findView(R.id.iv_download_schedule);

        // The item is captured at bind time and passed along with the tapped view.
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (null != listener) {
                    listener.onDownloadClick(view, item);
                }
            }
        });

        TextView tvName = (TextView) helper.findView(R.id.tv_attend_name);

        // There is no fallback: an empty displayName shows a blank name.
        if (!TextUtils.isEmpty(item.displayName)) {
            tvName.setText(item.displayName);
        } else {
            tvName.setText("");
        }

        View viewDivider = helper.findView(R.id.view_divider);

        // Only the last row hides the divider. With 5 items, position 4 is at least 5 - 1 and
        // hides it, while position 3 shows it.
        if (helper.getAdapterPosition() >= getItemCount() - 1) {
            viewDivider.setVisibility(View.GONE);
        } else {
            viewDivider.setVisibility(View.VISIBLE);
        }
    }

    private void onCheckClick(BaseViewHolder2 helper, IconFontImageView ivChoose, View view) {
        if (listener != null) {
            // Passes on the view's selected flag as it stands. This adapter does not change it on
            // tap, so the listener decides the new state.
            listener.onSelectionChanged(helper.getAdapterPosition(), ivChoose.isSelected());
        }
    }

    public void setListener(OnStaffActionListener listener) {
        this.listener = listener;
    }

    public interface OnStaffActionListener {
        void onSelectionChanged(int pos, boolean isSelected);

        void onDownloadClick(View view, TodoStaff item);
    }
}
