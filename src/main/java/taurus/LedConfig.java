/*
 * LED color and blink timing for ChannelNotificationBuilder.applyLights, plus a vibration pattern.
 */
package taurus;

public class LedConfig {
    public int color = 0xFF0000FF;
    public int onMs = 1000;
    public int offMs = 1000;
    public long[] vibratePattern = VibrateConstants.DEFAULT_PATTERN;
}
