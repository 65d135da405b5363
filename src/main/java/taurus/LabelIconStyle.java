package taurus;

/**
 * How the role labels of a member are drawn: text size in sp and label height in dp.
 */
public class LabelIconStyle {

    public float textSize;
    public float height;
}
