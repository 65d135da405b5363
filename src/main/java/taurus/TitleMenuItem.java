/*
 * Section header item; EmotionMenuHelper uses it to title the recent and all emotion groups.
 */
package taurus;

public class TitleMenuItem extends MenuItem2 {

    public String title;

    public TitleMenuItem(String title) {
        super(0, 0);

        this.title = title;
    }
}
