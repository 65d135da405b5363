package taurus;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentStub {
    /**
     * @return int：返回默认的tabIndex
     */
    public int getDefaultTab() {
        // -1 is outside any valid index; check before indexing.
        return -1;
    }

    /**
     * 获取fragment
     * @return fragment
     */
    public Fragment createFragment(Bundle arguments, Bundle savedInstanceState) {
        // Always null here; callers must handle null.
        return null;
    }

    public int getLayoutId() {
        // -1: this stub supplies no layout, so the caller keeps its own.
        return -1;
    }

}
