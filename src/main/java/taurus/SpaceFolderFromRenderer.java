package taurus;

/**
 * Incoming space-folder row: the folder card is the space-file card.
 */
public class SpaceFolderFromRenderer extends FromMessageViewHolder {
}
