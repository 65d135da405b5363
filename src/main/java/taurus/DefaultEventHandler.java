/*
 * Event2 handler whose getThreadMode always returns 2.
 */
package taurus;

public class DefaultEventHandler implements Event2 {
    @Override
    public int getThreadMode() {
        return 2;
    }


}
