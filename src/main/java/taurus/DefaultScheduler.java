/*
 * Default scheduler; it adds no members to the Scheduler marker type.
 */
package taurus;

public class DefaultScheduler implements Scheduler {
}
