package taurus;

/**
 * A parameter that a plugin takes from its configuration: name, default value, whether it must be
 * given, and its value type.
 */
public class PluginParam {

    private final String name;
    private final String defaultValue;
    private final boolean required;
    private final int type;

    public PluginParam(String name, String defaultValue, boolean required, int type) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.required = required;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isRequired() {
        return required;
    }

    public int getType() {
        return type;
    }
}
