/*
 * Base list item that carries a fixed view type, set by each subclass constructor.
 */
package taurus;

public abstract class ViewTypeItem {
    protected int type;

    public ViewTypeItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
