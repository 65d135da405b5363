package taurus;

/**
 * Whether markdown rendering is on for a page opened from a markdown link.
 */
public interface MarkdownSwitch {
    boolean isEnabled();
}
