package taurus;

/**
 * One link found in a text: the url it opens and the [start, end) range it covers.
 */
public class EmojiInfo {

    public String url;

    public int start;

    public int end;
}
