/*
 * Contract for a menu entry that supplies its order, title and view, and binds it through a
 * ViewCallback.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Menu View创建器
 */
public interface MenuViewFactory {

    int getOrder();

    String getTitle();

    View createView(Context context, ViewGroup group, ViewCallback callback);

    void setCallback(ViewCallback callback);

    void bindView(Context context, ViewCallback callback);

}
