package taurus;

/**
 * Told when the switch between personal and common mode is done.
 */
public interface ModeSwitchCallback {
}
