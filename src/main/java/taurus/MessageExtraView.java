package taurus;

/**
 * The extra content a message carries beside its body (for a disk file message, the file it
 * points to), as a MessageDisplayHandler hands it out from getExtraView.
 */
public interface MessageExtraView {
}
