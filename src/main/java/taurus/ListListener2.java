/*
 * List listener that receives loaded items, filters items through accept and is told onEmpty;
 * ImConfigService adds and removes these per item class.
 */
package taurus;

import java.util.List;

public interface ListListener2<T> extends AIMSyncPlusDataListener2<T> {

    void onLoaded(List<T> changedList);

    boolean accept(T t);

    void onEmpty();
}
