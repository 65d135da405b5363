/*
 * Mutable width and height pair; transpose returns a new pair with the two swapped and leaves this
 * one unchanged.
 */
package taurus;

public class Dimensions {
    public int width;
    public int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Dimensions transpose() {
        return new Dimensions(height, width);
    }
}
