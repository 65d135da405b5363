/*
 * Holds a key and value given at construction and returns them unchanged; neither can be replaced
 * later, and a null is kept as given.
 */
package taurus;

/**
 * A fixed name/value pair.
 */
public class HttpHeaderImpl implements HttpHeader {

    private final String key;
    private final String value;

    public HttpHeaderImpl(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
