/*
 * Supplies a single text label on request.
 */
package taurus;

public interface LabelProvider {
	String getLabel();
}
