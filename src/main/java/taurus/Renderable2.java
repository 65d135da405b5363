package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 可被绘制的。
 */
public interface Renderable2 extends ChainNode{
    /**
     * 绘制。
     * @param canvas 画布
     * @param matrix 渲染矩阵
     */
    void drawTo(Canvas canvas, Matrix matrix, int translate);

    /**
     * @param rect 矩形
     * @param matrix 映射矩阵
     */
    void mapRect(RectF rect, Matrix matrix);

}
