package taurus;

/**
 * One row of an alphabetically indexed list: its data and the index label (e.g. "A") it is
 * grouped under. Header rows carry null data.
 */
public interface IndexItem<T> {

    T getData();

    String getIndex();

    /** The index label under the name the list views read it by; the same as getIndex. */
    default String getIndexLetter() {
        return getIndex();
    }
}
