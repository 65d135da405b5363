package taurus;

/**
 * What an expression sees while it is evaluated: the functions and the widgets registered with
 * the engine that renders the template.
 */
public class DXEvalContext {
    private final DXRegistry<DXFunctionInfo> functions;
    private final DXRegistry<DXWidgetInfo> widgets;

    public DXEvalContext(DXRegistry<DXFunctionInfo> functions, DXRegistry<DXWidgetInfo> widgets) {
        this.functions = functions;
        this.widgets = widgets;
    }

    public DXRegistry<DXFunctionInfo> getFunctions() {
        return functions;
    }

    public DXRegistry<DXWidgetInfo> getWidgets() {
        return widgets;
    }
}
