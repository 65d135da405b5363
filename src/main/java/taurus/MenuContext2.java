package taurus;

/**
 * Exposes a key string and an integer type for a menu context.
 */
public interface MenuContext2 {
    public String getKey();

    public int getType();
}
