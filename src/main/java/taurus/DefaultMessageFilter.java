/*
 * A concrete MessageFilter that keeps every base default, returning false or null from each query.
 */
package taurus;

public class DefaultMessageFilter extends MessageFilter {
}
