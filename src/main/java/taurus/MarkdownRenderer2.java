package taurus;

/**
 * The chat's earlier markdown renderer, kept by the chat screen next to MarkDownManager.
 */
public class MarkdownRenderer2 {
}
