package com.alibaba.laiwang.photokit.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.laiwang.photokit.swipe.SwipeObject;

import java.util.ArrayList;

import taurus.R;

/**
 * A page of pictures in a grid. The subclass loads its pictures from the arguments (loadPhotos),
 * makes the grid's adapter and hands it the loaded items (refreshAdapter). While isLoading is set
 * a progress view shows; once loaded, the grid scrolls to selectedIndex (an index among itemCount
 * loaded items), and an empty-result view shows when there is nothing.
 */
public abstract class BaseGridFragment extends Fragment {

    protected GridView gridView;
    protected boolean isLoading;
    protected int itemCount;
    protected int selectedIndex = -1;

    private BasePictureListAdapter adapter;
    private View progressView;
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            loadPhotos(arguments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        gridView = (GridView) rootView.findViewById(R.id.photo_grid);
        progressView = rootView.findViewById(R.id.photo_grid_progress);
        emptyView = rootView.findViewById(R.id.photo_grid_empty);
        adapter = createAdapter();
        gridView.setAdapter(adapter);
        refreshView();
        return rootView;
    }

    /** The page's layout; it holds the grid (photo_grid), a progress view and an empty view. */
    protected int getLayoutResId() {
        return R.layout.fragment_layout_photo_grid;
    }

    /** Hands the adapter the current items and shows the loading, empty or loaded state. */
    protected void refreshView() {
        if (gridView == null || adapter == null) {
            return;
        }
        refreshAdapter(adapter);
        adapter.refresh();
        if (progressView != null) {
            progressView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(!isLoading && getCount() == 0 ? View.VISIBLE : View.GONE);
        }
        if (!isLoading && selectedIndex >= 0 && selectedIndex < itemCount) {
            gridView.setSelection(selectedIndex);
        }
    }

    protected void refreshList() {
        refreshView();
    }

    protected abstract void loadPhotos(Bundle params);

    protected abstract BasePictureListAdapter createAdapter();

    protected abstract void refreshAdapter(BasePictureListAdapter adapter);

    /** How many items the adapter has. */
    protected abstract int getCount();

    /** The visible pictures' views, for the swipe-to-dismiss animation back into the grid. */
    public abstract ArrayList<SwipeObject> getSwipeObjects();
}
