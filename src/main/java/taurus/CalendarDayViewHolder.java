/*
 * Inflates and binds a single day cell of the calendar grid. bind sets the day number or a
 * localized today title, a dot whose visibility the date filter decides from the day's local
 * midnight, a holiday work or rest label and a lunar line. It then calls the onDayStart hook and
 * applyTheme. bind stores the isToday and isSelected fields so applyTheme can later be called
 * again with the same state. The view references are looked up once in the constructor, and the
 * day, holiday and lunar steps skip a view that is missing.
 */
package taurus;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.models.calendar.HOLIDAY_MODE;

import java.util.Calendar;

public class CalendarDayViewHolder extends CalendarItemHolder {
    private View                            background;
    private TextView                        dayText;
    private TextView                        holidayText;
    private TextView                        lunarText;
    private IconFontTextView                dotView;

    /**
     * Last state passed to bind; applyTheme reads these fields to choose colors and the
     * background.
     */
    private boolean                         isToday;
    private boolean                         isSelected;

    CalendarDayViewHolder(Activity activity,
                          ViewGroup parent,
                          DateFilter filter) {
        super(activity, parent, filter);
        bindViews();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds7.LayoutIds.calendar_item_day;
    }

    /**
     * Called from the constructor after the superclass has inflated itemView, so itemView is
     * already set here.
     */
    protected void bindViews() {
        background = itemView.findViewById(ResourceIds7.ViewIds.background);
        dayText = itemView.findViewById(ResourceIds7.ViewIds.tv_day);
        holidayText = itemView.findViewById(ResourceIds7.ViewIds.tv_holiday);
        lunarText = itemView.findViewById(ResourceIds7.ViewIds.tv_lunar_day);
        dotView = itemView.findViewById(ResourceIds7.ViewIds.iv_dot);
    }

    /**
     * Order matters: bindDot sets a default dot color, and applyTheme runs last so that skin
     * colors override the defaults set by the earlier steps.
     */
    public void bind(boolean multiSelect, int dayOfWeek, CalendarDay2 date, boolean isToday, boolean isSelected) {
        this.isToday = isToday;
        this.isSelected = isSelected;
        bindDayText(multiSelect, dayOfWeek, date, isToday, isSelected);
        long time = getDayStartMillis(date);
        bindDot(time);
        bindHoliday(date);
        bindLunar(multiSelect, dayOfWeek, date, isToday, isSelected);
        onDayStart(time);

        applyTheme(true);
    }

    private void bindDayText(boolean multiSelect, int dayOfWeek, CalendarDay2 date, boolean isToday, boolean isSelected) {
        if (date == null) {return;}
        if (dayText == null) {return;}
        // True when the caller's dayOfWeek matches this date's own day of week; together with
        // multiSelect this drives the activated state below.
        boolean isWeekend = (dayOfWeek == date.getDayOfWeek());
        TextPaint textPaint = dayText.getPaint();
        if (isToday) {
            textPaint.setFakeBoldText(true);
            // Under a Chinese locale, today shows a localized title string instead of its day
            // number; in other locales it shows the number in bold.
            dayText.setText(ActivityUtils.isChineseLocale() ? CachedResourceUtil.getStringById(ResourceIds7.StringIds.dt_calendar_home_cell_today_title) : String.valueOf(date.getDayOfMonth()));
        } else {
            textPaint.setFakeBoldText(false);
            dayText.setText(String.valueOf(date.getDayOfMonth()));
        }
        // Selected, enabled and activated mirror isSelected, isToday and
        // multiSelect-or-matching-day; bindLunar applies the same mapping to lunarText.
        dayText.setSelected( isSelected);
        dayText.setEnabled(isToday);
        dayText.setActivated(multiSelect || isWeekend);
    }

    private void bindHoliday(CalendarDay2 date) {
        if (date == null) {return;}
        if (holidayText == null) {return;}
        UserProfileManager manage = UserProfileManager.getInstance();
        // Holiday labels appear only when the user profile is in the Greater China region and
        // either the locale language or the region is Chinese; otherwise the label is cleared.
        if (manage.isGreaterChinaRegion() && (ActivityUtils.isChineseLocale() || ActivityUtils.isChineseRegion())) {
            HOLIDAY_MODE holidayMode = HolidayManager.getInstance().getHolidayMode(date);
            if (holidayMode == HOLIDAY_MODE.WORK) {
                // A desId of 0 is treated as no description, so the label is cleared instead of
                // looked up.
                if (holidayMode.getDesId() == 0) {
                    holidayText.setText("");
                }else {
                    holidayText.setText(CachedResourceUtil.getStringById(holidayMode.getDesId()));
                }
            } else if (holidayMode == HOLIDAY_MODE.REST) {
                if (holidayMode.getDesId() == 0) {
                    holidayText.setText("");
                }else {
                    holidayText.setText(CachedResourceUtil.getStringById(holidayMode.getDesId()));
                }
            } else {
                holidayText.setText("");
            }
            // Color is set only for WORK and REST; for other modes the text is empty and the
            // previous color is left in place.
            if (holidayMode == HOLIDAY_MODE.WORK) {
                holidayText.setTextColor(CachedResourceUtil.getColor(ResourceIds7.ColorRes.ui_common_orange1_color));
            }else if (holidayMode == HOLIDAY_MODE.REST) {
                holidayText.setTextColor(CachedResourceUtil.getColor(ResourceIds7.ColorRes.ui_common_green1_color));
            }
        }
        else{
            holidayText.setText("");
        }
    }

    private void bindLunar(boolean multiSelect, int dayOfWeek, CalendarDay2 date, boolean isToday, boolean isSelected) {
        if (date == null) {return;}
        if (lunarText == null) {return;}
        boolean isWeekend = (dayOfWeek == date.getDayOfWeek());
        CalendarDayInfo dayInfo = CalendarDataManager.getInstance().getDay(date);
        // chineseLocale comes from the default locale at the time the holder is created. The lunar
        // line then shows the first non-empty value among lunar text, solar term, festival and
        // other festival, in that priority.
        if (!chineseLocale) {
            lunarText.setText("");
        } else if (!TextUtils.isEmpty(dayInfo.getLunarText())) {
            lunarText.setText(dayInfo.getLunarText());
        } else if (!TextUtils.isEmpty(dayInfo.getSolarTerm())) {
            lunarText.setText(dayInfo.getSolarTerm());
        } else if (!TextUtils.isEmpty(dayInfo.getFestival())) {
            lunarText.setText(dayInfo.getFestival());
        } else if (!TextUtils.isEmpty(dayInfo.getOtherFestival())) {
            lunarText.setText(dayInfo.getOtherFestival());
        } else {
            lunarText.setText("");
        }
        lunarText.setSelected(isSelected);
        lunarText.setEnabled(isToday);
        lunarText.setActivated(multiSelect || isWeekend);
    }

    /**
     * Returns local midnight of the date in the default time zone; for a null date it returns 0,
     * which is then passed to the filter and to onDayStart.
     */
    private long getDayStartMillis(CalendarDay2 date) {
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        // fillCalendar sets the date fields, and the time fields are then zeroed so that every
        // cell for one day maps to the same millisecond value whatever the current clock reads.
        date.fillCalendar(calendar);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void bindDot(long time) {
        // The filter decides per day-start time whether the dot shows; INVISIBLE keeps the dot's
        // layout space, so cells keep the same layout whether the dot shows or not.
        if (filter.accept(time)) {
            dotView.setVisibility(View.VISIBLE);
            dotView.setTextColor(
                    CachedResourceUtil.getColor(ResourceIds7.ColorRes.ui_common_level4_base_color)
            );

        } else {
            dotView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns without changes if the background, the day text or the lunar text is missing.
     */
    public void applyTheme(final boolean applySkin) {
        if (background == null) {
            return;
        }

        if (dayText == null) {
            return;
        }

        if (lunarText == null) {
            return;
        }

        // 1 is passed as the default for the skin color, so a result of 1 is read as no skin
        // color. Skinning is used only when it is requested, that color exists and the skin
        // manager reports ready.
        int orgColor = SkinManager.getInstance().getColor("org_color", 1);
        if (applySkin && orgColor != 1 && SkinManager.getInstance().isReady()) {
            int fg = CachedResourceUtil.getColor(ResourceIds7.ColorRes.ui_common_fg_color);
            // Today uses the skin color for text and dot, and switches to the fg color when it is
            // also selected, because the selected background below is filled with the skin color.
            if (isToday) {
                dayText.setTextColor(isSelected ? fg : orgColor);
                lunarText.setTextColor(isSelected ? fg : orgColor);
                dotView.setTextColor(isSelected ? fg : orgColor);
            } else {
                dayText.setTextColor(ResourceUtils.getColorById(ResourceIds7.ColorRes.calendar_color_day_text));
                lunarText.setTextColor(ResourceUtils.getColorById(ResourceIds7.ColorRes.calendar_color_day_dot));
                dotView.setTextColor(
                        !isSelected
                                ? CachedResourceUtil.getColor(ResourceIds7.ColorRes.ui_common_level4_base_color)
                                : fg
                );
            }
            if (isSelected) {
                // Selected cells get a rounded fill in the skin color. Each of the eight radii, an
                // x and a y for each corner, is 36dp converted to pixels.
                float radius = DisplayUtils.dp2px(AppContextHolder.getInstance().getContext(), 36f);
                float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius }; //是个8的数组
                RoundRectShape roundRectShape = new RoundRectShape(outerR,null,null);
                ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
                shapeDrawable.getPaint().setColor(orgColor);
                shapeDrawable.getPaint().setStyle(Paint.Style.FILL);//设置填满
                ViewCompat.setBackground(background, shapeDrawable);
            } else {
                // Unselected cells show the today drawable for today and no background otherwise.
                ViewCompat.setBackground(background, isToday ? ResourceUtils.getDrawableById(ResourceIds7.DrawableRes.calendar_bg_calendar_item_today) : null);
            }
        } else {
            // Without a skin, the background comes from resources, and selection takes precedence
            // over today; resource 0 means no background.
            background.setBackgroundResource(isSelected ?
                    ResourceIds7.DrawableRes.calendar_bg_calendar_item_selected : (isToday ? ResourceIds7.DrawableRes.calendar_bg_calendar_item_today : 0));
        }
    }

    /**
     * Hook called at the end of bind with the day's start time, or 0 for a null date; it is empty
     * here so subclasses can override it.
     */
    protected void onDayStart(long timeInMillis) {

    }
}
