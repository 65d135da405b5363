package taurus;

/**
 * Base of the video screens' menus (see BaseVideoMenu, which keeps the handlers and their items).
 * Its subclasses ask nothing of it yet.
 */
public abstract class VideoMenuSupport {
}
