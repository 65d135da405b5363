/*
 * Menu item holding a label, built with zeros for MenuItem2's two int arguments.
 */
package taurus;

public class LabeledMenuItem extends MenuItem2 {
    /** 标签名字 */
    public String label;

    protected LabeledMenuItem() {
        super(0, 0);
    }
}
