package taurus;

/**
 * A widget type registered with the template engine under the tag name templates use for it.
 */
public class DXWidgetInfo {
    private final String name;
    private final Class<?> widgetClass;

    public DXWidgetInfo(String name, Class<?> widgetClass) {
        this.name = name;
        this.widgetClass = widgetClass;
    }

    public String getName() {
        return name;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }
}
