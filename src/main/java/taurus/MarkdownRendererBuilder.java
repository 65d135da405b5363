package taurus;

/**
 * Builds the renderers of rich (markdown) message content.
 */
public class MarkdownRendererBuilder {
}
