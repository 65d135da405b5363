package taurus;

/**
 * The chat's task service, as the service hub hands it out.
 */
public interface TaskApi {
}
