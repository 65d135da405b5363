package taurus;

import org.commonmark.parser.Parser;

/**
 * Builds the markdown parser of a chat page. The parsed results are kept by the renderer in the
 * same cache, under the message id.
 */
public final class MarkdownParserFactory {

    private MarkdownParserFactory() {
    }

    public static Parser create(MarkdownCache cache) {
        return Parser.builder().build();
    }
}
