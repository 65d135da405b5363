package taurus;

/**
 * Incoming row of a space-file update: the space-file card, whose description shows the update status.
 */
public class SpaceFileUpdateFromRenderer extends FromMessageViewHolder {
}
