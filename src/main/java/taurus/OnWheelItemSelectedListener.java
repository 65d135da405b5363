package taurus;

/**
 * Told when the item at the centre of a wheel view changes.
 */
public interface OnWheelItemSelectedListener {
    void onItemSelected(int position, Object item);
}
