/*
 * Resettable count with a readiness check, plus a listener that receives count values.
 */
package taurus;

public interface Counter {
    int getCount();

    void reset();

    boolean isReady();

    public interface CountListener {

        void onCount(int i);
    }

}
