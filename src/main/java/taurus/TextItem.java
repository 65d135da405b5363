/*
 * List item that holds a single text string.
 */
package taurus;

public class TextItem extends BaseItem2 {

    public String text;

    public TextItem(String text) {
        this.text = text;
    }
}
