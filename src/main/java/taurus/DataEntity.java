/*
 * A database table row that can convert itself into its data object.
 */
package taurus;

import com.alibaba.bee.impl.table.TableEntry;

public interface DataEntity extends TableEntry {

    DataObject toObject();

}
