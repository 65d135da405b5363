package taurus;

/**
 * The stream configuration (preview and picture sizes) that a CameraDevice2 is running with.
 */
public interface StreamConfiguration {
}
