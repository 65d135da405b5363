/*
 * An EditText for fixed-length numeric codes that hides the stock caret and background and draws
 * its own underline for each digit slot, plus a vertical focus line over the current slot.
 * initAttributes reads the slot count and installs a digit-only key listener, a length filter and
 * a TextWatcher. The watcher copies the content into text and inputLength, and onDraw reads those
 * two fields to choose colors and positions. On its first draw the view spreads the glyphs across
 * the slots with letter spacing, and a CompleteListener is told whenever the content reaches full
 * length.
 */
package com.alibaba.dinggov;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import java.math.BigDecimal;

import taurus.DensityUtil;
import taurus.LoadingResources;

public class CaptchaInputView extends AppCompatEditText {

    /**
     * Number of digit slots, read from the text_length attribute with a default of 6; it is also
     * the limit given to the length filter.
     */
    private int textLength;
    /**
     * Count of characters entered, set by the TextWatcher; it selects which slot gets the focus
     * line and which underlines are highlighted.
     */
    private int inputLength = 0;
    /**
     * Set once letter spacing has been computed, so setLetterSpace runs only on the first draw.
     */
    private boolean letterSpaceSet = false;
    private float lineRatio = 0.2f; //光标竖线上下留白占总高度比例
    /**
     * Last accepted content, restored when a change would exceed textLength and used to keep the
     * caret at the end.
     */
    private CharSequence text = "";
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Inset at each end of every underline, leaving a gap between neighbouring slots.
     */
    private int lineMargin = DensityUtil.dp2px(getContext(), 10.0f);

    private CompleteListener completeListener;

    public CaptchaInputView(Context context) {
        super(context);
        initAttributes(null);
    }

    public CaptchaInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CaptchaInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Spacing depends on the measured width, which is available here but not in the
        // constructors.
        if (!letterSpaceSet) {
            setLetterSpace(width);
        }

        // Keeps the caret after the last digit so new input always appends.
        setSelection(text.length());

        // draw the underline of each digit
        for (int i = 0; i < textLength; i++) {
            // Slots up to and including the current one use the input color; with 2 digits typed,
            // slots 0 to 2 are highlighted.
            if (i<=inputLength){
                linePaint.setColor(ContextCompat.getColor(getContext(), LoadingResources.color.supportCaptchaLineInput));
            }else {
                linePaint.setColor(ContextCompat.getColor(getContext(), LoadingResources.color.supportCaptchaLineUnInput));
            }
            // Each slot is an equal share of the padded width; with 600 px, no padding and 6
            // slots, slot 1 runs from 110 to 190 px along the bottom edge.
            canvas.drawLine((width - getPaddingLeft() - getPaddingRight()) * i / textLength + lineMargin + getPaddingLeft(), height, (width - getPaddingLeft() - getPaddingRight()) * (i + 1) / textLength - lineMargin + getPaddingLeft(), height, linePaint);
        }

        //draw focus line
        linePaint.setColor(ContextCompat.getColor(getContext(), LoadingResources.color.supportCaptchaLineInput));
        linePaint.setStrokeWidth(5);
        // The x position is half a slot times (2 * inputLength + 1), using integer division, which
        // is the centre of slot inputLength; in the 600 px example, 2 typed digits put the line at
        // 50 * 5 = 250 px, and it spans 20% to 80% of the height.
        canvas.drawLine((width - getPaddingLeft() - getPaddingRight()) / 2 / textLength * (inputLength * 2 + 1) + getPaddingLeft(), height * lineRatio, (width - getPaddingLeft() - getPaddingRight()) / textLength / 2 * (inputLength * 2 + 1) + getPaddingLeft(), height * (1 - lineRatio), linePaint);
    }

    /**
     * 设置间距
     *
     * @param width
     */
    private void setLetterSpace(float width) {
        letterSpaceSet = true;
        width = width - getPaddingStart() - getPaddingEnd();
        float letterWidth = getPaint().measureText("a", 0, 1) + 1;
        // Letter spacing is in ems: the room left in one slot after one glyph, divided by the text
        // size. With 100 px slots, a 20 px glyph plus 1 and a 40 px text size, f = 79 / 40 =
        // 1.975, which becomes 1.97 below.
        float f = (width / textLength - letterWidth) / getTextSize();
        BigDecimal bigDecimal = new BigDecimal(f);
        // ROUND_DOWN truncates to two decimals, so the applied spacing is never larger than the
        // computed value.
        f = bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
        setLetterSpacing(f);
    }

    private void initAttributes(AttributeSet attrs){
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs, LoadingResources.styleable.CaptchaInputView);
        textLength = typedArray
                .getInt(LoadingResources.styleable.CaptchaInputView_text_length, 6);
        typedArray.recycle();
        setSingleLine();
        // The stock caret is hidden because onDraw paints its own focus line.
        setCursorVisible(false);
        setBackground(null);
        // Only the ten digits are accepted from the keyboard.
        setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A value longer than textLength is replaced by the last accepted text and is not
                // stored.
                if (s.length()>textLength){
                    setText(text);
                }else {
                    text = s;
                    inputLength = s.length();
                    invalidate();

                    // Fires on every change that leaves exactly textLength characters, so deleting
                    // and retyping the last digit notifies the listener again.
                    if (inputLength == textLength ){
                        if (completeListener != null){
                            completeListener.onComplete();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * clean edit text
     */
    public void clean() {
        // setText runs the watcher, which resets inputLength to 0 and redraws.
        setText("");
        text = "";
    }

    public String getEdittext(){
        return super.getText().toString();
    }

    // 被 canPaste 调用时返回 -1，禁止粘贴
    @Override
    public int getSelectionStart() {
        // Every call builds a full stack trace, and a frame named canPaste at any depth is enough
        // to return -1.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement s : stackTrace) {
            if ("canPaste".equals(s.getMethodName())) {
                return -1;
            }
        }

        return super.getSelectionStart();
    }

    public void setInputCompleteListener(CompleteListener listener){
        completeListener = listener;
    }


    /**
     * Called when the code is full length; the code is not passed, so read it with getEdittext.
     */
    public interface CompleteListener{
        void onComplete();
    }
}
