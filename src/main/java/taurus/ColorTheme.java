package taurus;

/**
 * A button theme drawn in one main colour that can be changed, as a text button's variable colour
 * or skin colour sets it.
 */
public interface ColorTheme extends ButtonTheme {

    int getThemeColor();

    void setThemeColor(int themeColor);
}
