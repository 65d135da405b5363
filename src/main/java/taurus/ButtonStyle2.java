/*
 * Colors and corner radius that a rounded button style supplies to the background builder.
 */
package taurus;

public interface ButtonStyle2 {
    int getNormalColor();

    int getPressColor();

    int getDisabledColor();

    int getCornerRadius();


    int getTextColorValue();
}
