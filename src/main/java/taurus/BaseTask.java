package taurus;

/**
 * Declares no members. Subclasses supply all behaviour.
 */
public abstract class BaseTask {
}
