/*
 * Single TextView with an expand button. The text is shown on one line, and after layout the
 * button appears only if the layout reports that line as ellipsized. Clicking the button lets the
 * text wrap to multiple lines and hides the button. Text size and color come from the same
 * attributes ExpansionMultiTextView reads and are applied once in the constructor.
 * setExpandEnable(false) keeps the view single-line without a button.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import taurus.ResIds;

public class ExpansionTextView extends FrameLayout {
    private TextView textView;
    private View expandButton;
    private boolean expandEnabled = true;

    public ExpansionTextView(Context context) {
        this(context, null);
    }

    public ExpansionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpansionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ResIds.styleable.ExpansionTextView, 0, 0);
        int textColor = a.getColor(ResIds.styleable.ExpansionTextView_expansionTextColor, Color.BLACK);
        // Dimension in pixels; the 14.0F fallback is pixels too, matching COMPLEX_UNIT_PX below.
        float textSize = a.getDimension(ResIds.styleable.ExpansionTextView_expansionTextSize, 14.0F);
        a.recycle();
        inflate(context, ResIds.layout.widget_expansion_textview_new, this);
        this.textView = (TextView) this.findViewById(ResIds.id.text);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.textView.setTextColor(textColor);
        this.expandButton = this.findViewById(ResIds.id.expand);
        this.expandButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Expanding is one-way; only setText or setExpandEnable(false) returns to
                // single-line.
                ExpansionTextView.this.textView.setSingleLine(false);
                ExpansionTextView.this.expandButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setExpandEnable(boolean enable) {
        this.expandEnabled = enable;
        if (!this.expandEnabled) {
            this.textView.setSingleLine(true);
            this.expandButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setText(final CharSequence text) {
        // Single-line is restored before the new text is set, so a view expanded earlier collapses
        // again.
        this.textView.setSingleLine(true);
        this.textView.setText(text);
        if (this.expandEnabled) {
            // Posted so the check runs after the next layout pass. If getLayout is still null, the
            // button keeps its previous visibility.
            this.textView.post(new Runnable() {
                public void run() {
                    Layout layout = ExpansionTextView.this.textView.getLayout();
                    if (layout != null) {
                        int lines = ExpansionTextView.this.textView.getLineCount();
                        // A positive ellipsis count on the last line means the text did not fit.
                        // For example, a long sentence cut to one line reports a nonzero count and
                        // shows the button.
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            ExpansionTextView.this.expandButton.setVisibility(View.VISIBLE);
                        } else {
                            ExpansionTextView.this.expandButton.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            });
        } else {
            this.expandButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Changes made through the returned view skip the expand check, which runs only from setText.
     */
    public TextView getTextView() {
        return this.textView;
    }

    /**
     * Sets the mode before the text. The posted check still sees the new text because post runs it
     * after this method returns.
     */
    public void setText(CharSequence text, boolean singleLine) {
        if (this.expandEnabled) {
            if (singleLine) {
                this.textView.setSingleLine(true);
                this.textView.post(new Runnable() {
                    public void run() {
                        Layout layout = ExpansionTextView.this.textView.getLayout();
                        if (layout != null) {
                            int lines = ExpansionTextView.this.textView.getLineCount();
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                ExpansionTextView.this.expandButton.setVisibility(View.VISIBLE);
                            } else {
                                ExpansionTextView.this.expandButton.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                });
            } else {
                // Wrapping text needs no expand button, so no check is posted.
                this.textView.setSingleLine(false);
                this.expandButton.setVisibility(View.INVISIBLE);
            }
        } else {
            this.textView.setSingleLine(true);
            this.expandButton.setVisibility(View.INVISIBLE);
        }

        this.textView.setText(text);
    }
}
