/*
 * Mutable bag of picker settings handed to PickerView: context and callbacks, title and label
 * texts, the selected and bounding dates, layout and gravity, ARGB colors, text sizes and wheel
 * styling. Fields are public and set directly, as PickerBuilder does. The constructor only chooses
 * the layout resource.
 */
package taurus;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.todo.kit.widget.pickerview.WheelView;

import java.util.Calendar;

public class PickerConfig {

    public Context context;

    public OnTimeSelectListener     timeSelectListener;

    public String titleText;
    public String labelYear;
    public String labelMonth;
    public String labelDay;
    public String labelHours;
    public String labelMinutes;

    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public int offsetY;
    public boolean showTitle = false;
    public boolean showCancel = false;
    public boolean isTimeCenter = false;
    public boolean cyclic;
    public boolean isLunar = false;
    /**
     * Six column flags: the first three default to true and the last three to false.
     */
    public boolean[] typeFlags = new boolean[]{true,true,true,false,false,false};
    public boolean isCancelable = false;
    public boolean isOutsideCancelable = false;
    public int startYear;
    public int endYear;

    /**
     * 17 equals Gravity.CENTER, so pickers default to centered, and PickerAnimationHelper returns
     * -1 for it.
     */
    public int gravity = 17;
    public int xOffset;
    public int yOffset;
    public int dividerWidth = 0;
    /**
     * Colors are ARGB ints, so the leading FF makes them opaque.
     */
    public int titleColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF000000;

    public int bgColor = 0xFFFFFFFF;
    public int dividerColor = 0xFFF5F5F5;
    public int itemsVisibleCount;
    public int titleTextSize = 17;
    public int submitTextSize = 18;
    public int cancelTextSize = 18;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorDisabled = 0xFFD5D5D5;
    public int textColorWhite = 0xFFFFFFFF;
    /**
     * 0x0 has zero alpha, so the default is fully transparent.
     */
    public int backgroundColor = 0x0;

    public float lineSpacingMultiplier = 1.6F;
    public boolean isTouchEnabled = true;

    public String submitText;
    public String cancelText;
    public boolean isDecorating = false;
    public ViewGroup decorView;
    public Typeface typeface = Typeface.MONOSPACE;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public LayoutListener layoutListener;
    public View.OnClickListener clickListener;
    public DateCallback dateCallback;
    public int layoutRes;
    public int gravityOffset = 9;

    public boolean isHighlighted = false;

    /**
     * Layout code 1 picks the options layout; any other value, such as the 2 from PickerBuilder,
     * picks the time layout.
     */
    public PickerConfig(int layout) {
        // 1: options picker, otherwise time picker
        if (layout == 1) {
            this.layoutRes = AppResources11.LayoutRes.todo_pickerview_options;
        } else {
            this.layoutRes = AppResources11.LayoutRes.todo_pickerview_time;
        }
    }
}
