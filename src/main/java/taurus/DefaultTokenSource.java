/*
 * Token source that SessionManager starts with: always ready, getCount returns 0, and reset does
 * nothing.
 */
package taurus;

public class DefaultTokenSource implements Counter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isReady() {
        return true;
    }
}
