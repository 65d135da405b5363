/*
 * Draws one event card for a day calendar view. onDraw paints a filled rounded body, an optional
 * dashed border and two drag anchors, while a vertical LinearLayout child holds the title row and
 * a one-line description. The constructor picks the event to show and builds the child views; for
 * a MergeEvent it uses the top event. The host then sets showHeight, the paddings and the anchor
 * radius, and refresh() repaints and recomputes the text. Selection is read from the shared
 * SelectedEventManager on every paint and text pass, and refreshTextContent fits the text to
 * showHeight, so showHeight must be set before it runs.
 */
package com.alibaba.ding.calaner.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.ding.calaner.data.object.MergeEvent;

import taurus.DimenSizes;
import taurus.ActivityUtils;
import taurus.CachedResourceUtil;
import taurus.CenteredDrawableSpan;
import taurus.IconFontDrawable2;
import taurus.ResourceUtils;
import taurus.BaseCalendarEvent;
import taurus.CalendarEvent;
import taurus.SelectedEventManager;
import taurus.MergeEventNavigator;
import taurus.EventLayout;
import taurus.MainThreadHandler;
import taurus.StringJoiner;
import taurus.AppResources11;

public class CalendarDiurnalEventViewPureColorBackground extends BaseCalendarDiurnalEventView {

    /**
     * Layout entry given by the host; getViewEvent returns this same object.
     */
    private final EventLayout viewEvent;
    /**
     * Event whose colors, text and id drive the card. For a merged layout it is the top event, not
     * the MergeEvent itself.
     */
    private BaseCalendarEvent event;
    /**
     * Non-null only when the layout's event was a MergeEvent; initViews also uses it to decide
     * whether to add the layers icon.
     */
    private final MergeEvent mergeEvent;
    /**
     * One rect reused by drawBody and drawBorder, so no rect is allocated on each frame.
     */
    private RectF bodyRect;
    /**
     * One paint shared by every draw step, so each step sets its own style and color before
     * drawing.
     */
    private Paint paint;
    /**
     * Visible card height in pixels, set by the host. It fixes the body bottom, the lower anchor's
     * y and how many title lines fit.
     */
    private int showHeight;
    private int cornerRadius;
    private int textBottomMargin;
    private int lineSpacing;
    private int anchorHorizontalMargin;
    private int draggingAnchorRadius;
    private int anchorStrokeWidth;
    private int titleTextSize;
    private int descTextSize;
    private LinearLayout container;
    private IconFontTextView locationIconView;
    private TextView titleView;
    private TextView descView;
    private ImageSpan shareSpan;
    /**
     * Gap cut from the bottom of the body fill only; the border is not inset, so it reaches this
     * much lower than the fill.
     */
    private int bodyBottomInset;
    private boolean showDraggingAnchors;
    private int textTopMargin = 0;
    /**
     * Optional overlay painted over the fill, loaded only when the event gives a drawable id other
     * than -1.
     */
    private Drawable backgroundDrawable;
    private CenteredDrawableSpan meetingRoomSpan;
    private ImageSpan locationSpan;
    private int leftPadding;
    private int rightPadding;
    private int textLeftPadding;
    private int topPadding;
    /**
     * The three selected* spans use the selected title color; their unselected twins use the
     * normal title color.
     */
    private ImageSpan selectedShareSpan;
    private CenteredDrawableSpan selectedMeetingRoomSpan;
    private ImageSpan selectedLocationSpan;

    public CalendarDiurnalEventViewPureColorBackground(Context context, EventLayout viewEvent) {
        super(context,viewEvent);
        this.viewEvent = viewEvent;
        // The cast assumes every layout event is a BaseCalendarEvent.
        this.event = (BaseCalendarEvent) viewEvent.getEvent();
        if (event instanceof MergeEvent) {
            mergeEvent = (MergeEvent) event;
            // From here on, colors, text and click handling all come from the top event of the
            // merge.
            event = mergeEvent.getTopCalendarDiurnalViewEvent();
        } else {
            mergeEvent = null;
        }

        if (event.getBodyBgDrawable() != -1) {
            backgroundDrawable = context.getResources().getDrawable(event.getBodyBgDrawable());
        }
        // Must run after mergeEvent is assigned, because initViews checks it to add the layers
        // icon.
        initViews();
    }

    @Override
    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    @Override
    public int getShowHeight() {
        return showHeight;
    }

    @Override
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    @Override
    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    @Override
    public void refresh() {
        invalidate();
        refreshTextContent();
    }

    @Override
    public void dealClick() {
        // Without a delegate a click does nothing: no selection and no redraw.
        CalendarEvent.DayEventDelegate dayEventDelegate = event.getDayEventDelegate();
        if (dayEventDelegate == null) {
            return;
        }
        Activity activity = ActivityUtils.getActivity(getContext());
        // Stops when the context's activity can't be found or is no longer alive, so the delegate
        // never gets a dead activity.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        dayEventDelegate.prepare(activity);
        // clear the highlight of the clicked card shortly afterwards
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                SelectedEventManager.getInstance().setSelectedEventId("");
                refresh();
            }
        }, 100L);
        // Marks this card selected and redraws it now. The runnable above resets the shared id to
        // empty after 100 ms, which clears the highlight of every card, not only this one.
        SelectedEventManager.getInstance().setSelectedEventId(event.getEventId());
        refresh();
    }

    @Override
    public EventLayout getViewEvent() {
        return viewEvent;
    }

    @Override
    public CalendarEvent getEvent() {
        return event;
    }

    @Override
    public MergeEvent getMergeEvent() {
        return mergeEvent;
    }

    @Override
    public void setDraggingAnchorRadius(int draggingAnchorRadius) {
        this.draggingAnchorRadius = draggingAnchorRadius;
    }

    @Override
    public int getDraggingAnchorRadius() {
        return draggingAnchorRadius;
    }

    @Override
    public void setShowDraggingAnchors(boolean show) {
        showDraggingAnchors = show;
    }

    @Override
    public void setTextTopMargin(int textTopMargin) {
        this.textTopMargin = textTopMargin;
    }

    private void initViews() {
        // A ViewGroup skips onDraw by default. Without this line the body, border and anchors
        // would never be painted.
        setWillNotDraw(false);
        // Dimensions are read once here; later changes to the cached resources don't reach an
        // existing view.
        cornerRadius = CachedResourceUtil.getCachedResourceD(AppResources11.DimenRes.dp4);
        textBottomMargin = CachedResourceUtil.getCachedResourceD(AppResources11.DimenRes.calendar_day_events_view_event_text_margin_bottom);
        textLeftPadding = DimenSizes.commonPadding;
        lineSpacing = CachedResourceUtil.getCachedResourceD(AppResources11.DimenRes.calendar_day_events_view_event_text_line_spacing);
        anchorHorizontalMargin = CachedResourceUtil.getCachedResourceD(AppResources11.DimenRes.calendar_day_events_view_anchor_horizon_margin);
        // Default anchor radius; setDraggingAnchorRadius can replace it. It also sets the vertical
        // insets of the body and the text.
        draggingAnchorRadius = CachedResourceUtil.getCachedResourceD(AppResources11.DimenRes.calendar_day_events_view_anchor_radius);
        anchorStrokeWidth = CachedResourceUtil.getCachedResourceD(AppResources11.DimenRes.calendar_day_events_view_anchor_stroke_width);
        titleTextSize = DimenSizes.commonTextSize;
        descTextSize = DimenSizes.commonTextSize;
        bodyBottomInset = DimenSizes.commonInset;
        bodyRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        titleView = new TextView(getContext());
        // Zero width with weight 1 lets the title take whatever row width the layers icon leaves.
        titleView.setWidth(0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setIncludeFontPadding(false);
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        titleLayout.addView(titleView, titleViewLayoutParams);

        // Only merged cards get the layers icon. Its color is blue tinted with the event's alpha,
        // and refreshTextContent changes it when the card is selected.
        if (mergeEvent != null) {
            locationIconView = new IconFontTextView(getContext());
            locationIconView.setText(AppResources11.StringRes.icon_layers_line);
            locationIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
            locationIconView.setTextColor(ColorUtils.setAlphaComponent(ResourceUtils.getColor(AppResources11.ColorRes.ui_common_blue1_color), event.getAlphaInt()));
            locationIconView.setPadding(DimenSizes.commonPadding, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            titleLayout.addView(locationIconView, params);

            // A tap on the icon opens the list of merged events, which is separate from the
            // whole-card dealClick path.
            locationIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MergeEventNavigator.showMergedEvents(ActivityUtils.getActivity(getContext()), mergeEvent, null);
                }
            });
        }
        container.addView(titleLayout);
        descView = new TextView(getContext());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTextSize);
        descView.setIncludeFontPadding(false);
        // The description is always one line and cut with an ellipsis at the end; the height math
        // counts it as one line.
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same lineSpacing between title and description is used in the height thresholds of
        // refreshTextContent.
        textViewLayoutParams.topMargin = lineSpacing;
        container.addView(descView, textViewLayoutParams);
        // The container fills the card. Its padding, set in refreshTextContent, places the text
        // inside the drawn body.
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paint order matters: the fill first, then the border on top of it, then the anchors over
        // both.
        drawBody(canvas);
        drawBorder(canvas);
        drawAnchors(canvas);
    }

    private void drawBody(Canvas canvas) {
        int left = leftPadding;
        // The body starts one anchor radius down, so the top anchor, centred at y = radius, sits
        // on the body's top edge. With showHeight 100, radius 8 and inset 2, the body runs from y
        // 8 to 90.
        int top = draggingAnchorRadius;
        int right = getWidth() - rightPadding;
        int bottom = showHeight - draggingAnchorRadius - bodyBottomInset;
        //画背景色
        paint.setStyle(Paint.Style.FILL);
        // A selected card is filled with the event's main color; otherwise it uses the card body
        // color.
        if (isCardSelected()) {
            paint.setColor(event.getColor());
        } else {
            paint.setColor(event.getCardStyleBodyColor());
        }
        bodyRect.set(left, top, right, bottom);
        canvas.drawRoundRect(bodyRect, (float) cornerRadius, (float) cornerRadius, paint);
        if (backgroundDrawable != null) {
            // The overlay gets the same bounds as the fill but is not clipped to the rounded
            // corners.
            backgroundDrawable.setBounds(left, top, right, bottom);
            backgroundDrawable.draw(canvas);
        }
    }

    private void drawBorder(Canvas canvas) {
        if (!event.isShowCardStyleBorder()) {
            return;
        }
        int left = leftPadding;
        int top = draggingAnchorRadius;
        int right = getWidth() - rightPadding;
        // No bodyBottomInset here, so with the numbers above the border bottom is at 92 while the
        // fill ends at 90.
        int bottom = showHeight - draggingAnchorRadius;
        paint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px with 10 px gaps, in the title color; a new effect object is made on each
        // draw.
        paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
        paint.setColor(event.getCardStyleTitleColor());
        bodyRect.set(left, top, right, bottom);
        canvas.drawRoundRect(bodyRect, (float) cornerRadius, (float) cornerRadius, paint);
        // The shared paint is cleared of the dash effect, so the anchor strokes drawn next are
        // solid.
        paint.setPathEffect(null);
    }

    private void drawAnchors(Canvas canvas) {
        if (!showDraggingAnchors) {
            return;
        }
        // The stroke width stays on the shared paint after this, so later stroked draws, including
        // next frame's border, use it too.
        paint.setStrokeWidth(anchorStrokeWidth);
        // One anchor sits bottom-left on the lower edge (y = showHeight - radius), the other
        // top-right at y = radius, each pulled inward by anchorHorizontalMargin.
        drawAnchor(canvas, leftPadding + anchorHorizontalMargin, showHeight - draggingAnchorRadius);
        drawAnchor(canvas, getWidth() - rightPadding - anchorHorizontalMargin, draggingAnchorRadius);
    }

    private void drawAnchor(Canvas canvas, int cx, int cy) {
        // A white disc of the full radius, then a ring in the indicator color. The stroke is
        // centred on radius - strokeWidth, so with radius 8 and stroke 2 the ring covers 5 to 7
        // and a white rim shows outside it.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ResourceUtils.getColor(AppResources11.ColorRes.ui_common_white1_color));
        canvas.drawCircle((float) cx, (float) cy, (float) draggingAnchorRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(event.getIndicatorColor());
        canvas.drawCircle((float) cx, (float) cy, (float) (draggingAnchorRadius - anchorStrokeWidth), paint);
    }

    @Override
    public void refreshTextContent() {
        // The top padding stacks the anchor radius, textTopMargin and topPadding; the same sum is
        // subtracted in every height check below.
        container.setPadding(leftPadding + textLeftPadding, textTopMargin + draggingAnchorRadius + topPadding, rightPadding, draggingAnchorRadius);
        // When selected, the title, icon and description all take the selected title color;
        // otherwise the icon goes back to alpha-tinted blue.
        if (isCardSelected()) {
            titleView.setTextColor(event.getCardStyleSelectedTitleColor());
            if (locationIconView != null) {
                locationIconView.setTextColor(event.getCardStyleSelectedTitleColor());
            }
            descView.setTextColor(event.getCardStyleSelectedTitleColor());
        } else {
            titleView.setTextColor(event.getCardStyleTitleColor());
            if (locationIconView != null) {
                locationIconView.setTextColor(ColorUtils.setAlphaComponent(ResourceUtils.getColor(AppResources11.ColorRes.ui_common_blue1_color), event.getAlphaInt()));
            }
            descView.setTextColor(event.getCardStyleTitleColor());
        }
        if (titleView.getPaint() != null) {
            if (event.shouldShowStrikeThrough()) {
                // Only the strike-through bit is set or cleared, so the paint's other flags stay
                // as they are.
                titleView.getPaint().setFlags(titleView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                titleView.getPaint().setFlags(titleView.getPaint().getFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
        }
        // Height left after one anchor radius at top and bottom; for example showHeight 100 with
        // radius 8 leaves 84.
        int showHeightWithoutAnchors = showHeight - draggingAnchorRadius * 2;
        if (!hasLocationInfo()) {
            titleView.setText(getSubjectText());
            descView.setText("");
            // Without location there is no description, and the title wraps only if two title
            // lines fit. With radius 8, zero margins above, text 24, spacing 4 and bottom margin
            // 4, the need is 8+48+4+4 = 68, so 84 wraps.
            if (showHeightWithoutAnchors < draggingAnchorRadius + textTopMargin + topPadding + 2 * titleTextSize + lineSpacing + textBottomMargin) {
                titleView.setSingleLine(true);
            } else {
                titleView.setSingleLine(false);
                // Each line costs text size plus spacing. With the numbers above it gives
                // (84-8-4)/28 = 2 lines.
                int maxLines = (showHeightWithoutAnchors - draggingAnchorRadius - textTopMargin - topPadding - textBottomMargin) / (titleTextSize + lineSpacing);
                titleView.setMaxLines(maxLines);
            }
        } else {
            titleView.setText(getSubjectText());
            // With location info there are three tiers: a one-line title alone; a one-line title
            // plus the description; or a wrapped title plus the description. With a 24 px
            // description the bounds are 64 and 92, so 84 falls in the middle tier.
            if (showHeightWithoutAnchors < draggingAnchorRadius + textTopMargin + topPadding + titleTextSize + lineSpacing + descTextSize + textBottomMargin) {
                titleView.setSingleLine(true);
                descView.setText("");
            } else if (showHeightWithoutAnchors < draggingAnchorRadius + textTopMargin + topPadding + 2 * (titleTextSize + lineSpacing) + descTextSize + textBottomMargin) {
                titleView.setSingleLine(true);
                updateDescText();
            } else {
                titleView.setSingleLine(false);
                // One description line and one spacing are removed before dividing. For example
                // 104 gives (104-8-24-4-4)/28 = 2 title lines.
                int maxLines = (showHeightWithoutAnchors - draggingAnchorRadius - textTopMargin - topPadding - descTextSize - textBottomMargin - lineSpacing) / (titleTextSize + lineSpacing);
                titleView.setMaxLines(maxLines);
                updateDescText();
            }
        }
    }

    private void updateDescText() {
        // Both calls come from the branch where hasLocationInfo is already true, so this check
        // holds there.
        if (hasLocationInfo()) {
            descView.setText(getDescText());
        }
    }

    private boolean hasLocationInfo() {
        // A shared-calendar event counts even with no location or meeting room. Space for the
        // description is then reserved, but getDescText returns empty text.
        return !TextUtils.isEmpty(event.getLocation()) || !TextUtils.isEmpty(event.getMeetingRoom()) || event.isShareCalendar();
    }

    private CharSequence getSubjectText() {
        // A null or empty subject gives empty text with no share icon, even for shared events.
        if (TextUtils.isEmpty(event.getSubject())) {
            return "";
        }
        String subject = event.getSubject().trim();
        // The folder name is added only to all-day or cross-day shared events, for example "Sync"
        // plus folder "Team" gives "Sync | Team".
        if (event.isAllDay() || event.isCrossDay()) {
            String shareFolderName = getShareFolderName();
            if (event.isShareCalendar() && !TextUtils.isEmpty(shareFolderName)) {
                subject = StringJoiner.concat(subject, " | ", shareFolderName);
            }
        }

        if (!event.isShareCalendar()) {
            return subject;
        }
        // The unselected share span is built once with the title color at that moment and then
        // reused.
        if (shareSpan == null) {
            IconFontDrawable2 iconFontDrawable = new IconFontDrawable2(CachedResourceUtil.getStringById(AppResources11.StringRes.icon_share_new_fill), event.getCardStyleTitleColor());
            iconFontDrawable.setIntrinsicWidth(titleTextSize);
            iconFontDrawable.setIntrinsicHeight(titleTextSize);
            iconFontDrawable.setBounds(0, 0, titleTextSize, titleTextSize);
            shareSpan = new CenteredDrawableSpan(iconFontDrawable);
        }

        // The selected span is rebuilt on every call while the card is selected, so it picks up
        // the current selected color.
        if (isCardSelected()) {
            IconFontDrawable2 iconFontDrawable = new IconFontDrawable2(CachedResourceUtil.getStringById(AppResources11.StringRes.icon_share_new_fill), event.getCardStyleSelectedTitleColor());
            iconFontDrawable.setIntrinsicWidth(titleTextSize);
            iconFontDrawable.setIntrinsicHeight(titleTextSize);
            iconFontDrawable.setBounds(0, 0, titleTextSize, titleTextSize);
            selectedShareSpan = new CenteredDrawableSpan(iconFontDrawable);
        }
        // The leading space is a placeholder; the span covering index 0 to 1 draws the share icon
        // in its place.
        SpannableString spannableString = new SpannableString(StringJoiner.concat(" ", subject));
        spannableString.setSpan(isCardSelected() ? selectedShareSpan : shareSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private boolean isCardSelected() {
        // An empty selected id means nothing is selected, so an event with an empty id is never
        // shown as selected.
        return !TextUtils.isEmpty(SelectedEventManager.getInstance().getSelectedEventId()) && TextUtils.equals(event.getEventId(), SelectedEventManager.getInstance().getSelectedEventId());
    }

    private String getShareFolderName() {
        return event.getFolderName();
    }

    private CharSequence getDescText() {
        // Empty when there is neither a location nor a meeting room, which is the share-only case
        // counted by hasLocationInfo.
        if (TextUtils.isEmpty(event.getLocation()) && TextUtils.isEmpty(event.getMeetingRoom())) {
            return "";
        }
        // All four spans are created on the first call with the colors and alpha of that moment.
        // They are drawn one pixel lower so the icon lines up with the text.
        if (locationSpan == null) {
            IconFontDrawable2 iconFontDrawable2 = new IconFontDrawable2(CachedResourceUtil.getStringById(AppResources11.StringRes.icon_loca), event.getCardStyleTitleColor());
            iconFontDrawable2.setAlpha(event.getAlphaInt());
            iconFontDrawable2.setIntrinsicWidth(descTextSize);
            iconFontDrawable2.setIntrinsicHeight(descTextSize);
            iconFontDrawable2.setBounds(0, 1, descTextSize, descTextSize + 1);
            locationSpan = new CenteredDrawableSpan(iconFontDrawable2);
        }

        if (selectedLocationSpan == null) {
            IconFontDrawable2 iconFontDrawable2 = new IconFontDrawable2(CachedResourceUtil.getStringById(AppResources11.StringRes.icon_loca), event.getCardStyleSelectedTitleColor());
            iconFontDrawable2.setAlpha(event.getAlphaInt());
            iconFontDrawable2.setIntrinsicWidth(descTextSize);
            iconFontDrawable2.setIntrinsicHeight(descTextSize);
            iconFontDrawable2.setBounds(0, 1, descTextSize, descTextSize + 1);
            selectedLocationSpan = new CenteredDrawableSpan(iconFontDrawable2);
        }

        if (meetingRoomSpan == null) {
            IconFontDrawable2 iconFontDrawable2 = new IconFontDrawable2(CachedResourceUtil.getStringById(AppResources11.StringRes.icon_meetingroom), event.getCardStyleTitleColor());
            iconFontDrawable2.setAlpha(event.getAlphaInt());
            iconFontDrawable2.setIntrinsicWidth(descTextSize);
            iconFontDrawable2.setIntrinsicHeight(descTextSize);
            iconFontDrawable2.setBounds(0, 1, descTextSize, descTextSize + 1);
            meetingRoomSpan = new CenteredDrawableSpan(iconFontDrawable2);
        }

        if (selectedMeetingRoomSpan == null) {
            IconFontDrawable2 iconFontDrawable2 = new IconFontDrawable2(CachedResourceUtil.getStringById(AppResources11.StringRes.icon_meetingroom), event.getCardStyleSelectedTitleColor());
            iconFontDrawable2.setAlpha(event.getAlphaInt());
            iconFontDrawable2.setIntrinsicWidth(descTextSize);
            iconFontDrawable2.setIntrinsicHeight(descTextSize);
            iconFontDrawable2.setBounds(0, 1, descTextSize, descTextSize + 1);
            selectedMeetingRoomSpan = new CenteredDrawableSpan(iconFontDrawable2);
        }
        // The leading space again is the slot that the icon span replaces.
        StringBuilder builder = new StringBuilder().append(" ");
        // A location wins over a meeting room; when both are set, only the trimmed location is
        // shown.
        if (!TextUtils.isEmpty(event.getLocation())) {
            SpannableString locationText = new SpannableString(builder.append(event.getLocation().trim()));
            locationText.setSpan(isCardSelected() ? selectedLocationSpan : locationSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return locationText;
        } else if (!TextUtils.isEmpty(event.getMeetingRoom())) {
            SpannableString locationText = new SpannableString(builder.append(event.getMeetingRoom().trim()));
            locationText.setSpan(isCardSelected() ? selectedMeetingRoomSpan : meetingRoomSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return locationText;
        }
        return new SpannableString(builder);
    }

}
