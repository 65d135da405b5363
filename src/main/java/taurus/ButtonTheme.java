package taurus;

/**
 * The colours and line width a button draws with, for its normal, pressed and disabled states.
 */
public interface ButtonTheme {

    int getLineWidth();

    void setFillColor(int fillColor);

    int getBorderColor();

    int getDividerColor();

    int getSeparatorColor();

    int getFillColor();

    int getPressColor();

    int getDisabledColor();

    int getTextColor();

    int getTextPressColor();

    int getTextDisabledColor();

    int getIconColor();

    int getIconPressColor();

    int getIconDisabledColor();
}
