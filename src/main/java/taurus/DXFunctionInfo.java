package taurus;

/**
 * A function registered with the template engine under its name.
 */
public class DXFunctionInfo {
    private final String name;
    private final DXFunction function;

    public DXFunctionInfo(String name, DXFunction function) {
        this.name = name;
        this.function = function;
    }

    public String getName() {
        return name;
    }

    public DXFunction getFunction() {
        return function;
    }
}
