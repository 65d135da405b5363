package taurus;

/**
 * A node of template content; a TemplateDrawable is given the root one to render. Its callers ask
 * nothing of it yet.
 */
public interface Node2 {
}
