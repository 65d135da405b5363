package taurus;

/**
 * Outgoing row of a space-file update: the space-file card, whose description shows the update status.
 */
public class SpaceFileUpdateToRenderer extends SpaceFileToRenderer {
}
