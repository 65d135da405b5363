/*
 * An abstract RecyclerView adapter with an item type parameter and no members of its own.
 */
package taurus;

import android.support.v7.widget.RecyclerView;

public abstract class LoadingStateAdapter<T> extends RecyclerView.Adapter {
}
