package taurus;

import android.graphics.PointF;

/**
 * 三角形顶点数据结构
 */
public class TrianglePoints {

    private final PointF vertexA;
    private final PointF vertexB;
    private final PointF vertexC;

    /**
     * 空参构造方法，三角形的三个顶点设置为默认值：坐标原点
     */
    public TrianglePoints() {

        // All three vertices start at the origin as separate objects.
        vertexA = new PointF();
        vertexB = new PointF();
        vertexC = new PointF();
    }

    /**
     * 指定三角形的三个顶点
     *
     * @param vertexA 三角形第一个顶点
     * @param vertexB 三角形第二个顶点
     * @param vertexC 三角形第三个顶点
     */
    public TrianglePoints(PointF vertexA, PointF vertexB, PointF vertexC) {
        // The caller's PointF objects are stored, not copies, so later changes on either side are
        // shared. They must be non-null for the setters to work.
        this.vertexA = vertexA;
        this.vertexB = vertexB;
        this.vertexC = vertexC;
    }

    /**
     * 设置三角形顶点A的位置
     *
     * @param x x轴坐标
     * @param y y轴坐标
     */
    public void setVertexA(float x, float y) {
        // Changes the stored PointF in place, including one passed to the constructor.
        vertexA.set(x, y);
    }

    public PointF getVertexA() {
        // Returns the live instance; changing it moves the vertex.
        return vertexA;
    }

    /**
     * 设置三角形顶点B的位置
     *
     * @param x x轴坐标
     * @param y y轴坐标
     */
    public void setVertexB(float x, float y) {
        vertexB.set(x, y);
    }

    public PointF getVertexB() {
        return vertexB;
    }

    /**
     * 设置三角形顶点C的位置
     *
     * @param x x轴坐标
     * @param y y轴坐标
     */
    public void setVertexC(float x, float y) {
        vertexC.set(x, y);
    }

    public PointF getVertexC() {
        return vertexC;
    }
}
