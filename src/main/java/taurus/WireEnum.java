package taurus;

/**
 * An IDL enum that goes over the wire as its int value.
 */
public interface WireEnum {

    /** The value the enum is sent as. */
    int valueOf();
}
