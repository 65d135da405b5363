/*
 * List item with view type 3 that carries a section title.
 */
package taurus;

public class TitleItem extends ViewTypeItem {
    private CharSequence title;

    public TitleItem(CharSequence title) {
        super(3);
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
