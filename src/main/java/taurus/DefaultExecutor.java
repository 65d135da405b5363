/*
 * Default executor; it adds no members to the Executor2 marker type.
 */
package taurus;

public class DefaultExecutor implements Executor2 {
}
