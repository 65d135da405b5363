package taurus;

import java.util.List;

/**
 * A listener of the items of one sync model class, as the sync data handlers read it from
 * SyncManager. Every ListListener2 is one.
 */
public interface AIMSyncPlusDataListener2<T> {

    void onLoaded(List<T> changedList);

    boolean accept(T t);

    void onEmpty();
}
