package taurus;

/**
 * Runs the exclusive-realm guide; RealmInterface.getRealmGuideManager hands it out.
 */
public class RealmGuideManager {
}
