package taurus;

/**
 * guidePending must be true for dismissGuide to store the shown flag.
 */
public class GuidedMenuItem extends MenuItem2 {
    public int extraCode;

    public boolean guidePending;

    public Object payload;

    public String subtitle;

    public GuidedMenuItem(int id, int action, String title, Object data,
                          boolean active, int extraCode) {
        super(id, action, title, data, active, extraCode);
        this.extraCode = extraCode;
    }

    /** True when the label is the string resource extraCode rather than the subtitle. */
    public boolean isPrimaryText() {
        return extraCode != 0;
    }
}
