package taurus;

/**
 * The collection checks of {@link CollectionUtils}, under the name that some callers use.
 */
public class CollectionUtils2 extends CollectionUtils {

    private CollectionUtils2() {
    }
}
