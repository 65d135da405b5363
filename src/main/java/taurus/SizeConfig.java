/*
 * Height and padding that a button size supplies to the background builder.
 */
package taurus;

public interface SizeConfig {
    int getHeight();

    int getPadding();
}
