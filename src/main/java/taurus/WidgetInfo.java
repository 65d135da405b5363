package taurus;

/**
 * A mini widget as the renderer knows it: the key of its lowest supported app version and the
 * width its template was designed for.
 */
public class WidgetInfo {

    public String supportKey;

    public int version;
}
