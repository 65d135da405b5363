package taurus;

/**
 * One row of an alphabetically indexed list: its data and the index label (e.g. "A") it is
 * grouped under. Header rows carry null data.
 */
public interface IndexItem<T> {

    T getData();

    String getIndex();
}
