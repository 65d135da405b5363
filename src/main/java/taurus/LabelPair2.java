/*
 * Holds a label and a hint string, exposed through getters only.
 */
package taurus;

public class LabelPair2 {
    private String label;
    private String hint;

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }
}
