/*
 * An Event2 that carries a single int value and reports the fixed thread mode 2 for every
 * instance.
 */
package taurus;

public class ModeValue implements Event2 {
    private int value;

    private ModeValue() {
    }

    public ModeValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
