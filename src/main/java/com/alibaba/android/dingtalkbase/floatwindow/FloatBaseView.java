/*
 * Renders a FloatDisplayAsyncObject whose line, message and action group are CachedValues that may
 * still be loading, so refreshViews can be called again as values arrive. Each call redoes the
 * whole display: a part that is missing or not yet loaded is hidden rather than kept from the
 * previous call, and the action buttons are recreated. The child views are built in code on the
 * first refresh, not in the constructors.
 */
package com.alibaba.android.dingtalkbase.floatwindow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.CachedValue;

/**
 * The view a float window shows when no custom view is given (see FloatWindowData): a frame the
 * window's content is laid out in: the title line, the message's summary and content, and the
 * row of action buttons.
 */
public class FloatBaseView extends FrameLayout {

    private LinearLayout contentLayout;
    private TextView lineView;
    private TextView summaryView;
    private TextView messageView;
    private LinearLayout actionLayout;

    public FloatBaseView(Context context) {
        super(context);
    }

    public FloatBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows what the object holds: each part that has been loaded is filled in, and a part that
     * is not loaded yet (or empty) is hidden.
     */
    public void refreshViews(FloatDisplayAsyncObject asyncObject) {
        ensureViews();
        // A null object is handled like one whose parts are not loaded, so every part ends up
        // hidden.
        FloatDisplayAsyncObject.Line line = loadedValue(asyncObject == null ? null : asyncObject.getLines());
        if (line != null && !TextUtils.isEmpty(line.getContent())) {
            CharSequence text = line.getContent();
            // The icon is a string resource id; its text is put before the content, separated by a
            // space.
            if (line.getIcon() != 0) {
                text = TextUtils.concat(getContext().getString(line.getIcon()), " ", text);
            }
            lineView.setText(text);
            // A colour of 0 counts as unset and falls back to the line's default colour.
            lineView.setTextColor(line.getColor() != 0 ? line.getColor() : line.getDefaultColor());
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }

        FloatDisplayAsyncObject.Message message = loadedValue(asyncObject == null ? null : asyncObject.getMessages());
        showText(summaryView, message == null ? null : message.getSummary());
        showText(messageView, message == null ? null : message.getContent());

        // Buttons from the previous refresh are dropped first, so repeated refreshes don't pile
        // them up.
        actionLayout.removeAllViews();
        FloatDisplayAsyncObject.ActionGroup group = loadedValue(asyncObject == null ? null : asyncObject.getActionGroups());
        if (group != null && group.getActions() != null) {
            for (FloatDisplayAsyncObject.Action action : group.getActions()) {
                if (action == null) {
                    continue;
                }
                Button button = new Button(getContext());
                button.setText(action.getLabel());
                button.setOnClickListener(action.getClickListener());
                // Zero width with weight 1 shares the row evenly among the buttons: three actions
                // get a third each.
                actionLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        // Hidden when no button was added, which also covers a group whose actions are all null.
        actionLayout.setVisibility(actionLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void ensureViews() {
        // Views are built once, on the first refresh; later calls reuse them.
        if (contentLayout != null) {
            return;
        }
        Context context = getContext();
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        lineView = new TextView(context);
        summaryView = new TextView(context);
        messageView = new TextView(context);
        actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(lineView);
        contentLayout.addView(summaryView);
        contentLayout.addView(messageView);
        contentLayout.addView(actionLayout);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        // Null and empty text both hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static <T> T loadedValue(CachedValue<T> value) {
        // Gives null both for a missing CachedValue and for one still loading, so callers treat
        // the two alike.
        return value != null && value.isLoaded() ? value.getValue() : null;
    }
}
