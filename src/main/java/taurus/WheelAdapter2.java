/*
 * Indexed item source for a wheel: the item count and the item at each index.
 */
package taurus;

public interface WheelAdapter2<T> {

    public int getCount();

    public T getItem(int index);

}
