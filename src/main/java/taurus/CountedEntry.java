/*
 * A name with a count; hasCount unboxes count, so a null count throws NullPointerException.
 */
package taurus;

public class CountedEntry {
    public String name;
    public Integer count;

    public boolean hasCount() {
        return (count > 0);
    }
}
