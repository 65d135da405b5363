package taurus;

/**
 * An IDL model that the RPC codec fills field by field: for each field read from the wire the
 * codec calls {@link #decode(int, Object)} with the field's {@code @FieldId} number and its value,
 * already typed.
 */
public interface FieldDecoder {

    /**
     * Sets the field numbered {@code fieldId} to {@code value}. Numbers the model does not know
     * are skipped.
     */
    void decode(int fieldId, Object value);
}
