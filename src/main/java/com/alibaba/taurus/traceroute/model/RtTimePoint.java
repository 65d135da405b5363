package com.alibaba.taurus.traceroute.model;

/**
 * Pixel position of one point of the response-time line plus its value; a negative value marks a
 * point without a measurement, where DrawRtTimeLine breaks the line.
 */
public class RtTimePoint {
    /**
     * 折线点的X坐标
     */
    public int x;
    /**
     * 折线点的Y坐标
     */
    public int y;
    /**
     * 折线点的值
     */
    public float value;

    public RtTimePoint(int x, int y, float value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
