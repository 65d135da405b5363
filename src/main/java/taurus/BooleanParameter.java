/*
 * A Parameter that pairs a string key with a boolean value.
 */
package taurus;

public class BooleanParameter extends Parameter<Boolean> {

    public BooleanParameter(String key, boolean value) {
        super(key, value);
    }
}
