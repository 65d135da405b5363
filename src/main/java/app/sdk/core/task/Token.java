/*
 * Empty interface with no members, serving only as a type.
 */
package app.sdk.core.task;

public interface Token {

}
