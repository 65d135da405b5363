package taurus;

/**
 * Callback that receives the new boolean state each time a holdings state changes.
 */
public interface HoldingsListener {

    void onStateChanged(boolean state);

}
