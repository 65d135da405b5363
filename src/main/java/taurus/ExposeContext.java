package taurus;

/**
 * What the exposure manager hands a callback when its view has been seen: the key it reported.
 */
public class ExposeContext {

    public final String exposeKey;

    public ExposeContext(String exposeKey) {
        this.exposeKey = exposeKey;
    }
}
