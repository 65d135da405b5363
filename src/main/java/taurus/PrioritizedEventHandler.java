/*
 * Event2 handler whose getThreadMode always returns 2.
 */
package taurus;

public class PrioritizedEventHandler implements Event2 {

    public int priority;

    @Override
    public int getThreadMode() {
        return 2;
    }

}
