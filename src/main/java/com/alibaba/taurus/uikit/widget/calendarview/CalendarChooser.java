/*
 * Builds and shows a date-picker dialog from a fluent Builder. build fills defaults for any unset
 * mode, selected date, radius and colors, and copies everything into a CalendarConfig together
 * with a DateResult holding the scope bounds. It hands that config to the CalendarChooser
 * constructor, which picks the dialog class from the mode. show then displays whichever dialog was
 * created.
 */
package com.alibaba.taurus.uikit.widget.calendarview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import taurus.CalendarConfig;
import taurus.ChooseCallback;
import taurus.DateResult;
import taurus.DayDecorator;
import taurus.R;

/**
 * 日期选择构造
 * 在此类中会构造对应的对话框
 */

public class CalendarChooser {
	public static final class Builder{
		private List<Integer> highlightedDays;
		private boolean keepOpen;
		private int accentColor;
		private int backgroundColor;
		private int dayLimit;
		private Calendar scopeEnd;
		private Calendar scopeStart;
		private Calendar selectedDate;
		private ChooseCallback listener;
		private Calendar minDate;
		private Calendar maxDate;
		private Context context;
		private SimpleDateFormat dateFormat;
		private SimpleDateFormat dateTimeFormat;
		private int radius;
		private DayDecorator decorator;
		private int weekStart;
		private ChooserMode mode;
		private int monthCount;

		/**
		 * Both formats start out as fixed patterns in the China locale; setDateFormat replaces
		 * only the date pattern.
		 */
		public Builder(Context context){
			this.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			this.context = context;
		}

		/**
		 * 构造日历选择器的模式
		 *
		 * @param mode
		 *            模式
		 * @return builder
		 */
		public Builder setMode(ChooserMode mode){
			this.mode = mode;
			return this;
		}

		/**
		 * 设置圆角弧度
		 *
		 * @param radius
		 *            弧度
		 * @return builder
		 */
		public Builder setRadius(int radius) {
			this.radius = radius;
			return this;
		}

		/**
		 * 设置日期格式
		 * @param format 格式
		 * @return builder
		 */
		public Builder setDateFormat(SimpleDateFormat format) {
			this.dateFormat = format;
			return this;
		}

		/**
		 * 设置默认选中的日期
		 * @param selectedDate 日期
		 * @return builder
		 */
		public Builder setSelectedDate(Calendar selectedDate) {
			this.selectedDate = selectedDate;
			return this;
		}

		/**
		 * 设置日历的最大日期 {@link CalendarConfig#setMaxDate(Calendar)}
		 *
		 * @param calendar max calendar
		 * @return builder
		 */
		public Builder setMaxDate(Calendar calendar) {
			this.maxDate = calendar;
			return this;
		}

		/**
		 * 设置日历的最小日期 {@link CalendarConfig#setMinDate(Calendar)}
		 *
		 * @param calendar min calendar
		 * @return builder
		 */
		public Builder setMinDate(Calendar calendar) {
			this.minDate = calendar;
			return this;
		}

		/**
		 *  范围的起始日期
		 *
		 * @param scopeStart start date
		 * @return builder
		 */
		public Builder setScopeStart(Calendar scopeStart) {
			this.scopeStart = scopeStart;
			return this;
		}

		/**
		 *  范围的结束日期
		 *
		 * @param scopeEnd end date
		 * @return builder
		 */
		public Builder setScopeEnd(Calendar scopeEnd) {
			this.scopeEnd = scopeEnd;
			return this;
		}

		/**
		 * How many months from the selected date the calendar spans; used for the max date when
		 * none is set.
		 *
		 * @param monthCount months
		 * @return builder
		 */
		public Builder setMonthCount(int monthCount) {
			this.monthCount = monthCount;
			return this;
		}

		/**
		 * 日期选择回调函数
		 *
		 * @param callback The callback
		 * @return The builder
		 */
		public Builder setListener(ChooseCallback callback) {
			this.listener = callback;
			return this;
		}

		/**
		 * Defaults are written back into the builder fields, so a second build call reuses the
		 * first default date and any derived max date.
		 */
		public CalendarChooser build(){
			if(mode == null){
				mode = ChooserMode.DAY;
			}
			// Without a selected date the dialog opens on the current moment, and that moment also
			// anchors the monthCount range below.
			if(selectedDate == null){
				selectedDate = Calendar.getInstance();
			}
			CalendarConfig config = new CalendarConfig(mode, selectedDate, listener);
			if(minDate != null){
				config.setMinDate(minDate);
			}
			// An explicit max date wins over monthCount, and the clone keeps selectedDate itself
			// unchanged; e.g. monthCount 3 from the 31st lands on the last day of the target month
			// when that month is shorter, since Calendar.add pins the day.
			if(maxDate == null && monthCount > 0){
				maxDate = (Calendar) selectedDate.clone();
				maxDate.add(Calendar.MONTH, monthCount);
			}
			if(maxDate != null){
				config.setMaxDate(maxDate);
			}
			// keepOpen is passed only when true, leaving the config's own default otherwise.
			if(keepOpen){
				config.setKeepOpen(keepOpen);
			}
			config.setDateFormat(dateFormat);
			config.setDateTimeFormat(dateTimeFormat);
			config.setDecorator(decorator);
			config.setWeekStart(weekStart);
			config.setDayLimit(dayLimit);
			config.setHighlightedDays(highlightedDays);
			// Zero counts as unset for the radius and both colors: the radius falls back to 20,
			// and each color to the calendar_view_colorAccent resource.
			if(radius != 0) {
				config.setRadius(radius);
			}else {
				config.setRadius(20);
			}
			if(backgroundColor != 0){
				config.setBackgroundColor(backgroundColor);
			}else{
				config.setBackgroundColor(ContextCompat.getColor(context, R.color.calendar_view_colorAccent));
			}
			if(accentColor != 0){
				config.setAccentColor(accentColor);
			}else{
				config.setAccentColor(ContextCompat.getColor(context, R.color.calendar_view_colorAccent));
			}
			// Scope bounds go into the DateResult attached to the config; an unset bound stays at
			// the result's default.
			DateResult result = new DateResult();
			if(scopeStart != null){
				result.setStartDate(scopeStart);
			}
			if(scopeEnd != null){
				result.setEndDate(scopeEnd);
			}
			config.setDateResult(result);
			return new CalendarChooser(context, config);
		}

	}

	private AppCompatDialog dialog;

	/**
	 * DAY and HALF_DAY open their single-date dialogs with scope mode off, DAY_SCOPE opens the
	 * scope dialog, and any other mode leaves dialog null.
	 */
	public CalendarChooser(Context context, CalendarConfig config){
		switch (config.getMode()){
		case DAY:
			dialog = new DateChoiceDialog(context, config, false);
			break;
		case DAY_SCOPE:
			dialog = new DateScopeChoiceDialog(context, config);
			break;
		case HALF_DAY:
			dialog = new HalfDayDateChoiceDialog(context, config, false);
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing when the constructor created no dialog for the mode.
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
}
