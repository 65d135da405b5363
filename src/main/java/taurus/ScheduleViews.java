/*
 * Builds the views that make up a downloadable schedule image. `createProgrammeView` inflates one
 * row for a `Schedule`, and `createDateHeaderView` inflates a centered date header.
 * `generateScheduleImage` puts a title, a date range, headers and rows into an offscreen layout,
 * measures it, pads it to a minimum height, shows it as a popup, renders it to a saved bitmap,
 * opens that in `GestureImageActivity` and shows a toast. Views are measured with `measure(0,0)`
 * before they are attached, so their natural widths can drive the margin arithmetic.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.media.image.GestureImageActivity;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.model.Schedule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScheduleViews {


    /**
     * 创建日程列表 Item View
     *
     * @param isHideBottomHalf 是否隐藏 Item 下半部分
     */
    public static View createProgrammeView(Schedule schedule, boolean isHideBottomHalf) {
        // The row is inflated without a parent, so the caller must add the returned view to a
        // container.
        View itemView = LayoutInflater.from(TaurusManager.getApplication()).inflate(AppResources11.LayoutRes.include_programme_list_item, null,false);
        // A spec value of 0 is `MeasureSpec.UNSPECIFIED` with size 0, so each child reports its
        // natural width. The margin calculation below needs these widths before any layout pass.
        itemView.measure(0, 0);
        TextView tvMeetingType = itemView.findViewById(AppResources11.IdRes.tv_meeting_type);
        TextView tvSponsor = itemView.findViewById(AppResources11.IdRes.tv_sponsor);
        TextView tvDepartment = itemView.findViewById(AppResources11.IdRes.tv_department);
        TextView tvLocation = itemView.findViewById(AppResources11.IdRes.tv_location);
        LinearLayout llDownloadLocationContainer = itemView.findViewById(AppResources11.IdRes.ll_download_location_container);
        TextView mTvTitle = itemView.findViewById(AppResources11.IdRes.tv_title);
        TextView tvProgrammeTime = itemView.findViewById(AppResources11.IdRes.tv_programme_time);
        TextView tvMeetingLocation = itemView.findViewById(AppResources11.IdRes.tv_meeting_location);
        TextView tvAttendTitle = itemView.findViewById(AppResources11.IdRes.tv_attend_title);
        // Without an event, the type, department, location and title keep their layout defaults.
        if (schedule.event != null) {
            tvMeetingType.setText(schedule.event.meetingTypeName);
            tvDepartment.setText(schedule.event.sponsoringDepartment);
            // An empty or null location hides the whole location container rather than leaving an
            // empty line.
            if (TextUtils.isEmpty(schedule.event.location)) {
                llDownloadLocationContainer.setVisibility(View.GONE);
            } else {
                llDownloadLocationContainer.setVisibility(View.VISIBLE);
                tvLocation.setText(schedule.event.location);
            }

            mTvTitle.setText(schedule.event.subject);
        }

        if (schedule.creator != null) {
            tvSponsor.setText(schedule.creator.name);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvLocation.getLayoutParams();
        if (layoutParams != null) {
            // Shifts the location text so it starts 8dp past the attend title's width, measured
            // from the meeting-location label. For example, with a title 120px wide, 8dp as 24px
            // and the label 90px wide, the margin is 120+24−90 = 54px.
            layoutParams.leftMargin = tvAttendTitle.getMeasuredWidth() + DensityUtil.dip2px(TaurusManager.getApplication(), 8) - tvMeetingLocation.getMeasuredWidth();
        }

        View viewBottomHalf = itemView.findViewById(AppResources11.IdRes.view_bottom_half);
        // `INVISIBLE` keeps the bottom half's space, so every row keeps the same height whether or
        // not it ends a day.
        viewBottomHalf.setVisibility(isHideBottomHalf ? View.INVISIBLE : View.VISIBLE);

        // If either timestamp is missing, the time text is left as the layout gives it.
        Date startDate = null;
        if (schedule.start != null) {
            startDate = new Date(schedule.start.timeStamp);
        }

        Date endDate = null;
        if (schedule.end != null) {
            endDate = new Date(schedule.end.timeStamp);
        }

        if (startDate != null && endDate != null) {
            // Year, month and day are compared, so 3 Jan and 3 Feb count as different days.
            // Different days show two lines with month, day and time; the same day shows times
            // only.
            if (!DateUtils2.isSameDay(startDate, endDate)) {
                tvProgrammeTime.setText(String.format(LocaleUtils.getAppLocale(), "%s\n～\n%s", DateFormats.monthDayTimeFormat().format(startDate), DateFormats.monthDayTimeFormat().format(endDate)));
            } else {
                // For the same day, this prints one line such as "09:00 ～ 10:30".
                tvProgrammeTime.setText(String.format(LocaleUtils.getAppLocale(), "%s ～ %s", DateFormats.timeFormat().format(startDate), DateFormats.timeFormat().format(endDate)));
            }
        }
        return  itemView;
    }

    /**
     * 创建日期头 View
     *
     * @param time
     */
    public static View createDateHeaderView(Long time, int offsetLeft) {

        // `time` is unboxed into the `Date` constructor, so it must not be null.
        Date date = new Date(time);
        View headerView = LayoutInflater.from(TaurusManager.getApplication()).inflate(AppResources11.LayoutRes.include_download_schedule_date_header, null,false);

        TextView tvHeaderTime = headerView.findViewById(AppResources11.IdRes.tv_header_time);

        ImageView ivScheduleDownloadMark = headerView.findViewById(AppResources11.IdRes.iv_schedule_download_mark);

        tvHeaderTime.setText(DateFormats.dateFormat().format(date));
        // The view is measured after the text is set, so the measured width reflects the formatted
        // date.
        headerView.measure(0,0);
        LinearLayout.LayoutParams markLayoutParams = (LinearLayout.LayoutParams) ivScheduleDownloadMark.getLayoutParams();
        if (markLayoutParams != null) {
            // Puts the mark's center at `dip2px(162.5)`. For example, if that is 325px and the
            // mark is 20px wide, the margin is 325−10 = 315px.
            markLayoutParams.leftMargin = DensityUtil.dip2px(TaurusManager.getApplication(), 162.5f) - ivScheduleDownloadMark.getMeasuredWidth() / 2;

        }

        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) tvHeaderTime.getLayoutParams();
        if (headerLayoutParams != null) {
            // The date text is centered on the same 162.5dp line as the mark, so the two share one
            // vertical axis.
            headerLayoutParams.leftMargin = DensityUtil.dip2px(TaurusManager.getApplication(), 162.5f) - tvHeaderTime.getMeasuredWidth() / 2;
        }
        return headerView;
    }

    public static void generateScheduleImage(final Activity activity, Date lastTime, Date firstTime, List<Schedule> schedules, TodoStaff todoStaff) {
        // A null activity returns before anything is inflated, so no image, popup or toast is
        // produced.
        if (activity == null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(AppResources11.LayoutRes.include_todo_download_schedule, null, false);
        SimpleDateFormat dateFormat = DateFormats.dateFormat();
        ScrollView mScrollContainer = (ScrollView) view.findViewById(AppResources11.IdRes.sv_download_schedule);
        LinearLayout llCalenderContainer = (LinearLayout) view.findViewById(AppResources11.IdRes.ll_calender_container);
        LinearLayout llRoot = (LinearLayout) view.findViewById(AppResources11.IdRes.ll_root);
        TextView tvScheduleTitle = (TextView) view.findViewById(AppResources11.IdRes.tv_schedule_download_title);
        // The title uses the current user's name from `ScheduleStaffUtils` when the staff is the
        // current user, and the staff's own name otherwise. With no staff, the layout's title
        // stays.
        if (todoStaff != null) {
            if (TodoUtils.isCurrentUser(todoStaff)) {
                tvScheduleTitle.setText(String.format(LocaleUtils.getAppLocale(), ResourceUtils3.getString4(AppResources11.StringRes.todo_schedule_page), ScheduleStaffUtils.getStaffName()));
            } else {
                tvScheduleTitle.setText(String.format(LocaleUtils.getAppLocale(), ResourceUtils3.getString4(AppResources11.StringRes.todo_schedule_page), todoStaff.getName()));
            }
        }
        TextView tvScheduleDownloadTime = (TextView) view.findViewById(AppResources11.IdRes.tv_schedule_download_time);

        // `lastTime` is printed first and `firstTime` second. Both must be non-null for `format`.
        tvScheduleDownloadTime.setText(String.format(LocaleUtils.getAppLocale(), "%s ~ %s", dateFormat.format(lastTime), dateFormat.format(firstTime)));


        if (schedules != null && schedules.size() > 0) {
            // This first row is built only to measure the time column and is never added to the
            // layout. Its text is reset to the single-line time form, so the offset does not
            // depend on a two-line cross-day layout.
            View programmeView = createProgrammeView(schedules.get(0), TodoUtils.isLastOfDay(schedules, schedules.get(0)));
            TextView tvProgrammeTime = programmeView.findViewById(AppResources11.IdRes.tv_programme_time);
            SimpleDateFormat scheduleFormat = DateFormats.timeFormat();
            if (schedules.get(0).start != null && schedules.get(0).end != null) {
                tvProgrammeTime.setText(String.format(LocaleUtils.getAppLocale(), "%s ～ %s", scheduleFormat.format(new Date(schedules.get(0).start.timeStamp)), scheduleFormat.format(new Date(schedules.get(0).end.timeStamp))));
            }


            programmeView.measure(0, 0);
            // The offset is the measured width of the time text plus 55dp. It is passed to every
            // date header.
            int offsetLeft = tvProgrammeTime.getMeasuredWidth() + DensityUtil.dip2px(activity,55);
            for (int i = 0; i < schedules.size(); i++) {
                //当天第一个日程 创建日期 Header
                if (TodoUtils.isFirstOfDay(schedules, schedules.get(i))) {
                    // The first schedule of each day must have a non-null `start`, because its
                    // timestamp is read here.
                    View dateHeaderView = createDateHeaderView(schedules.get(i).start.timeStamp, offsetLeft);
                    llCalenderContainer.addView(dateHeaderView);
                }
                boolean isLastOfDay = TodoUtils.isLastOfDay(schedules, schedules.get(i));
                // Each row hides its bottom half when it is the last schedule of its day.
                View listView = createProgrammeView(schedules.get(i), isLastOfDay);
                llCalenderContainer.addView(listView);
            }

        }

        int width = 0;
        int height = 0;
        // Measuring with zero specs again lets the scroll content report its full, unclipped
        // height. That height becomes the bitmap height.
        view.measure(width, height);
        int realWidth = view.getMeasuredWidth();
        int realHeight = view.getMeasuredHeight();

        //图片方式最小高度 842
        if (realHeight <= 842) {
            ViewGroup.LayoutParams lp = mScrollContainer.getLayoutParams();
            // Both the scroll container's layout height and the bitmap height are raised to 842.
            // For example, a measured height of 600 becomes 842, while 1200 is kept.
            lp.height = 842;
            realHeight = 842;
        }
        // 展示后再截图
        TodoUtils.showPopupNow(activity, llRoot, "meetingDetail");
        GestureImageActivity.start(activity, ImageUtils2.saveBitmap("todo", "todo_download_schedule.png", ImageUtils2.createBitmap(view, realWidth, realHeight)));
        // The success toast follows right after starting the viewer activity.
        ToastUtil.showToast(activity, activity.getString(AppResources11.StringRes.todo_generate_schedule_success));
    }

}
