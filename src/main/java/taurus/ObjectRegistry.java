/*
 * Holds a private list of objects that starts empty at construction.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class ObjectRegistry {

    private final List<Object> items;

    public ObjectRegistry() {
        this.items = new ArrayList<>();
    }
}
