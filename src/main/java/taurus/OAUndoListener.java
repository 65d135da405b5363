package taurus;

/**
 * Told of the OA undo entries.
 */
public interface OAUndoListener {
}
