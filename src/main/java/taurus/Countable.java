/*
 * One method, count, reporting an integer count of whatever the implementer holds.
 */
package taurus;

public interface Countable {

    int count();
}
