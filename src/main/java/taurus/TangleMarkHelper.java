package taurus;

/**
 * The picture viewer's helper for collaborative (tangle) marks on chat pictures, handed to the
 * menu plugins through PhotoMenuContext.extraInfo. The viewer and the plugins that call its
 * members (showing marks, preparing them before a save, the save callback) are not in the build
 * yet; their members are added with them.
 */
public class TangleMarkHelper {
}
