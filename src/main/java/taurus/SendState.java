/*
 * Mutable holder for a last time value and a counter starting at zero.
 */
package taurus;

public class SendState {
    public long lastTime;
    public long sentCount = 0;
}
