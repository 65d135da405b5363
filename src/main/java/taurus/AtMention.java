package taurus;

/**
 * Where one "@name" landed in a formatted text: the mentioned user's id and the [start, end)
 * range of the "@name" in that text.
 */
public class AtMention {

    public long uid;

    public int start;

    public int end;

    public AtMention(long id, int start, int end) {
        this.uid = id;
        this.start = start;
        this.end = end;
    }
}
