package taurus;

/**
 * Outgoing space-folder row: the folder card is the space-file card.
 */
public class SpaceFolderToRenderer extends SpaceFileToRenderer {
}
