/*
 * Shows text as a TextView that, outside a Chinese locale, swaps it for an English version, and
 * cuts it to maxLines lines with an ellipsis and an optional clickable "more" span. It tells a
 * listener when the shown text starts or stops differing from the input. setTextWithTransact is
 * the entry point and reruns from onLayout whenever the content width changes. A strike value in
 * 0..1 recolours the leading fraction of the text through a gradient shader and, for single-line
 * views, draws a line across that same fraction.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import taurus.AppResources;
import taurus.ActivityUtils;
import taurus.DeviceUtil2;
import com.alibaba.android.dingtalkbase.widgets.views.AutoTranslateTextView;
import taurus.EllipsizeHelper;
import taurus.ColoredClickableSpan;

public class EllipsizedAutoTranslateTextView extends TextView
{
    public interface TransactedListener
    {
        void onTransactedChanged(boolean isTransacted);
    }
    
    /**
     * Mirrors setMaxLines; while it stays at 0 no ellipsizing happens.
     */
    private int maxLines;
    private TransactedListener listener;
    private float lineSpacingMultiplier = 1.0f;
    /**
     * Starts at the screen width so a setTextWithTransact call before the first layout still has a
     * width to fit against; onLayout replaces it with the real content width.
     */
    private int availableWidth = 0;
    private int textColor;
    private float lineSpacingExtra;
    
    
    /**
     * Width of the displayed content as measured by the paint, and the view's measured height; the
     * strike line is drawn at half of textHeight.
     */
    private float textWidth = 0;
    private float textHeight = 0;
    
    private Paint strokePaint;
    private Matrix shaderMatrix;
    /**
     * Rebuilt on every setTextWithTransact because its span depends on textWidth and on the paint
     * colour at that moment.
     */
    private LinearGradient fadeGradient;
    
    private String moreText;
    private ColoredClickableSpan moreSpan;
    
    /**
     * Kept after translation and null handling so a width change can lay the same text out again.
     */
    private CharSequence originalText;
    private boolean transacted;
    
    // 截断时使用的省略号文本
    private String ellipsisText = "…";
    
    public EllipsizedAutoTranslateTextView(Context context)
    {
        super(context);
        init();
    }
    
    public EllipsizedAutoTranslateTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public EllipsizedAutoTranslateTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    public EllipsizedAutoTranslateTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }
    
    private void init()
    {
        availableWidth = ActivityUtils.getScreenWidth(getContext());
        
        textColor = getContext().getResources().getColor(AppResources.color.ui_common_level4_text_color);
        
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(textColor);
        strokePaint.setStrokeWidth(ActivityUtils.dp2px(getContext(), 1.0f));
        
        shaderMatrix = new Matrix();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        textHeight = getMeasuredHeight();
        int newAvailableWidth = right - left - getPaddingLeft() - getPaddingRight();
        if (newAvailableWidth != availableWidth)
        {
            availableWidth = newAvailableWidth;
            // 重新走setText流程，因为宽度变了，影响展示的内容
            if (originalText != null)
            {
                setTextWithTransact(originalText);
            }
        }
    }
    
    /**
     * Delegates unchanged, so text set this way gets no translation, no ellipsizing, no transacted
     * update and no new gradient.
     */
    @Override
    @Deprecated
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(text, type);
    }
    
    public void setTextWithTransact(CharSequence text)
    {
        if (!TextUtils.isEmpty(text) && !ActivityUtils.isChineseLocale())
        {
            text = AutoTranslateTextView.replaceToEnglish(text);
        }
        // A null input is shown and stored as empty text, so originalText is never null after this
        // call.
        if (text == null){
            text = "";
        }
        originalText = text;
        CharSequence content; // 最终展示的文本内容
        // The default of 0, or any value <= 0, turns off ellipsizing and shows the full text.
        if (maxLines > 0)
        {
            // EllipsizeHelper receives the current width and line spacing, so setMaxLines and
            // setLineSpacing must come before this call to take effect.
            content = EllipsizeHelper.ellipsize(this, availableWidth, text, lineSpacingMultiplier, lineSpacingExtra, maxLines, ellipsisText, moreText, moreSpan);
        }
        else
        {
            content = text;
        }
        
        // The content differs from the text only when ellipsizing changed it; the listener fires
        // only on a change of this flag, not on every call.
        boolean isTransacted = !TextUtils.equals(text,content);
        if (transacted != isTransacted)
        {
            transacted = isTransacted;
            if (listener != null)
            {
                listener.onTransactedChanged(transacted);
            }
        }
        super.setText(content, BufferType.NORMAL);
        Paint paint = getPaint();
        if (paint != null)
        {
            try
            {
                // If measuring fails, the full content width is assumed so later strike offsets
                // stay within the view.
                textWidth = paint.measureText(content, 0, content.length());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                textWidth = availableWidth;
            }
            textHeight = getMeasuredHeight();
            // The gradient runs from -textWidth to 0 with the paint colour only at its ends and
            // textColor inside; setStrikeValue shifts it right by strikeOffset. Example: textWidth
            // 200, strike 0.5 gives offset 100, so glyphs from x 0 to 100 take textColor and CLAMP
            // keeps the rest in the original colour.
            fadeGradient = new LinearGradient(-textWidth, 0, 0, 0, new int[]{
                    getPaint().getColor(),
                    textColor,
                    textColor,
                    getPaint().getColor()},
                    new float[]{0, 0.001f, 0.999f, 1},
                    Shader.TileMode.CLAMP);
            // Reapplies the stored strike fraction against the new textWidth and gradient.
            setStrikeValue(strikeValue);
        }
    }
    
    @Override
    public void setMaxLines(int maxLines)
    {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }
    
    @Override
    public void setLineSpacing(float add, float mult)
    {
        super.setLineSpacing(add, mult);
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
    }
    
    /**
     * Truncation is done by EllipsizeHelper instead, so the base TextView is kept from ellipsizing
     * on its own.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where)
    {
        // noop
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawStrikeLine(canvas);
    }
    
    private void drawStrikeLine(Canvas canvas)
    {
        // The line is drawn only for single-line views and only when the strike fraction lies in
        // (0, 1].
        if (maxLines != 1)
        {
            return;
        }
        
        if (strikeValue <= 0 || strikeValue > 1)
        {
            return;
        }
        canvas.drawLine(0, textHeight / 2, strikeOffset, textHeight / 2, strokePaint);
    }
    
    public void setListener(TransactedListener listener)
    {
        this.listener = listener;
    }
    
    public void setEllipsisStr(String ellipsisStr){
        // Null becomes an empty ellipsis; the change shows on the next setTextWithTransact.
        this.ellipsisText = ellipsisStr != null ? ellipsisStr : "";
    }
    
    public boolean isTransacted()
    {
        return transacted;
    }
    
    /**
     * 0 means no strike; strikeOffset is the pixel x where the strike and recolouring end.
     */
    private float strikeValue = 0;
    private float strikeOffset = 0;
    
    public void setStrikeValue(float strikeValue)
    {
        this.strikeValue = strikeValue;
        // Example: textWidth 300 and value 0.25 give an offset of 75 pixels.
        strikeOffset = textWidth * this.strikeValue;
        
        // The shader is applied only when no device check flags shaders as incompatible and the
        // fraction is positive; otherwise any earlier shader is removed so the text draws in plain
        // paint colour.
        if (!DeviceUtil2.isShaderIncompatibleRom() && !DeviceUtil2.isShaderIncompatibleModel() && !DeviceUtil2.isShaderIncompatibleBrand() && !DeviceUtil2.isShaderIncompatibleSystem() && this.strikeValue > 0 && shaderMatrix != null && fadeGradient != null && getPaint() != null)
        {
            shaderMatrix.reset();
            shaderMatrix.setTranslate(strikeOffset, 0);
            fadeGradient.setLocalMatrix(shaderMatrix);
            Paint paint = getPaint();
            paint.setShader(fadeGradient);
        }
        else if (getPaint() != null)
        {
            getPaint().setShader(null);
        }
        
        invalidate();
    }
    
    public void setMoreText(String text, final OnClickListener clickListener){
        if (TextUtils.isEmpty(text)){
            return;
        }
        // Empty text returns early and keeps any earlier more text; neither path redisplays, so
        // the span appears from the next setTextWithTransact.
        moreText = text;
        moreSpan = new ColoredClickableSpan(getResources().getColor(AppResources.color.ui_common_level2_button_text_color)){
            @Override
            public void onClick(View view){
                if (clickListener != null){
                    clickListener.onClick(view);
                }
            }
        };
    }
}
