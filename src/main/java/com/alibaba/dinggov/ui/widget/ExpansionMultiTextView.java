/*
 * Shows a list of text items, one TextView each, stacked in a container inflated from a layout
 * resource, together with an expand button. setText rebuilds the views in single-line mode. After
 * each view lays out, it shows the button if that view's last line is ellipsized. Clicking the
 * button switches all views to multi-line and hides it. setExpandEnable(false) forces single-line
 * with no button, also for later setText calls. Text color and size are read once from attributes
 * and applied to each newly built view.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.ResIds;

public class ExpansionMultiTextView extends FrameLayout {
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Set from attributes only. setTextColor changes existing views but not this field, so views
     * built by a later setText use this value again.
     */
    private int textColor;
    /**
     * In pixels, as returned by getDimension; the 14.0F fallback is therefore 14 pixels, applied
     * with COMPLEX_UNIT_PX.
     */
    private float textSize;
    private LinearLayout textContainer;
    private View expandButton;
    private boolean expandEnabled = true;

    public ExpansionMultiTextView(Context context) {
        this(context, null);
    }

    public ExpansionMultiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpansionMultiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ResIds.styleable.ExpansionTextView, 0, 0);
        this.textColor = a.getColor(ResIds.styleable.ExpansionTextView_expansionTextColor, Color.BLACK);
        this.textSize = a.getDimension(ResIds.styleable.ExpansionTextView_expansionTextSize, 14.0F);
        a.recycle();
        inflate(context, ResIds.layout.widget_expansion_multi_textview, this);
        this.textContainer = (LinearLayout) this.findViewById(ResIds.id.ll_text_list);
        this.expandButton = this.findViewById(ResIds.id.expand);
        this.expandButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Expanding is one-way; only a later setText or setExpandEnable(false) sets
                // single-line again. INVISIBLE keeps the button's space.
                ExpansionMultiTextView.this.setSingleLine(false);
                ExpansionMultiTextView.this.expandButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void setSingleLine(boolean single) {
        for (TextView text : this.textViews) {
            text.setSingleLine(single);
        }
    }

    public void setTextColor(int color) {
        for (TextView text : this.textViews) {
            text.setTextColor(color);
        }
    }

    /**
     * Rebuilds from scratch, dropping old views from both the list and the container. Null or
     * empty entries are skipped, so there may be fewer views than items, or none.
     */
    private void setTextViews(List<CharSequence> textList) {
        this.textViews.clear();
        this.textContainer.removeAllViews();
        for (CharSequence text : textList) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            textView.setTextColor(this.textColor);
            textView.setText(text);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            this.textViews.add(textView);
            this.textContainer.addView(textView);
        }
    }

    private void setTextSize(int textSizePx) {
        for (TextView textView : this.textViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSizePx);
        }
    }

    public void setExpandEnable(boolean enable) {
        this.expandEnabled = enable;
        if (!this.expandEnabled) {
            this.setSingleLine(true);
            this.expandButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setText(List<CharSequence> textList) {
        this.setTextViews(textList);
        this.setSingleLine(true);
        // Hidden before the posted checks run, so each check starts from INVISIBLE and the early
        // return in updateEllipsisState does not see a stale VISIBLE.
        this.expandButton.setVisibility(View.INVISIBLE);
        if (this.expandEnabled) {
            for (TextView textView : this.textViews) {
                // post defers the check until after the view has been laid out, when getLayout can
                // return a layout with ellipsis information.
                textView.post(() -> {
                    this.updateEllipsisState(textView);
                });
            }
        } else {
            this.expandButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateEllipsisState(TextView view) {
        // Once any view has turned the button on, later checks leave it on, so one truncated item
        // is enough. For example, with three items where only the second is cut off, the second
        // check sets VISIBLE and the third returns here.
        if (this.expandButton.getVisibility() == View.VISIBLE) return;
        Layout layout = view.getLayout();
        if (layout != null) {
            int lines = view.getLineCount();
            // In single-line mode the last line is the only line, and a positive ellipsis count
            // means its text was cut off.
            if (layout.getEllipsisCount(lines - 1) > 0) {
                this.expandButton.setVisibility(View.VISIBLE);
            } else {
                this.expandButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the live internal list, whose views are replaced by the next setText.
     */
    public List<TextView> getTextViews() {
        return this.textViews;
    }

    public void setText(List<CharSequence> textList, boolean singleLine) {
        this.setTextViews(textList);
        this.expandButton.setVisibility(View.INVISIBLE);
        if (this.expandEnabled) {
            if (singleLine) {
                this.setSingleLine(true);
                for (TextView textView : this.textViews) {
                    textView.post(() -> {
                        this.updateEllipsisStateLater(textView);
                    });
                }
            } else {
                // Multi-line display has nothing to expand, so no ellipsis check is posted.
                this.setSingleLine(false);
                this.expandButton.setVisibility(View.INVISIBLE);
            }
        } else {
            this.setSingleLine(true);
            this.expandButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Behaves like updateEllipsisState: it never turns a VISIBLE button back off.
     */
    private void updateEllipsisStateLater(TextView view) {
        if (this.expandButton.getVisibility() == View.VISIBLE) return;
        Layout layout = view.getLayout();
        if (layout != null) {
            int lines = view.getLineCount();
            if (layout.getEllipsisCount(lines - 1) > 0) {
                this.expandButton.setVisibility(View.VISIBLE);
            } else {
                this.expandButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
