package taurus;

/**
 * Told the position of the item that a horizontally paged list now shows.
 */
public interface ItemViewChangeListener {
    void onChanged(int position);
}
