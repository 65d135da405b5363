/*
 * Empty abstract class; subclasses gain only a common supertype.
 */
package taurus;

public abstract class BaseEvent {
}
