package taurus;

/**
 * The renderer's context of one widget render, handed to the report plugin along with the outcome.
 */
public class RenderContext {
}
