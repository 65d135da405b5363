/*
 * Event2 implementation that reports a fixed thread mode of 2 and exposes an int value through a
 * getter.
 */
package taurus;

public class ThreadModeSubscriber implements Event2 {

    private int value;

    public int getValue() {
        return value;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
