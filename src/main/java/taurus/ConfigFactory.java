/*
 * Generic marker interface declaring no members, so T is bound by no method.
 */
package taurus;

public interface ConfigFactory<T> {
}
