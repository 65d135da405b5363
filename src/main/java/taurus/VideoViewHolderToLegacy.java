package taurus;

/**
 * Outgoing video row used while the new camera is not supported: the sent video bubble.
 */
public class VideoViewHolderToLegacy extends SentVideoItem {
}
