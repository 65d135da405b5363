package taurus;

/**
 * How a label is drawn: text size in sp, start and end padding in dp.
 */
public class TextDisplayParams {

    public float textSize;
    public float paddingStart;
    public float paddingEnd;
}
