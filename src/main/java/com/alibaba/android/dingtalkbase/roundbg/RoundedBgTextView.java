/*
 * Paints span backgrounds through TextBackgroundDrawer before the base class draws the text, so
 * the backgrounds sit under the glyphs. The drawer is created on the first draw of Spanned text
 * and reused afterwards.
 */
package com.alibaba.android.dingtalkbase.roundbg;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.LaiwangSpanFixTextView;

import taurus.TextBackgroundDrawer;

/**
 * 自定义 TextView, 支持将 TextSpan 变为 "圆角矩形" 显示
 */
public class RoundedBgTextView extends LaiwangSpanFixTextView {
    private TextBackgroundDrawer backgroundDrawer;

    public RoundedBgTextView(Context context) {
        super(context);
    }

    public RoundedBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景色在文本下面
        CharSequence text = getText();
        Layout layout = getLayout();
        // Plain strings, or a view with no layout yet, skip the background pass and draw only the
        // text.
        if (text instanceof Spanned && layout != null) {
            // 设置坐标原点, 否则没有padding等属性的坐标是错误
            float horizontalOffset = getTotalPaddingLeft();
            float verticalOffset = getTotalPaddingTop();
            // restoreToCount in the finally block undoes the translation even if the drawer
            // throws, so super.onDraw always gets the unshifted canvas.
            int save = canvas.save();
            canvas.translate(horizontalOffset, verticalOffset);
            try {
                Spanned spanned = (Spanned) text;
                if (backgroundDrawer==null) {
                    backgroundDrawer = new TextBackgroundDrawer();
                }

                backgroundDrawer.draw(canvas, spanned, layout, getTextSize());

            }
            finally {
                canvas.restoreToCount(save);
            }
        }

        // 绘制文字了
        super.onDraw(canvas);
    }
}
