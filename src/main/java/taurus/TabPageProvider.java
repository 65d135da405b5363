/*
 * Base tab page provider whose methods return -1 for the index and null for the view, fragment and
 * title; overriding methods supply real values.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabPageProvider {
    public int getIndex() {
        return -1;
    }

    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public Fragment createFragment(Bundle arguments, Bundle savedInstanceState) {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
