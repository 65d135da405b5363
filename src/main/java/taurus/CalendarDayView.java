/*
 * A checkable text cell for one calendar day whose circular state-list background, text colour and
 * visibility follow its configuration, its decoration data and the current skin. The constructor
 * centres the text and sets the day. configure() and bindData() both recompute the enabled state,
 * which decides visibility and text colour. Each layout recomputes a centred square in bounds,
 * which sizes the default background and the overlay. Attaching registers with SkinManager and
 * detaching unregisters, and renderSkin() refreshes the text colour from the skin.
 */
package taurus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.config.base.ConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey;
import com.alibaba.android.dingtalkbase.widgets.views.calendarview.view.CalendarView;

import java.util.Calendar;
import java.util.List;

public class CalendarDayView extends CheckedTextView implements Skinnable {
  public CalendarDayView(Context context, CalendarDay2 day) {
    super(context);

    // No colour is passed in, so backgroundColor still holds its field default of gray here. The
    // call builds the default background before any layout, while bounds is still empty.
    setDayColor(backgroundColor);

    setGravity(Gravity.CENTER);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
    }

    setDay(day);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Bounds must be recomputed before updateBackground, because the rebuilt default background
    // (and on Lollipop its ripple) takes the current square.
    updateBounds(right - left, bottom - top);

    updateBackground();
  }

  public void setDayColor(int dayColor) {
    this.backgroundColor = dayColor;

    updateBackground();
  }

  public void setDay(CalendarDay2 date) {
    this.calendarDay = date;

    setText(formatDay());
  }

  /**
   * Null falls back to Formatter.DEFAULT. Every span on the old text is carried over and stretched
   * to cover the whole new text, so decoration styling survives a formatter change.
   */
  public void setFormatter(Formatter formatter) {
    this.formatter = formatter == null ? Formatter.DEFAULT : formatter;

    final CharSequence oldText = getText();

    Object[] oldSpans = null;

    if (oldText instanceof Spanned) {
      oldSpans = ((Spanned) oldText).getSpans(0, oldText.length(), Object.class);
    }

    SpannableString newText = new SpannableString(formatDay());
    if (oldSpans != null) {
      for (Object oldSpan : oldSpans) {
        newText.setSpan(oldSpan, 0, newText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    setText(newText);
  }

  /**
   * Set a custom background that overrides the default selector.
   */
  public void setCustomBackground(Drawable drawable) {
    // The view gets its own instance through the constant state. A drawable without a constant
    // state yields null, which leaves the default selector in use.
    if (drawable == null) {
      backgroundDrawable = null;
    } else {
      backgroundDrawable =
          drawable.getConstantState() == null
              ? null
              : drawable.getConstantState().newDrawable(getResources());
    }

    updateBackground();
  }

  /**
   * Set a overlay that is drawn below text
   */
  public void setOverlayDrawable(Drawable drawable) {
    // Uses the same copying rule as setCustomBackground. A null result removes the overlay, and
    // invalidate makes onDraw repaint without it.
    if (drawable == null) {
      overlayDrawable = null;
    } else {
      overlayDrawable =
          drawable.getConstantState() == null
              ? null
              : drawable.getConstantState().newDrawable(getResources());
    }

    invalidate();
  }

  private void updateEnabledState() {
    // The view is enabled only if it is selectable and not disabled by decoration, and also in the
    // month unless the config flag (default true) waives that.
    boolean enabled = (ConfigInterface.getInterfaceImpl().getLemonBooleanValue(ConfigKey.FIX_CALENDAR_DAYVIEW_ENABLE, true) || inMonth) && (selectable && !decorated);
    super.setEnabled(enabled);
    // From here the local flag only governs visibility. It is widened per display mode beyond what
    // setEnabled received.
    boolean showOtherMonths = CalendarView.showOtherMonths(displayMode);
    boolean showOutOfMonthDate = CalendarView.showOutOfRange(displayMode) || showOtherMonths;
    boolean showDecoratedDisabled = CalendarView.showDecoratedDisabled(displayMode);
    // Out-of-month days become visible whenever the mode shows other months. Example:
    // inMonth=false, selectable=true, decorated=false with the flag true gives enabled=true and
    // visible.
    if (!inMonth && showOtherMonths) {
      enabled = true;
    }
    // A non-selectable day starts here as false, so it becomes visible only if it is in the month.
    if (!selectable && showOutOfMonthDate) {
      enabled |= inMonth;
    }
    // A decoration-disabled day is shown only when it is in the month and selectable.
    if (decorated && showDecoratedDisabled) {
      enabled |= inMonth && selectable;
    }

    // INVISIBLE, unlike GONE, keeps the cell's layout space.
    setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

    if (enabled) {
      updateTextColor();
    }
  }

  /**
   * Starts from the skin colour when the skin manager is ready, otherwise the blue resource. A
   * checked day overrides this with white. Any other day that TimeFormatter.isSameDay says differs
   * from the calendar captured at construction gets the level1 base colour if selectable and in
   * the month, or gray2 otherwise. Only an unchecked matching day keeps the skin or blue colour.
   */
  private void updateTextColor() {
    int textColor;
    if (isSupportSkin()) {
      textColor = skinColor;
    } else {
      textColor = getResources().getColor(AppResources.color.ui_common_blue1_color);
    }
    if (isChecked()) {
      textColor = Color.WHITE;
    } else if (!TimeFormatter.isSameDay(calendarDay.getCalendar(), calendar)) {
      textColor = inMonth && selectable ? getResources().getColor(AppResources.color.ui_common_level1_base_color) : getResources().getColor(AppResources.color.ui_common_gray2_color);
    }
    setTextColor(textColor);
  }

  /**
   * The text colour must follow the checked state, because checked days use white.
   */
  public void applyChecked(boolean checked) {
    setChecked(checked);
    updateTextColor();
  }

  public CalendarDay2 getDay() {
    return calendarDay;
  }

  private String formatDay() {
    return formatter.format(calendarDay);
  }

  /**
   * All three inputs are stored before updateEnabledState, which reads them together with
   * decorated from the last bindData.
   */
  public void configure(int displayMode, boolean selectable, boolean inMonth) {
    this.displayMode = displayMode;
    this.inMonth = inMonth;
    this.selectable = selectable;
    updateEnabledState();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The overlay is painted before super.onDraw, so it lies under the text. It takes the view's
    // drawable state, so a state-list overlay follows checked and pressed.
    if (overlayDrawable != null) {
      overlayDrawable.setBounds(bounds);
      overlayDrawable.setState(getDrawableState());
      overlayDrawable.draw(canvas);
    }

    // Re-applies the centred square to the default background on each draw. When a custom
    // background is set, defaultBackground is not the one shown.
    defaultBackground.setBounds(bounds);

    super.onDraw(canvas);
  }

  private void updateBackground() {
    // A custom background wins. Otherwise a new state list is built with the current colour and
    // bounds, so each layout or colour change replaces the default drawable.
    if (backgroundDrawable != null) {
      setBackgroundDrawable(backgroundDrawable);
    } else {
      defaultBackground = createBackground(backgroundColor, fadeDuration, bounds);
      setBackgroundDrawable(defaultBackground);
    }
  }

  /**
   * StateListDrawable uses the first matching entry, so checked comes before pressed. The empty
   * state set must come last as the catch-all transparent circle. fadeDuration (200 ms) fades out
   * the state being left.
   */
  private static Drawable createBackground(int color, int fadeDuration, Rect bounds) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.setExitFadeDuration(fadeDuration);
    drawable.addState(new int[]{android.R.attr.state_checked}, createCircle(color));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      drawable.addState(new int[]{android.R.attr.state_pressed}, createRipple(color, bounds));
    } else {
      drawable.addState(new int[]{android.R.attr.state_pressed}, createCircle(color));
    }
    drawable.addState(new int[]{}, createCircle(Color.TRANSPARENT));
    return drawable;
  }

  private static Drawable createCircle(int color) {
    ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
    drawable.getPaint().setColor(color);
    return drawable;
  }

  private static Drawable createRipple(int color, Rect bounds) {
    ColorStateList colorStateList = ColorStateList.valueOf(color);
    // The white circle serves only as the ripple mask, limiting it to an oval. The ripple colour
    // comes from the passed colour.
    Drawable mask = createCircle(Color.WHITE);
    RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, mask);
    // Bounds are set directly on the ripple only on API 21 exactly.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
      rippleDrawable.setBounds(bounds);
    }
    return rippleDrawable;
  }

  /**
   * Steps run in order: the disabled flag is set first so updateEnabledState sees it, then the
   * overlay and custom background (null restores the default selector), then the text. Each span
   * covers the whole formatted day. With no spans, plain text replaces any spans left over.
   */
  public void bindData(DayDecoration dayData) {

    decorated = dayData.isDisabled();

    updateEnabledState();

    setOverlayDrawable(dayData.getOverlayDrawable());

    setCustomBackground(dayData.getBackgroundDrawable());

    final List<DayDecoration.Span> spans = dayData.getSpans();
    if (!spans.isEmpty()) {
      String text = formatDay();
      final Spannable content = new SpannableString(formatDay());
      for (DayDecoration.Span span : spans) {
        content.setSpan(span.getSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      setText(content);
    } else {
      setText(formatDay());
    }
  }

  // Centers a square of the smaller side inside the view.
  private void updateBounds(int width, int height) {
    // With padding 2 the square is centred; on API 21 the difference is divided by 4, placing it
    // nearer the start. Example: width 100, height 60 gives min 60, offset 20 and bounds
    // (20,0,80,60); on API 21 the offset is 10 and bounds are (10,0,70,60).
    int min = Math.min(height, width);
    int padding = android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP ? 4 : 2;
    int offset = Math.abs(height - width) / padding;
    if (width >= height) {
      bounds.set(offset, 0, min + offset, height);
    } else {
      bounds.set(0, offset, width, min + offset);
    }
  }

  /**
   * Captured once, when the view is created, and never reassigned. updateTextColor compares every
   * day against it.
   */
  private Calendar calendar = Calendar.getInstance();

  private CalendarDay2 calendarDay;

  private Drawable backgroundDrawable;

  private Drawable overlayDrawable;

  private Drawable defaultBackground;

  private int backgroundColor = Color.GRAY;

  private Formatter formatter = Formatter.DEFAULT;

  private boolean selectable = true;

  private boolean inMonth = true;

  private Rect bounds = new Rect();

  /**
   * Passed to the CalendarView show checks; configure() replaces it.
   */
  private int displayMode = 4;

  private int fadeDuration = 200;

  /**
   * Set from DayDecoration.isDisabled in bindData; false until then.
   */
  private boolean decorated;

  /**
   * Read only when the skin manager is ready; renderSkin replaces it at that point.
   */
  private int skinColor = 1;

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registers this view as a SkinManager observer, then applies the current skin immediately.
    SkinManager.getInstance().registerObserver(this);
    renderSkin();
  }

  @Override
  protected void onDetachedFromWindow() {
    SkinManager.getInstance().unregisterObserver(this);
    super.onDetachedFromWindow();
  }

  @Override
  public boolean isSupportSkin() {
    return SkinManager.getInstance().isReady();
  }

  @Override
  public void renderSkin() {
    if (isSupportSkin()) {
      // The blue resource colour is passed as the second argument, alongside the org_color key.
      skinColor = SkinManager.getInstance().getColor("org_color", getResources().getColor(AppResources.color.ui_common_blue1_color));
      updateTextColor();
    }
  }
}
