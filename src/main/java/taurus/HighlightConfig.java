package taurus;

/**
 * How HighlightTextUtil shows the matched parts of a text: in this colour.
 */
public class HighlightConfig {

    public final int color;

    public HighlightConfig(int color) {
        this.color = color;
    }
}
