package taurus;

/**
 * A protobuf enum that is encoded as its own number.
 */
public interface ProtoEnum {

    /** The number the constant is encoded as. */
    int getValue();
}
