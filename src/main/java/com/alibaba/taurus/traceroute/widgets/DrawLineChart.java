/*
 * Draws a two-series line chart on one shared Y scale: a signal-strength line built from
 * NetworkStatusSnapshot values and a response-time line built from floats. onMeasure derives the
 * plot area (view size minus margins), the value range and the tick step. onDraw then maps both
 * series to pixel points, draws the axes, grid lines and tick labels, and strokes each series as
 * one Path. Range, tick-count and margin setters only store values, which onMeasure turns into
 * sizes, so they fully apply after the next measure pass. The list setters call invalidate, and
 * the Paints built in the constructors are changed in place by the style setters.
 */
package com.alibaba.taurus.traceroute.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.taurus.networkdiagnostic.common.NetStatusUtil;
import com.alibaba.taurus.traceroute.model.RtTimePoint;
import com.alibaba.taurus.traceroute.model.SignalPoint;

import java.util.ArrayList;

import taurus.NetworkStatusSnapshot;
import taurus.R;

public class DrawLineChart extends View {

    /**
     * view的宽度
     */
    private int viewWidth;
    /**
     * view的高度
     */
    private int viewHeight;

    //*****************一些坐标尺寸明细****************

    /**
     * 边框折线画笔
     */
    private Paint borderPaint;
    /**
     * 边框折线点文字画笔
     */
    private Paint textPaint;
    /**
     * 折线图1画笔
     */
    private Paint brokenLinePaint;
    /**
     * 折线图2画笔
     */
    private Paint secondBrokenLinePaint;
    /**
     * 折线点文字画笔
     */
    private Paint brokenLineTextPaint;
    /**
     * 表格横线画笔
     */
    private Paint horizontalLinePaint;


    /**
     * 折线绘制区域的宽度
     */
    private float brokenLineWidth;
    /**
     * 折线绘制时的高度
     */
    private float brokenLineHeight;


    /**
     * X轴上的点数
     */
    private int xCount = 60;

    /**
     * 折线点的text文字距离折现之间的距离（折线点与折线文字之间的距离）
     */
    private float brokenLinePointTextDistance = 5;

    /**
     * 折线图距离父布局的左边距
     */
    private float leftMargin = dpToPx(20);
    /**
     * 折线图距离父布局的上边距
     */
    private float topMargin = dpToPx(70);
    /**
     * 折线图的底部边距（距离view的底部的距离）
     */
    private float bottomMargin = dpToPx(20);
    /**
     * 折线图的右边距（距离view的右边的距离）
     */
    private float rightMargin = dpToPx(10);

    //**************一些坐标点数值的* 色彩数值的默认值***********************
     // 折线图1数值
    private ArrayList<NetworkStatusSnapshot> signalValues = new ArrayList<>();
     // 折线图2数值
    private ArrayList<Float> rtTimeValues = new ArrayList<>();
    /**
     * Y轴上，刻度线的最大值
     */
    private float maxValue = 100;
    /**
     * Y轴上，刻度线的最小值
     */
    private float minValue = 0;
    /**
     * 刻度线最大值与最小值之差
     */
    private float valueRange;
    /**
     * 刻度线行数
     */
    private float numberLineCount = 5;

    /**
     * 边框折线和刻度折线的颜色
     */
    private int borderLineColor = Color.BLACK;
    /**
     * 边框折线和刻度折线的线宽
     */
    private int borderWidth = 2;
    /**
     * 边框折线文字颜色
     */
    private int borderTextColor = Color.GRAY;
    /**
     * 边框折线文字大小
     */
    private float borderTextSize = 20;
    /**
     * 折线点的横线的颜色
     */
    private int borderTransverseLineColor = Color.GRAY;
    /**
     * 折线中的横线的宽度
     */
    private float borderTransverseLineWidth = 2;
    /**
     * 相邻刻度线之间的数值差
     */
    private float valueStep;

    /**
     * 折线图1画笔的颜色
     */
    private int brokenLineColor = Color.BLUE;
    /**
     * 折线图点文字颜色
     */
    private int brokenLineTextColor = Color.BLUE;
    /**
     * 折线的线宽
     */
    private float brokenLineWidthDig = dpToPx(2);
    /**
     * 折线图的点的字体大小
     */
    private float brokenLinePointTextSize = dpToPx(10);


    /**
     * 构造函数
     *
     * @param context   上下文
     */
    public DrawLineChart(Context context) {
        // Java runs the field initializers, which call dpToPx and so need getContext(), right
        // after super(context). The dp-based margins and sizes are therefore already in pixels
        // when initPaints reads them.
        super(context);
        initPaints();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   视图的参数集合
     */
    public DrawLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * 设置折线图的四个边距值（dp）
     *
     * @param left   折线图距离父布局的左边距
     * @param top    折线图距离父布局的上边距
     * @param right  折线图的右边边距（距离view的右边的距离）
     * @param bottom 折线图的底部边距（距离view的底部的距离
     */
    public void setBrokenLineLTRB(float left, float top, float right, float bottom) {
        // Nothing is recomputed or redrawn here. brokenLineWidth and brokenLineHeight pick up the
        // new margins only in the next onMeasure, while onDraw reads leftMargin and topMargin
        // directly.
        this.leftMargin = dpToPx(left);
        this.topMargin = dpToPx(top);
        this.rightMargin = dpToPx(right);
        this.bottomMargin = dpToPx(bottom);
    }

    /**
     * 设置折线图1的数值列表
     *
     * @param signalValues 折线图1的数值列表
     */
    public void setSignalValueList(ArrayList<NetworkStatusSnapshot> signalValues) {
        // The caller's list itself is stored, not copied, so later changes to it appear at the
        // next draw. invalidate schedules that draw.
        this.signalValues = signalValues;
        invalidate();
    }

    /**
     * 设置折线图2的数值列表
     *
     * @param rtTimeValues 折线图2的数值列表
     */
    public void setValueRtTimeList(ArrayList<Float> rtTimeValues) {
        this.rtTimeValues = rtTimeValues;
        invalidate();
    }

    /**
     * 设置折线表格Y轴刻度线的最大值
     *
     * @param maxValue 刻度线最大值
     */
    public void setMaxValue(float maxValue) {
        // maxValue only enters valueRange inside onMeasure, so until the next measure pass the old
        // range still drives point mapping and tick labels. setMinValue has the same timing for
        // valueRange, although onDraw passes minValue itself directly.
        this.maxValue = maxValue;
    }

    /**
     * 设置折线表格Y轴刻度线的最小值
     *
     * @param minValue 刻度线最小值
     */
    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * 设置折线表格Y轴刻度线的行数，即Y轴上值的个数
     *
     * @param numberLineCount 刻度线行数
     */
    public void setNumberLine(float numberLineCount) {
        // A count of 1 turns the step divisions by numberLineCount - 1 into float divisions by
        // zero, which give Infinity or NaN rather than an exception.
        this.numberLineCount = numberLineCount;
    }

    /**
     * 设置折线表格Y轴刻度线的颜色
     *
     * @param borderLineColor 刻度线颜色
     */
    public void setBorderLineColor(int borderLineColor) {
        this.borderLineColor = borderLineColor;
        borderPaint.setColor(borderLineColor);
    }

    /**
     * 设置折线表格Y轴数值文字的颜色
     *
     * @param borderTextColor 数值文字颜色
     */
    public void setBorderTextColor(int borderTextColor) {
        this.borderTextColor = borderTextColor;
        textPaint.setColor(borderTextColor);
    }

    /**
     * 设置折线表格Y轴数值文字的尺寸
     *
     * @param borderTextSize 数值文字大小
     */
    public void setBorderTextSize(float borderTextSize) {
        // The size is given in dp and applied to both text-capable paints, so tick labels and
        // border text stay the same size.
        this.borderTextSize = dpToPx(borderTextSize);
        textPaint.setTextSize(this.borderTextSize);
        borderPaint.setTextSize(this.borderTextSize);
    }

    /**
     * 设置折线表格横向刻度线的颜色
     *
     * @param borderTransverseLineColor 横向刻度线的颜色
     */
    public void setBorderTransverseLineColor(int borderTransverseLineColor) {
        this.borderTransverseLineColor = borderTransverseLineColor;
        horizontalLinePaint.setColor(borderTransverseLineColor);
    }

    /**
     * 设置折线图1的线体颜色
     *
     * @param brokenLineColor 折线图1的线体颜色
     */
    public void setBrokenLineColor(int brokenLineColor) {
        this.brokenLineColor = brokenLineColor;
        brokenLinePaint.setColor(brokenLineColor);
    }

    /**
     * 设置折线图上文字值的颜色
     *
     * @param brokenLineTextColor 折线图上文字值的颜色
     */
    public void setBrokenLineTextColor(int brokenLineTextColor) {
        this.brokenLineTextColor = brokenLineTextColor;
        brokenLineTextPaint.setColor(brokenLineTextColor);
    }

    /**
     * 设置折线图上文字值的大小
     *
     * @param brokenLinePointTextSize 折线图上文字值的大小
     */
    public void setBrokenLineTextSize(float brokenLinePointTextSize) {
        this.brokenLinePointTextSize = dpToPx(brokenLinePointTextSize);
        brokenLineTextPaint.setTextSize(this.brokenLinePointTextSize);
    }

    /**
     * 设置折线图上边框的宽度
     *
     * @param borderWidth 边框的宽度
     */
    public void setBorderWidth(float borderWidth) {
        // dpToPx returns an int, so the stored border width is a whole number of pixels.
        this.borderWidth = dpToPx(borderWidth);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    /**
     * 设置折线图上的横向刻度线的宽度
     *
     * @param borderTransverseLineWidth 横向刻度线的宽度
     */
    public void setBorderTransverseLineWidth(float borderTransverseLineWidth) {
        this.borderTransverseLineWidth = dpToPx(borderTransverseLineWidth);
        horizontalLinePaint.setStrokeWidth(this.borderTransverseLineWidth);
    }

    /**
     * 设置X轴上的点数
     *
     * @param xCount X轴上的点数
     */
    public void setXCount(int xCount) {
        // Point i is placed at i * plotWidth / (xCount - 1), so a list longer than xCount puts its
        // extra points past the right edge of the plot area.
        this.xCount = xCount;
    }

    /**
     * 设置折线的线宽
     *
     * @param brokenLineWidth 折线的线宽
     */
    public void setBrokenLineWidth(float brokenLineWidth) {
        // Both series share one stroke width. The second paint has no setter of its own for width.
        this.brokenLineWidthDig = dpToPx(brokenLineWidth);
        brokenLinePaint.setStrokeWidth(brokenLineWidthDig);
        secondBrokenLinePaint.setStrokeWidth(brokenLineWidthDig);
    }

    /**
     * 获取折线图上边框线的paint
     *
     * @return 折线图上边框线的paint
     */
    public Paint getBorderLinePaint() {
        // The getters return the live Paint objects, so a caller's changes affect the next draw
        // without calling any setter.
        return borderPaint;
    }

    /**
     * 获取折线图上边框折线点文字的paint
     *
     * @return 折线图上边框折线点文字的paint
     */
    public Paint getTextPaint() {
        return textPaint;
    }

    /**
     * 获取折线图1的paint
     *
     * @return 折线图1的paint
     */
    public Paint getBrokenLinePaint() {
        return brokenLinePaint;
    }

    /**
     * 获取折线图1上点文字的paint
     *
     * @return 折线图1上点文字的paint
     */
    public Paint getBrokenLineTextPaint() {
        return brokenLineTextPaint;
    }

    /**
     * 获取折线图上的横向刻度线的paint
     *
     * @return 折线图上的横向刻度线的paint
     */
    public Paint getHorizontalLinePaint() {
        return horizontalLinePaint;
    }

    /**
     * Rounds to the nearest pixel. At density 3, for example, 2.5dp gives 7.5 + 0.5 = 8.
     */
    private int dpToPx(float dp) {
        final float systemDensity = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * systemDensity + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*注意 : 该方法执行多次,因为初始化布局的时候 系统会对 xml 中定义的 view进行多次的测量
         * 在首次测量之后 可以 getMeasuredHeight getMeasuredWidth 获取控件的宽 高   最后显示的尺寸在 OnLayout 中     */
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // valueRange is recomputed on every measure, so setMaxValue and setMinValue take effect
        // here.
        valueRange = maxValue - minValue;
        //设置宽度和高度
        computeChartSize();

        // Example: range 100 with 5 lines gives a step of 25, so the labels read 100, 75, 50, 25
        // and 0 from top to bottom.
        valueStep = valueRange / (numberLineCount - 1);

    }

    /**
     * 计算折线绘制区域的宽度和高度
     */
    private void computeChartSize() {
        // Example: a 1080 px wide view with 20dp and 10dp margins at density 3 leaves 1080 - 60 -
        // 30 = 990 px. A view narrower than its margins gives a negative size.
        brokenLineWidth = viewWidth - leftMargin - rightMargin;
        brokenLineHeight = viewHeight - topMargin - bottomMargin;
    }

    /**
     * 初始化画笔
     */
    private void initPaints(){
        // This must run before any setter, because the setters call methods on these paints. The
        // tick text is right-aligned so each label ends 2dp left of the Y axis.
        textPaint = new Paint();
        setupPaint(textPaint);
        textPaint.setTextSize(borderTextSize);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.GRAY);

        borderPaint = new Paint();
        setupPaint(borderPaint);
        borderPaint.setTextSize(borderTextSize);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderLineColor);

        brokenLinePaint = new Paint();
        setupPaint(brokenLinePaint);
        brokenLinePaint.setStrokeWidth(brokenLineWidthDig);
        // The series colors come from resources, not from the brokenLineColor field.
        // setBrokenLineColor changes this paint afterwards.
        brokenLinePaint.setColor(getResources().getColor(R.color.taurusColorBlue));

        secondBrokenLinePaint = new Paint();
        setupPaint(secondBrokenLinePaint);
        secondBrokenLinePaint.setStrokeWidth(brokenLineWidthDig);
        secondBrokenLinePaint.setColor(getResources().getColor(R.color.taurusColorRed));

        brokenLineTextPaint = new Paint();
        setupPaint(brokenLineTextPaint);
        // Centered alignment places each network-type label directly above its point.
        brokenLineTextPaint.setTextAlign(Paint.Align.CENTER);
        brokenLineTextPaint.setColor(brokenLineTextColor);
        brokenLineTextPaint.setTextSize(brokenLinePointTextSize);

        horizontalLinePaint = new Paint();
        setupPaint(horizontalLinePaint);
        horizontalLinePaint.setStrokeWidth(borderTransverseLineWidth);
        horizontalLinePaint.setColor(borderTransverseLineColor);
    }

    /**
     * 设置画笔
     *
     * @param paint 画笔
     */
    private void setupPaint(Paint paint){
        // STROKE applies to the text paints as well, so text drawn with them is outlined rather
        // than filled.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The points are rebuilt from the current lists on each draw. valueRange is passed in the
        // parameter named maxValue.
        SignalPoint[] signalPoints = getSignalPoints(signalValues, brokenLineHeight, brokenLineWidth, valueRange, minValue, leftMargin, topMargin);
        RtTimePoint[] rtTimePoints = getRtTimePoints(rtTimeValues, brokenLineHeight, brokenLineWidth, valueRange, minValue, leftMargin, topMargin);
        // The axes are drawn first so that both series lines paint over the grid.
        drawAxes(canvas);
        DrawSignalLine(canvas, signalPoints);
        DrawRtTimeLine(canvas, rtTimePoints);

    }


    /**
     * 画折线图1
     *
     * @param canvas 画布
     */
    public void DrawSignalLine(Canvas canvas, SignalPoint[] list) {
        // The path is broken wherever the network type is unknown. The current point starts a new
        // subpath (moveTo) if it is unknown or the previous point was. Example: WIFI, WIFI,
        // UNKNOWN, 4G give moveTo, lineTo, moveTo, moveTo, so only the first two points are
        // joined.
        Path mPath = new Path();
        NetStatusUtil.NetworkType currentNetworkType = null;
        for (int i = 0; i < list.length; i++) {
            SignalPoint cp = list[i];

            if (i == 0 || cp.networkState.networkType == NetStatusUtil.NetworkType.NETWORK_UNKNOWN || currentNetworkType == NetStatusUtil.NetworkType.NETWORK_UNKNOWN) {
                mPath.moveTo(cp.x, cp.y);
            } else {
                mPath.lineTo(cp.x, cp.y);
            }

            // currentNetworkType always equals the previous point's type. A label is drawn at the
            // first point and at each type change; null never equals a real type, so the first
            // point always gets one.
            if (currentNetworkType != cp.networkState.networkType) {
                currentNetworkType = cp.networkState.networkType;
                String networkText = cp.networkState.networkType.getType();
                // No-network points get a fixed label, and unknown points get an empty one, so a
                // change into unknown draws no visible text.
                if (cp.networkState.networkType == NetStatusUtil.NetworkType.NETWORK_NO) {
                    networkText = "无网络";
                } else if (cp.networkState.networkType == NetStatusUtil.NetworkType.NETWORK_UNKNOWN) {
                    networkText = "";
                }
                canvas.drawText(networkText, cp.x, cp.y - brokenLinePointTextDistance, brokenLineTextPaint);

            }
        }
        // The whole path is stroked once, after all points are added.
        canvas.drawPath(mPath, brokenLinePaint);
    }

    /**
     * 画折线图2
     *
     * @param canvas 画布
     */
    public void DrawRtTimeLine(Canvas canvas, RtTimePoint[] list) {
        // A negative value marks a gap. Such a point and the point after it both use moveTo, so
        // neither joins the previous point. Example: 10, -1, 20, 30 gives three moveTo calls and
        // then one lineTo, so only 20 to 30 is drawn.
        Path myPath = new Path();
        boolean needMoveTo = false;
        for (int i = 0; i < list.length; i++) {
            RtTimePoint cp = list[i];
            // cp.value is the sample minus minValue (see getRtTimePoints), so "negative" means
            // below the configured minimum, not below zero.
            if (i == 0 || cp.value < 0 || needMoveTo) {
                myPath.moveTo(cp.x, cp.y);
            } else {
                myPath.lineTo(cp.x, cp.y);
            }

            if (cp.value < 0) {
                needMoveTo = true;
            } else {
                needMoveTo = false;
            }

        }
        canvas.drawPath(myPath, secondBrokenLinePaint);
    }

    /**
     * 画X和Y轴
     *
     * @param canvas 画布
     */
    private void drawAxes(Canvas canvas) {
        // y
        canvas.drawLine(leftMargin, topMargin-dpToPx(5), leftMargin, viewHeight - bottomMargin, borderPaint);
        // x
        canvas.drawLine(leftMargin, viewHeight - bottomMargin, viewWidth, viewHeight - bottomMargin,
                borderPaint);

        // Example: a 600 px plot with 5 lines gives rows 150 px apart. The label at row f is
        // minValue + step * (4 - f), truncated to int, so the top row shows the maximum.
        float space = brokenLineHeight / (numberLineCount - 1);
        for (int f = 0; f < numberLineCount; f++) {
            float y = space * f;
            final int val = (int) (minValue + valueStep * (numberLineCount - 1 - f));
            // The bottom row coincides with the X axis drawn above, so only its label is drawn.
            if (f != numberLineCount - 1) {
                //不绘制最下方的横线
                canvas.drawLine(leftMargin, y + topMargin, viewWidth, y + topMargin, horizontalLinePaint);
            }
            //绘制刻度文字，与Y轴留出一点间距
            canvas.drawText(val + " ", leftMargin - dpToPx(2), y + topMargin, textPaint);

        }
    }

    /**
     * 获取折线图1的点列表
     *
     * @param dataList      数据列表
     * @param originY       折线绘制区域的高度
     * @param axisEdgeX     折线绘制区域的宽度
     * @param maxValue      数值范围（最大值与最小值之差）
     * @param minValue      最小值
     * @param leftMargin    左边距
     * @param topMargin     顶边距
     * @return {@link SignalPoint[]} 折线图1的点列表
     */
    public SignalPoint[] getSignalPoints(ArrayList<NetworkStatusSnapshot> dataList, float originY, float axisEdgeX, float maxValue, float minValue, float leftMargin, float topMargin) {
        // x = i * plotWidth / (xCount - 1) + leftMargin. y = topMargin + plotHeight - (signal -
        // min) * plotHeight / range. Example: height 600, top 210, min 0, range 100 and signal 40
        // give sdY 240 and y 570. Values outside the range land outside the plot area.
        final float axisXSteps = axisEdgeX / (xCount - 1);
        int i = 0;
        // The array is sized to the list, and i advances once per item, so every slot is filled in
        // list order.
        SignalPoint[] position = new SignalPoint[dataList.size()];

        for (NetworkStatusSnapshot item : dataList) {
            double value = item.signalStrength - minValue;
            // This is done in double, with maxValue holding the range passed in. A zero range
            // makes the divisor zero and yields Infinity or NaN, not an exception.
            float sdY = (float) (value / ((double) maxValue / originY));

            int y = (int) (originY + topMargin - sdY);

            position[i] = new SignalPoint(((int) (i * axisXSteps + leftMargin)), y, item);

            i++;
        }
        return position;
    }


    /**
     * 获取折线图2的点列表
     *
     * @param dataList      数据列表
     * @param originY       折线绘制区域的高度
     * @param axisEdgeX     折线绘制区域的宽度
     * @param maxValue      数值范围（最大值与最小值之差）
     * @param minValue      最小值
     * @param leftMargin    左边距
     * @param topMargin     顶边距
     * @return {@link RtTimePoint[]} 折线图2的点集合
     */
    public RtTimePoint[] getRtTimePoints(ArrayList<Float> dataList, float originY, float axisEdgeX, float maxValue, float minValue, float leftMargin, float topMargin) {

        // This uses the same mapping as getSignalPoints, but in float arithmetic.
        final float axisXSteps = axisEdgeX / (xCount - 1);

        int i = 0;
        RtTimePoint[] position = new RtTimePoint[dataList.size()];

        for (Float item : dataList) {
            float value = item - minValue;
            float sdY = value / (maxValue / originY);
            int y = (int) (originY + topMargin - sdY);

            // The offset value, not the raw sample, is stored; this is what DrawRtTimeLine tests
            // against zero to find gaps.
            position[i] = new RtTimePoint(((int) (i * axisXSteps + leftMargin)), y, value);
            i++;
        }

        return position;
    }
}
