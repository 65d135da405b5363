package taurus;

/**
 * Incoming video row used while the new camera is not supported: the received video bubble.
 */
public class VideoViewHolderFromLegacy extends ReceivedVideoItem {
}
