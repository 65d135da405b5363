// Stand-in for the DinamicX template renderer's render context: the root view a template is
// rendered into.
package taurus;

import com.taobao.android.dinamicx.DXRootView;

public class DXContext {
    private final DXRootView rootView;

    public DXContext(DXRootView rootView) {
        this.rootView = rootView;
    }

    public DXRootView getRootView() {
        return rootView;
    }
}
