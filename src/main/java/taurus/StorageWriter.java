/*
 * Writes either a Serializable object or a boolean flag.
 */
package taurus;

import java.io.Serializable;

public interface StorageWriter {

    <T extends Serializable> void write(T object);

    void writeFlag(boolean value);
}
