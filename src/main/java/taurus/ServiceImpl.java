/*
 * Base class for services kept by ServiceLocator, with a flag telling a real implementation from
 * an empty one. init and onApplicationCreate are no-op hooks for subclasses.
 */
package taurus;

import android.app.Application;

public class ServiceImpl implements EmptyCheckable {
    private boolean mHasImpl;

    public ServiceImpl() {
        this(true);
    }

    public ServiceImpl(boolean hasImpl) {
        mHasImpl = hasImpl;
    }

    public boolean hasImpl() {
        return !isEmpty();
    }

    /**
     * Package-private so that ServiceLocator can mark an instance as empty.
     */
    void setHasImpl(boolean hasImpl) {
        mHasImpl = hasImpl;
    }

    @Override
    public boolean isEmpty() {
        return !mHasImpl;
    }

    public void init(Application application) {

    }

    public void onApplicationCreate() {

    }
}
