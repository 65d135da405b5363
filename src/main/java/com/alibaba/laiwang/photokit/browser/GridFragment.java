/*
 * Shows plain photos as a grid, using a photoList array from the arguments or, when none is given,
 * a PhotoObjectsFetcher that delivers a PhotoFetcherResult later. Both paths end in setPhotos,
 * which refills the photos list handed to the adapter and picks selectedIndex. The fetch path also
 * sets isLoading and calls refreshView when the result or an error arrives. getSwipeObjects maps
 * the visible grid cells to SwipeObjects keyed by photo id.
 */
package com.alibaba.laiwang.photokit.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.laiwang.photokit.swipe.SwipeObject;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

import taurus.PictureListAdapter;
import taurus.Logger4;
import taurus.R;
import taurus.SwipeObjectFactory;

public class GridFragment extends BaseGridFragment {
    private static final String TAG = GridFragment.class.getSimpleName();
    /**
     * Refilled in place by setPhotos and never reassigned, so the list given to PictureListAdapter
     * is the one that changes.
     */
    private List<PhotoObject> photos = new ArrayList<PhotoObject>();


    public static GridFragment newInstance(Bundle params) {
        if(params == null){
            Logger4.warn(TAG, "Bad param bundle,it is null.");
            return null;
        }
        GridFragment fragment = new GridFragment();
        fragment.setArguments(params);
        return fragment;
    }


    @Override
    protected void loadPhotos(Bundle params) {
        // A photoList array takes precedence over a fetcher, and when both are absent nothing
        // loads. The direct path does not call refreshView here.
        Object[] photoObjects = (Object[]) params.getSerializable("photoList");
        PhotoObjectsFetcher fetcher = (PhotoObjectsFetcher) params.getSerializable("photoList_fetcher");
        final PhotoObject currentPhoto = (PhotoObject) params.getSerializable("current_photo");
        final boolean scrollToBottom = params.getBoolean("scroll_to_bottom", false);
        if(photoObjects != null){
            setPhotos(photoObjects, currentPhoto, scrollToBottom, -1);
        } else if(fetcher != null){
            isLoading = true;
            Callback callback = new Callback() {

                @Override
                public void onProgress(Object data, int progress) {
                    handleProgress((PhotoFetcherResult)data,progress);
                }

                @Override
                public void onSuccess(Object data) {
                    handleResult((PhotoFetcherResult)data);

                }

                @Override
                public void onException(String code, String reason) {
                    isLoading = false;
                    refreshView();
                }

                public void handleProgress(PhotoFetcherResult data, int progress) {
                }

                public void handleResult(PhotoFetcherResult data) {
                    isLoading = false;
                    // The result is applied only when it holds at least one object, and the
                    // fetched curIndex is passed on as the initial selection.
                    if(data != null && data.objects != null && data.objects.length > 0){
                        setPhotos(data.objects, currentPhoto, scrollToBottom, data.curIndex);
                    }
                    refreshView();
                }
            };
            // The photo-and-video subtype is asked for both media kinds; any other fetcher is
            // asked for photos only.
            if (fetcher instanceof PhotoAndVideoObjectsFetcher) {
                ((PhotoAndVideoObjectsFetcher)fetcher).fetchPhotoAndVideoObjects(callback);
            } else {
                fetcher.fetchPhotoObjects(callback);
            }
        }
    }

    @Override
    protected BasePictureListAdapter createAdapter() {
        return new PictureListAdapter(getActivity(), photos);
    }

    @Override
    protected void refreshAdapter(BasePictureListAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    /**
     * selectedIndex starts from curIndex when one is given, but a currentPhoto match replaces it
     * and the last match wins: with curIndex 2 and the current photo at position 5 of photos,
     * selectedIndex is 5. Entries that are not PhotoObject, nulls included, are skipped.
     */
    private void setPhotos(Object[] objects, PhotoObject currentPhoto, boolean scrollToBottom, int curIndex) {
        boolean selected = false;
        photos.clear();
        // itemCount includes entries that are not PhotoObject, and selectedIndex is an index into
        // photos, not into objects.
        itemCount  = objects.length;
        if(curIndex != -1){
            selectedIndex = curIndex;
            selected = true;
        }
        for(int i = 0; i<itemCount; i++) {
            if(!(objects[i] instanceof PhotoObject)) {
                continue;
            }
            photos.add((PhotoObject)objects[i]);
            if(currentPhoto != null && currentPhoto.equals(objects[i])) {
                selectedIndex = photos.size() - 1;
                selected = true;
            }
        }
        if(!selected && scrollToBottom) {
            // For example, 8 photos with no match and scrollToBottom give selectedIndex 7.
            selectedIndex = photos.size() - 1;
        }
    }

    /**
     * Uses the same visible-range walk as the encrypted grid: child views are found at the
     * position minus the first visible position, only PhotoObject items that have a child view are
     * added, and a failure on one position is swallowed.
     */
    @Override
    public ArrayList<SwipeObject> getSwipeObjects() {
        ArrayList<SwipeObject> result = new ArrayList<SwipeObject>();
        ListAdapter listAdapter = gridView.getAdapter();
        int firstPos = gridView.getFirstVisiblePosition();
        int lastPos = gridView.getLastVisiblePosition();
        Object item = null;
        for (int ii = firstPos; ii <= lastPos; ii++) {
            try {
                item = listAdapter.getItem(ii);
                if(item instanceof PhotoObject){
                    PhotoObject photoObject = (PhotoObject)item;
                    View convertView = gridView.getChildAt(ii - firstPos);
                    if(convertView != null) {
                        View imageView = convertView.findViewById(R.id.iv_pic);
                        SwipeObject object = SwipeObjectFactory.create(photoObject.id, imageView);
                        result.add(object);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    @Override
    protected int getCount() {
        return photos.size();
    }


}
