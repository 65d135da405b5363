package taurus;

/**
 * Marks a span that stands in the text for an inline object (such as a status link's icon) over a
 * placeholder character; copying text pads such spans with spaces.
 */
public interface InlineSpan {
}
