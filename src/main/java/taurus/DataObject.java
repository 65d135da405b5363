/*
 * A plain data object that can convert itself back into its table entity.
 */
package taurus;

public interface DataObject {

    DataEntity toEntity();

}
