/*
 * Draws a single-line text view whose leading fraction is struck through. A 1dp line is drawn
 * across the first part of the text, and the same part of the glyphs can be recoloured by a
 * shifted gradient shader. setText and onLayout cache the text width and view height, and
 * updateGradient rebuilds the shader from them. setStrikeValue turns a 0–1 fraction into a line
 * length and a shader offset, then invalidates so onDraw paints the line over the text. Nothing is
 * struck or shaded unless setMaxLines(1) has been called, and setStrikeValue must come after that
 * call.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import taurus.ActivityUtils;
import taurus.AppResources;
import taurus.DeviceUtil2;

public class StrikeTextView extends TextView {
    private int maxLines;
    private float textWidth = 0F;
    private float textHeight = 0F;
    /**
     * Fraction of the content width to strike, meant to be 0–1; kept so updateGradient can reapply
     * it after a size change.
     */
    private float strikeValue = 0F;
    /**
     * Line length in pixels without padding: (textWidth − paddingLeft − paddingRight) ×
     * strikeValue.
     */
    private float strikeLength = 0F;
    private int strikeColor;
    private Paint strikePaint;
    private Matrix shaderMatrix;
    private LinearGradient gradient;

    public StrikeTextView(Context context) {
        super(context);
        init();
    }

    public StrikeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StrikeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The strike colour is also the middle band of the gradient, so the struck glyphs match
        // the line.
        strikeColor = getContext().getResources().getColor(AppResources.color.ui_common_level4_text_color);
        strikePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strikePaint.setStyle(Paint.Style.STROKE);
        strikePaint.setColor(strikeColor);
        strikePaint.setStrokeWidth(ActivityUtils.dp2px(getContext(), 1.0F));
        shaderMatrix = new Matrix();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The buffer type is forced to NORMAL whatever the caller passes.
        super.setText(text, BufferType.NORMAL);
        Paint paint = getPaint();
        if (paint != null) {
            try {
                // The width includes both paddings. If measuring throws, for example when text is
                // null and text.length() fails, the screen width is used instead.
                textWidth = paint.measureText(text, 0, text.length()) + getPaddingLeft() + getPaddingRight();
            } catch (Exception e) {
                e.printStackTrace();
                textWidth = ActivityUtils.getScreenWidth(getContext());
            }
            // Before the first measure pass this is 0; onLayout replaces it with the laid-out
            // height.
            textHeight = getMeasuredHeight();
            updateGradient();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        float width = right - left;
        // After layout the cached width becomes the whole view width, so the strike spans the
        // content area between the paddings.
        if (width != textWidth || height != textHeight) {
            this.textWidth = width;
            this.textHeight = height;
            updateGradient();
        }
    }

    private void updateGradient() {
        // The gradient spans x from −textWidth to 0, with the text colour at both ends and
        // strikeColor between them; CLAMP keeps the text colour outside the span. setStrikeValue
        // shifts it right by textWidth × strikeValue: width 200 and value 0.5 move the span to
        // −100..100, so glyphs from 0 to 100 take strikeColor and the rest keep the text colour.
        gradient = new LinearGradient(
            -textWidth, 0F, 0F, 0F,
            new int[] {
                getPaint().getColor(),
                strikeColor,
                strikeColor,
                getPaint().getColor()
            },
            new float[] { 0F, 0.001F, 0.999F, 1F }, Shader.TileMode.CLAMP);
        // Reapplies the current fraction so the new shader and the line length match the new size.
        setStrikeValue(strikeValue);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Only a value passed through this method counts. The default of 0 disables the strike
        // until it is set to exactly 1.
        this.maxLines = maxlines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrike(canvas);
    }

    private void drawStrike(Canvas canvas) {
        if (maxLines != 1) {
            return;
        }
        // Clamping here only limits the stored value; strikeLength was already computed from the
        // raw value in setStrikeValue.
        if (strikeValue < 0F) {
            strikeValue = 0F;
        }
        if (strikeValue > 1F) {
            strikeValue = 1F;
        }
        float startX = getPaddingLeft();
        // The line is vertically centred at half the cached height.
        float startY = textHeight / 2;
        float endX = strikeLength + getPaddingLeft();
        float endY = textHeight / 2;
        canvas.drawLine(startX, startY, endX, endY, strikePaint);
    }

    /**
     * size 0-1
     */
    public void setStrikeValue(float strikeValue) {
        // Worked example: width 200, paddings 10 each, value 0.25 gives (200 − 20) × 0.25 = 45px
        // of line.
        if (maxLines != 1) {
            return;
        }
        this.strikeValue = strikeValue;
        strikeLength = ((textWidth - getPaddingLeft() - getPaddingRight()) * this.strikeValue);
        // The shader is applied only when all four DeviceUtil2 incompatibility checks return false
        // and the fraction is positive; otherwise any shader is cleared and the text draws in its
        // plain colour.
        if (!DeviceUtil2.isShaderIncompatibleRom() && !DeviceUtil2.isShaderIncompatibleBrand()
            && !DeviceUtil2.isShaderIncompatibleModel() && !DeviceUtil2.isShaderIncompatibleSystem()
            && strikeValue > 0 && shaderMatrix != null && gradient != null && getPaint() != null) {
            shaderMatrix.reset();
            shaderMatrix.setTranslate(textWidth * strikeValue, 0F);
            gradient.setLocalMatrix(shaderMatrix);
            getPaint().setShader(gradient);
        } else if (getPaint() != null) {
            getPaint().setShader(null);
        }
        invalidate();
    }
}
