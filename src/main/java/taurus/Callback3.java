package taurus;

/**
 * callback
 */
public interface Callback3 {
}
