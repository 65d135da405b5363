/*
 * Lays out exactly two children, a TextView followed by a tag view, so the tag trails the text.
 * onMeasure runs the text through a StaticLayout to find its last line's top and right end. It
 * then picks one of three modes and stores it with those positions in fields that onLayout reads,
 * so layout relies on a measure pass having run first. The tag goes beside the text, after its
 * last line, or below it.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import taurus.ResourceUtils;
import taurus.ResourceIds;

public class TextViewTagLayout extends ViewGroup {

    /**
     * Set only by onMeasure: 1 when text and tag fit side by side, 2 when the tag fits after the
     * wrapped last line, 3 when it drops below; onLayout places nothing for any other value.
     */
    private int layoutMode; // 1-整体并排，2-同一行，3-上下行

    private int lastLineTop; // 第一个TextView最后一行的顶部位置
    private float lastLineRight; // 第一个TextView的最后一行最右侧，也就是文字的最右侧

    public TextViewTagLayout(Context context) {
        super(context);
    }

    public TextViewTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both checks throw instead of measuring, so a wrong child count or a first child that is
        // not a TextView fails on the first measure pass.
        if(getChildCount() != 2){
            throw new RuntimeException("TextViewTagLayout child count must is 2");
        }

        if(!(getChildAt(0) instanceof TextView)){
            throw new RuntimeException("TextViewTagLayout first child view not a TextView");
        }

        int w = MeasureSpec.getSize(widthMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        TextView firstView = (TextView) getChildAt(0);

        // Wraps the text at the first child's measured width to fill lastLineTop and
        // lastLineRight, which the mode choice below and onLayout both use.
        measureLastLine(firstView.getText(), firstView.getMeasuredWidth(), firstView.getPaint());

        View secondView = getChildAt(1);

        int margin = ResourceUtils.getDimensionPixelSize(ResourceIds.DimenIds.dp2);

        // For example, with w=300, text 200 and tag 80, the total of 280 plus the 2dp gap fits, so
        // both sit on one row.
        if(firstView.getMeasuredWidth() + margin + secondView.getMeasuredWidth() <= w){
            setMeasuredDimension(firstView.getMeasuredWidth() + margin + secondView.getMeasuredWidth(), Math.max(firstView.getMeasuredHeight(), secondView.getMeasuredHeight()));
            layoutMode = 1;
        }else if((int) lastLineRight + margin + secondView.getMeasuredWidth() > w){
            setMeasuredDimension(firstView.getMeasuredWidth(), firstView.getMeasuredHeight() + secondView.getMeasuredHeight());
            layoutMode = 3;
        }else {
            // Otherwise the tag sits on the last line: with that line's top at 40 and a tag of 30,
            // the height is max(text height, 70).
            setMeasuredDimension(firstView.getMeasuredWidth(), Math.max(firstView.getMeasuredHeight(), lastLineTop + secondView.getMeasuredHeight()));
            layoutMode = 2;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if(layoutMode == 1 || layoutMode == 2){//2-同一行

            TextView firstView = (TextView) getChildAt(0);
            View secondView = getChildAt(1);

            firstView.layout(0,0,firstView.getMeasuredWidth(),firstView.getMeasuredHeight());

            int margin  = ResourceUtils.getDimensionPixelSize(ResourceIds.DimenIds.dp2);
            // In both modes the tag starts margin pixels past the end of the text's last line, not
            // past the whole TextView width.
            int secondH = (int) lastLineRight + margin;
            int secondV = lastLineTop;

            //第二个 View 在第一个 TextView 的最后一行内上下居中
            int height = (firstView.getBottom() - firstView.getPaddingBottom()) - lastLineTop;
            if(secondView.getMeasuredHeight() < height){
                secondV += (height - secondView.getMeasuredHeight()) /2;
            }

            secondView.layout(secondH, secondV,secondH + secondView.getMeasuredWidth(), secondV + secondView.getMeasuredHeight());

        }else if(layoutMode == 3){//3-上下行
            View firstView = getChildAt(0);
            View secondView = getChildAt(1);

            firstView.layout(0,0,firstView.getMeasuredWidth(),firstView.getMeasuredHeight());
            // Mode 3 stacks the tag under the text at the left edge.
            secondView.layout(0,firstView.getMeasuredHeight(),secondView.getMeasuredWidth(),firstView.getMeasuredHeight() + secondView.getMeasuredHeight());
        }
    }

    private void measureLastLine(CharSequence charSequence, int w,TextPaint paint){

        // Line spacing multiplier 1, extra 0, includePad false; the line positions taken from it
        // serve as offsets from the first child's top-left corner in onLayout.
        StaticLayout layout = new StaticLayout(charSequence, paint, w, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        int count = layout.getLineCount() - 1;

        lastLineTop = layout.getLineTop(count);

        lastLineRight = layout.getLineRight(count);
    }

}
