/*
 * Binds ScheduleLog entries into a vertical timeline of operation records, each with log text, a
 * formatted time, a point and two connector halves. Every bind first resets both connector halves
 * and sets the grey point. It then adjusts them by adapter position, so the first and last rows
 * differ from the middle ones.
 */
package taurus;

import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.taurus.todo.model.agency.ScheduleLog;

import java.util.List;

public class OperationLogAdapter extends BaseQuickAdapter<ScheduleLog,BaseViewHolder2> {

    public OperationLogAdapter(List<ScheduleLog> data) {
        super(AppResources11.LayoutRes.todo_item_operation_record_view, data);
    }

    @Override
    protected void convert(BaseViewHolder2 helper, ScheduleLog item) {
        if (item != null){

            View view = helper.findView(AppResources11.IdRes.rl_root);
            // Zero specs mean an unspecified size, so the root reports its natural content height,
            // which the lower connector's height is derived from.
            view.measure(0, 0);

        //设置下半段小竖线的高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) helper.findView(AppResources11.IdRes.view_bottom_half).getLayoutParams();
            if (params!=null){
                // Height is the measured height minus 14dp; e.g. a 100px row at 2x density gives
                // 100 - 28 = 72px.
                params.height = view.getMeasuredHeight()-DensityUtil.dipToPx(view.getContext(), 20-6);
            }

        //设置数据
            helper.setText3(AppResources11.IdRes.tv_log_title, item.logContent);
            // With no logTime the date text keeps whatever it showed before.
            if (item.logTime!=null){
                helper.setText3(AppResources11.IdRes.tv_log_date, DateFormats.fullDateTimeFormat().format(item.logTime.timeStamp));
            }

            // These calls pass true as a reset before the position checks below, which pass false
            // for the first and last rows.
            helper.setInvisible(AppResources11.IdRes.view_top_half, true);
            helper.setInvisible(AppResources11.IdRes.view_bottom_half, true);
            helper.setBackground(AppResources11.IdRes.view_point, AppResources11.DrawableRes.bg_todo_point_grey_ededee);

            // Position 0 gets the blue point and a different top-line setting. The last position,
            // mData size minus one, gets a different bottom-line setting. A single row gets both.
            if (helper.getAdapterPosition() == 0){
                helper.setInvisible(AppResources11.IdRes.view_top_half, false);

                helper.setBackground(AppResources11.IdRes.view_point, AppResources11.DrawableRes.bg_todo_point_blue);
            }
            //最后一条下半段小横线不显示
            if (helper.getAdapterPosition() == mData.size()-1){
                helper.setInvisible(AppResources11.IdRes.view_bottom_half, false);
            }

        }
    }
}
