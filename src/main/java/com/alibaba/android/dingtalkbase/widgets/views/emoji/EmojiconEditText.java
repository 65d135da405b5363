/*
 * Provides a SpanXEditText that turns emoji in its text into images of a set size and lets an
 * optional listener handle cut, copy and paste first. After every text change, the whole text goes
 * to ResourceLookup.addEmojis with the current emojiconSize. It can also inflate a token view that
 * shows content as "@content ".
 */
package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.editspan.SpanXEditText;

import taurus.AppResources;
import taurus.ResourceLookup;
import taurus.StringUtils3;
import taurus.TraceUtil;

public class EmojiconEditText extends SpanXEditText {

    /**
     * Comes from the emojiconSize attribute, defaulting to the line height; the one-argument
     * constructor uses the text size in pixels.
     */
    private int emojiconSize;
    private OnTextContextMenuClickListener contextMenuListener;

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EmojiconEditText(Context context) {
        super(context);
        // Skips applyAttributes, so no attribute is read and the text is not set again.
        emojiconSize = (int)getTextSize();
    }

    protected View getViewForContent(String content) {
        LinearLayout result = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(AppResources.layout.layout_token, (ViewGroup) getParent(), false);
        ((TextView)result.findViewById(AppResources.id.name)).setText(StringUtils3.concat(new String[]{"@", content, " "}));
        ((TextView)result.findViewById(AppResources.id.name)).setTextColor(getCurrentTextColor());
        return result;
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.styleable.Emojicon);
        emojiconSize = (int)a.getDimension(AppResources.styleable.Emojicon_emojiconSize, getLineHeight());
        a.recycle();
        // Setting the current text again triggers onTextChanged, so existing text gets emoji
        // images at the size just read.
        setText(getText());
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Any exception is recorded with TraceUtil, and the item is then reported as handled.
        try {
            boolean ret = false;
            if (contextMenuListener != null) {
                // Other menu ids skip the listener and go straight to the default handling.
                switch (id) {
                    case android.R.id.cut:
                        ret = contextMenuListener.onMenuItemClick(OnTextContextMenuClickListener.Menu.CUT);
                        break;
                    case android.R.id.copy:
                        ret = contextMenuListener.onMenuItemClick(OnTextContextMenuClickListener.Menu.COPY);
                        break;
                    case android.R.id.paste:
                        ret = contextMenuListener.onMenuItemClick(OnTextContextMenuClickListener.Menu.PASTE);
                        break;
                }
            }

            // Default handling is skipped only when the listener returned true and span
            // integration is enabled.
            if(ret && this.isSpanIntegrateEnable()){
                return true;
            }

            return super.onTextContextMenuItem(id);
        } catch (Exception e) {
            TraceUtil.recordTrace("dingtalkbase", "EmojiconEditText", StringUtils3.concat(new String[]{"onTextContextMenuItem error,", e.getMessage()}));
        }
        return true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Processes the whole current text on every change, not just the changed range.
        ResourceLookup.addEmojis(getContext(), getText(), emojiconSize);
    }

    public void setEmojiconSize(int pixels) {
        // Only affects text changes made after this call.
        emojiconSize = pixels;
    }

    public void setOnTextContextMenuClickListener(OnTextContextMenuClickListener contextMenuListener) {
        this.contextMenuListener = contextMenuListener;
    }
}
