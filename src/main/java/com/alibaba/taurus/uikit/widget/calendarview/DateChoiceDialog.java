/*
 * Shows one month as a seven-column grid of days, lets the user page by month or year within
 * optional min and max dates, and reports the picked day through a ChooseCallback. The constructor
 * reads the CalendarConfig, styles the window, wires the buttons and creates the MonthAdapter.
 * updateMonth rebuilds the day list and arrow visibility whenever currentMonth moves, and the
 * adapter calls onDateSelected, which stores selectedDate. confirm turns selectedDate into a
 * DateResult: a single date, or in scope mode the Monday-to-Sunday week around it.
 */
package com.alibaba.taurus.uikit.widget.calendarview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import taurus.CalendarConfig;
import taurus.ChooseCallback;
import taurus.DateResult;
import taurus.MonthAdapter;
import taurus.R;

/**
 * 单独日期选择对话框
 */

public class DateChoiceDialog extends AppCompatDialog implements MonthAdapter.SelectListener {

	private Calendar selectedDate;
	private Calendar currentMonth;
	private ChooseCallback callback;
	private TextView yearText;
	private Calendar maxDate;
	private MonthAdapter adapter;
	private ImageButton lastYearButton;
    private ImageButton nextYearButton;
    private ImageButton lastMonthButton;
    private ImageButton nextMonthButton;
    private boolean dismissOnConfirm;
    private boolean scopeMode;
    private Calendar minDate;
    private Calendar initialDate;
    private CalendarConfig config;

    /**
     *
     * @param context context
     * @param config 配置
     * @param scopeMode 是否处于范围选中模式下
     */
    public DateChoiceDialog(Context context,  CalendarConfig config, boolean scopeMode) {
        super(context);
        callback = config.getCallback();
        maxDate = config.getMaxDate();
        // The field holds the config's keep-open flag, so the confirm button dismisses the dialog
        // only when keep-open is off.
        dismissOnConfirm = config.isKeepOpen();
        minDate = config.getMinDate();
        initialDate = config.getSelectedDate();
        this.config = config;
        this.scopeMode = scopeMode;
        // A layout id of 0 means the built-in layout; a custom layout must still provide every id
        // looked up below.
        View view = LayoutInflater.from(context).inflate(config.getLayoutId() == 0? R.layout.calendarview_date_choice_dialog: config.getLayoutId(), null);
        setContentView(view);

        Window window = getWindow();
        if(window != null){
            // Clearing the decor padding and background, then matching the parent width at bottom
            // gravity, makes the dialog a full-width panel along the bottom edge that uses the
            // input-method window animation.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(params);
        }

        selectedDate = initialDate;

        TextView confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming without a picked day shows the choose tip as a toast and keeps the
                // dialog open.
                if(selectedDate != null){
                    confirm();
                    if(!dismissOnConfirm) {
                        dismiss();
                    }
                }else{
                	Resources resources = context.getResources();
                    String mTip = resources.getString(R.string.calendar_view_choose_tip);
                    Toast.makeText(getContext(), mTip, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The configured confirm color applies only to the built-in layout, leaving a custom
        // layout's own styling alone.
        if (config.getLayoutId() == 0) confirmButton.setBackgroundColor(config.getConfirmButtonColor());
        yearText = (TextView) view.findViewById(R.id.txt_year);
        lastYearButton = (ImageButton) view.findViewById(R.id.ib_last_year);
        nextYearButton = (ImageButton) view.findViewById(R.id.ib_next_year);
        lastMonthButton = (ImageButton) view.findViewById(R.id.ib_last_month);
        nextMonthButton = (ImageButton) view.findViewById(R.id.ib_next_month);
        lastYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four arrow handlers shift currentMonth in place, then updateMonth copies it
                // and refreshes the grid and arrows.
                currentMonth.add(Calendar.YEAR, -1);
                updateMonth(currentMonth);
            }
        });
        nextYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMonth.add(Calendar.YEAR, 1);
                updateMonth(currentMonth);
            }
        });
        lastMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMonth.add(Calendar.MONTH, -1);
                updateMonth(currentMonth);
            }
        });
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentMonth.add(Calendar.MONTH, 1);
                updateMonth(currentMonth);
            }
        });
        RecyclerView monthList = (RecyclerView) view.findViewById(R.id.rv_month_choice);
        monthList.setLayoutManager(new GridLayoutManager(context, 7));
        adapter = new MonthAdapter(context, initialDate, minDate, maxDate, scopeMode, config.getSelectedColor(),
                config.getRangeColor(), this, config.getDayDecorator(), config.getHighlightedDays());
        monthList.setAdapter(adapter);
        // With no initial date the grid opens on the current month.
        Calendar c = initialDate == null? Calendar.getInstance(): initialDate;
        updateMonth(c);
    }

	@Override
	public void show() {
		super.show();
		// Hands the current selection to the adapter each time the dialog is shown, including a
		// date picked during an earlier showing.
		if (adapter != null && selectedDate != null) {
			adapter.setSelectedDate(selectedDate);
		}
	}

	public void confirm() {
		if (scopeMode) {
			if (callback != null && selectedDate != null) {
				DateResult DateResult = new DateResult();
				DateResult.setMode(config.getMode());
				String period = "";
				// 默认选择当前的周一至周日
				Calendar startCal = Calendar.getInstance();
				startCal.setTime(selectedDate.getTime());
				// The chain moves startCal back to the Monday of a Monday-to-Sunday week: a Sunday
				// first steps to the Saturday before, and the Saturday branch then subtracts 5,
				// giving the Monday six days earlier; a Wednesday subtracts 2. Each branch lands
				// on Monday, so no later branch fires.
				if (startCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					startCal.add(Calendar.DAY_OF_MONTH, -1);
				}
				startCal.get(Calendar.DAY_OF_WEEK);
				if (Calendar.TUESDAY == startCal.get(Calendar.DAY_OF_WEEK)) {
					startCal.add(Calendar.DATE, -1);
				}
				if (Calendar.WEDNESDAY == startCal.get(Calendar.DAY_OF_WEEK)) {
					startCal.add(Calendar.DATE, -2);
				}
				if (Calendar.THURSDAY == startCal.get(Calendar.DAY_OF_WEEK)) {
					startCal.add(Calendar.DATE, -3);
				}
				if (Calendar.FRIDAY == startCal.get(Calendar.DAY_OF_WEEK)) {
					startCal.add(Calendar.DATE, -4);
				}
				if (Calendar.SATURDAY == startCal.get(Calendar.DAY_OF_WEEK)) {
					startCal.add(Calendar.DATE, -5);
				}
				if (Calendar.SUNDAY == startCal.get(Calendar.DAY_OF_WEEK)) {
					startCal.add(Calendar.DATE, -6);
				}
				Calendar secondCal = Calendar.getInstance();
				secondCal.setTime(startCal.getTime());
				secondCal.add(Calendar.DATE, 6);  //加6天，得到的是周日
				// With Monday as the first day of the week, WEEK_OF_YEAR gives the week number of
				// startCal; the label becomes that number, 周, and the MM.dd span in brackets.
				startCal.setFirstDayOfWeek(Calendar.MONDAY);
				secondCal.setFirstDayOfWeek(Calendar.MONDAY);
				int firstWeek = startCal.get(Calendar.WEEK_OF_YEAR); //计算第几周
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM.dd", Locale.CHINA);
				String startStr = simpleDateFormat.format(startCal.getTime());
				String secondStr = simpleDateFormat.format(secondCal.getTime());
				period = firstWeek + "周 [" + startStr + "-" + secondStr + "]";
				DateResult.setStartDate(startCal);
				DateResult
						.setStartDateText(config.getValueFormat()
								.format(startCal.getTime()));
				DateResult.setEndDate(secondCal);
				DateResult
						.setEndDateText(config.getValueFormat()
								.format(secondCal.getTime()));
				DateResult.setDisplayText(period);
				DateResult.setDialog(this);
				callback.onDateChosen(DateResult);
			}
		} else {
			// A single date reports both a value-format string and a display-format string of the
			// same day, along with this dialog.
			if (callback != null && selectedDate != null) {
				DateResult DateResult = new DateResult();
				DateResult.setMode(config.getMode());
				DateResult.setDate(selectedDate);
				DateResult
						.setDateText(config.getValueFormat()
								.format(selectedDate.getTime()));
				DateResult
						.setDisplayText(config.getDisplayFormat()
								.format(selectedDate.getTime()));
				DateResult.setDialog(this);
				callback.onDateChosen(DateResult);
			}
		}
	}

	/**
	 * Builds the grid for the month containing the given date, padding back to the Monday on or
	 * before the 1st and forward to the Sunday on or after the last day, so the list length is
	 * always a multiple of seven. For example, a 30-day month starting on a Wednesday gets two
	 * leading days, 30 days and three trailing days: 35 cells in five rows.
	 */
	private void updateMonth(Calendar month) {
        // currentMonth becomes a fresh copy, so the arrow handlers mutate this copy rather than
        // the caller's Calendar, such as initialDate or a selected date.
        currentMonth = Calendar.getInstance();
        currentMonth.setTime(month.getTime());

        Calendar actualBegin = Calendar.getInstance();
        actualBegin.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.getActualMinimum(Calendar.DAY_OF_MONTH));
        Calendar actualEnd = Calendar.getInstance();
        actualEnd.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar begin = Calendar.getInstance();
        begin.setTime(actualBegin.getTime());
        // monday
        while (begin.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            begin.add(Calendar.DAY_OF_MONTH, -1);
        }
        Calendar end = Calendar.getInstance();
        end.setTime(actualEnd.getTime());
        // sunday
        while (end.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        }

		List<Calendar> dateList = new ArrayList<>();
		int index = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(begin.getTime());
		// Each pass adds begin plus index days and stops after the day equal to end has been
		// added, comparing only year, month and day.
		while (calendar.get(Calendar.YEAR) != end.get(Calendar.YEAR)
				|| calendar.get(Calendar.MONTH) != end.get(Calendar.MONTH)
				|| calendar.get(Calendar.DAY_OF_MONTH) != end.get(Calendar.DAY_OF_MONTH)) {
			calendar.setTime(begin.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, index);
			Calendar date = Calendar.getInstance();
			date.setTime(calendar.getTime());
			dateList.add(date);
			index++;
		}

		int currentYear = month.get(Calendar.YEAR);
        // This local int shadows the currentMonth field and is 1-based, which is why the max and
        // min checks add 1 to Calendar.MONTH.
        int currentMonth = month.get(Calendar.MONTH) + 1;
        adapter.setMonth(month, dateList);
        adapter.notifyDataSetChanged();
        yearText.setText(currentYear + "年" + currentMonth + "月");

        // In maxDate's year the next-year arrow hides, and next-month hides from maxDate's month
        // on; e.g. a max in month 6 while viewing month 6 of that year hides both. Past that year
        // both hide, and before it both show. Without maxDate the next arrows are left as they
        // were.
        if (maxDate != null) {
            if(currentYear == maxDate.get(Calendar.YEAR)){
                nextYearButton.setVisibility(View.INVISIBLE);
                if(currentMonth >= maxDate.get(Calendar.MONTH)+1){
                    nextMonthButton.setVisibility(View.INVISIBLE);
                }else{
                    nextMonthButton.setVisibility(View.VISIBLE);
                }
            }else if(currentYear > maxDate.get(Calendar.YEAR)){
                nextYearButton.setVisibility(View.INVISIBLE);
                nextMonthButton.setVisibility(View.INVISIBLE);
            }else{
                nextMonthButton.setVisibility(View.VISIBLE);
                nextYearButton.setVisibility(View.VISIBLE);
            }
        }
        // The min side mirrors this: in minDate's year the last-year arrow hides, and last-month
        // hides at or before minDate's month.
        if (minDate != null) {
            if(currentYear == minDate.get(Calendar.YEAR)){
                lastYearButton.setVisibility(View.INVISIBLE);
                if(currentMonth <= minDate.get(Calendar.MONTH)+1){
                    lastMonthButton.setVisibility(View.INVISIBLE);
                }else{
                    lastMonthButton.setVisibility(View.VISIBLE);
                }
            }else if(currentYear < minDate.get(Calendar.YEAR)){
                lastYearButton.setVisibility(View.INVISIBLE);
                lastMonthButton.setVisibility(View.INVISIBLE);
            }else{
                lastMonthButton.setVisibility(View.VISIBLE);
                lastYearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDateSelected(Calendar date, boolean isInMonth) {
        this.selectedDate = date;
        if (isInMonth) {
            updateMonth(this.selectedDate);
        }
    }
}
