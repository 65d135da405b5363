/*
 * Lazily creates one BindLayoutInflater as the shared provider of a LayoutInflater.Factory2.
 */
package taurus;

import android.view.LayoutInflater;

public abstract class LayoutFactoryProvider {

    public static LayoutFactoryProvider getInstance() {
        // Double-checked locking on the volatile field creates the instance at most once across
        // threads.
        if (instance == null) {
            synchronized (LayoutFactoryProvider.class) {
                if (instance == null) {
                    instance = new BindLayoutInflater();
                }
            }
        }

        return instance;
    }

    private static volatile LayoutFactoryProvider instance = null;

    /**
     * 获取Factory2工厂
     */
    public abstract LayoutInflater.Factory2 getFactory();
}
