package taurus;

/**
 * The collection checks of {@link CollectionUtils}, under the name that some callers use.
 */
public class CollectionUtils4 extends CollectionUtils {

    private CollectionUtils4() {
    }
}
