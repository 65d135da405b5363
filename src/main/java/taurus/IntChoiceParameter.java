package taurus;

public class IntChoiceParameter extends Parameter<Integer> {

    /**
     * The descriptive label of each choice.
     */
    public final String[] labels;

    /**
     * The values for each choice.
     */
    public final int[] values;

    /**
     * labels and values are parallel arrays: labels[i] describes values[i].
     */
    protected IntChoiceParameter(String key, Integer value, String[] labels, int[] values) {
        super(key, value);
        this.labels = labels;
        this.values = values;
    }
}
