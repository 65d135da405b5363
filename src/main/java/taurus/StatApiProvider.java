package taurus;

/**
 * Entry point returning the statistics API instance.
 */
public class StatApiProvider {

    /**
     * Always returns the single StatManager instance.
     */
    public static StatApi2 getApi() {
        return StatManager.getInstance();
    }

}
