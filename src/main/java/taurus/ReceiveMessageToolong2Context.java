/*
 * Context with a minimum creation time and its unit; the time defaults to 0 and the unit to null.
 */
package taurus;

public final class ReceiveMessageToolong2Context {

    /**
     * 最小创建时间
     */
    public long minCreateTime = 0L;

    /**
     * 单位
     */
    public String unit;

    @Override
    public String toString() {
        return "ReceiveMessageToolong2Context{"
                + "unit=" + unit + ","
                + "minCreateTime=" + minCreateTime + "}";
    }
}
