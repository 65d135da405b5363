/*
 * Title bar a theme can supply: createView builds the view, and the getters then return its back
 * area and its title.
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public interface TitleBarView {
    View createView(LayoutInflater inflater, ViewGroup parent);

    View getBackLayout();

    TextView getTitleView();

}
