package taurus;

/**
 * The chat's contact service, as the service hub hands it out.
 */
public interface ContactRemote {
}
