/*
 * Abstract observer registry reached through the current TaurusApp; getInstance returns null
 * before any app exists.
 */
package taurus;

public abstract class ObserverRegistry {

    public static ObserverRegistry getInstance() {
        if (TaurusApp.getInstance() == null) {
            return null;
        }
        return TaurusApp.getInstance().getObserverRegistry();
    }

    public abstract void register(ViewTag observer);

}
