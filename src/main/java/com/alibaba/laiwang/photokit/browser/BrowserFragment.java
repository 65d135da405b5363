/*
 * Shows a swipeable full-screen pager of photos built from fragment arguments, either from a ready
 * list or from a fetcher that delivers the list later through a Callback. Each photo is normalized
 * by isBeforeBoundary and wrapped in a PhotoHolder in photoHolders, which the pager adapter reads
 * to bind pooled page views. currentIndex tracks the active page and pendingIndex the last page
 * passed to preloadAt; both are set to -1 whenever the list changes, so the next showPhotoAt and
 * preloadAt calls are not skipped. setPhotos fills the holders and picks lastIndex, and setupViews
 * must run afterwards to attach the adapter, the listeners and the starting page. Control clicks
 * are forwarded to the PageListener with the current index and photo.
 */
package com.alibaba.laiwang.photokit.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wukong.Callback;

import taurus.AppConfig;
import taurus.ActivityUtil;
import taurus.ImageUrlResizer;
import taurus.Logger4;
import taurus.MainThreadHandler;
import taurus.PhotoStatsReporter;
import taurus.R;
import taurus.StringJoiner;

/**
 * 图片浏览界面的fragment
 *
 */
public class BrowserFragment extends  BaseBrowserFragment implements View.OnClickListener {
    private static final String TAG = BrowserFragment.class.getSimpleName();
    /**
     * Time the async fetch was started; the fetched list is not shown until at least 300 ms after
     * this, see handleResult in loadFromFetcher.
     */
    private long fetchStartTime;


    /**
     * onCreate reads the bundle under the keys photoList, photoList_fetcher and current_photo.
     */
    public static BrowserFragment newInstance(Bundle params) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Moves the pager without animation to the holder whose photo equals the current_photo entry
     * of params; nothing happens if params, the photo or a match is missing. The photo goes
     * through isBeforeBoundary first, so it is compared in the same rewritten form that setPhotos
     * stored.
     */
    public void selectCurrentPhoto(Bundle params){
        if(params == null){
            return;
        }

        PhotoObject photoObject = (PhotoObject) params.getSerializable("current_photo");
        photoObject = isBeforeBoundary(photoObject);
        if (photoObject == null){
            return;
        }

        int size = photoHolders.size();
        for(int ii = 0; ii < size; ii++) {
            PhotoHolder holder = photoHolders.get(ii);
            if(holder == null || holder.photo == null){
                continue;
            }
            if(photoObject.equals(holder.photo)){
                lastIndex = ii;
                if(lastIndex != currentIndex){
                    photoPager.setCurrentItem(lastIndex,false);
                    preloadAt(lastIndex);
                }else {
                    photoPager.setCurrentItem(lastIndex,false);
                }
                return;
            }

        }
    }

    @Override
    public void setOriginalMode2(boolean isOriginal)
    {
        isPicListEnabled = isOriginal;
    }

    @Override
    public void setOriginEnabled(boolean enabled){
        isOriginEnabled = enabled;
    }

    @Override
    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    /**
     * Chooses one of three sources: a photoList array is used as is, otherwise the fetcher runs
     * either through loadFromFetcher when the async setting is on, or directly here. Within this
     * method only the fetcher callbacks call setupViews, once their result arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getArguments();
        if (params == null) {
            return;
        }

        // Taken before any work, so the reported load time covers the whole path from creation
        // until the fetched list is set.
        final long startTime = SystemClock.elapsedRealtime();

        Object[] photoObjects = (Object[]) params.getSerializable("photoList");
        final PhotoObject photoObject = isBeforeBoundary((PhotoObject) params.getSerializable("current_photo"));
        if (photoObjects != null) {
            setPhotos(photoObjects, photoObject, -1);
        } else if(AppConfig.getInstance().getSettings().isAsyncPhotoFetchEnabled()){
            loadFromFetcher(photoObject, params, startTime);
        } else {
            final PhotoObjectsFetcher fetcher = (PhotoObjectsFetcher) params.getSerializable("photoList_fetcher");
            if (fetcher != null) {
                fetcher.fetchPhotoObjects(new Callback() {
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
                    }

                    public void handleProgress(PhotoFetcherResult data, int progress) {
                    }

                    // Replaces the holders with the fetched list, keeping the fetcher's curIndex
                    // unless the current photo is found in it. It then builds the views and
                    // reports the elapsed time with the object count, or 0 when objects is null.
                    public void handleResult(PhotoFetcherResult data) {
                        if (data != null) {
                            setPhotos(data.objects, photoObject, data.curIndex);
                            setupViews();
                            long timespan = SystemClock.elapsedRealtime() - startTime;
                            PhotoStatsReporter.reportLoad(1, data.objects != null ? data.objects.length : 0, timespan);
                            Logger4.d(TAG, StringJoiner.concat("Image preview: ", String.valueOf(timespan)));
                        }
                    }
                });
            }
        }
        // Reset after the photos are set, so later showPhotoAt and preloadAt calls treat any index
        // as new and do not return early.
        currentIndex = -1;
        pendingIndex = -1;
    }

    /**
     * 从photolist_fetcher中获取数据
     */
    private void loadFromFetcher(final PhotoObject photoObject, final Bundle params, final long startTime) {
        // Shows the single current photo at once, so the pager has a page while the full list is
        // fetched on the BrowserFragment task queue. A null current photo gives an empty holder
        // list because setPhotos skips null entries.
        setPhotos(new Object[]{photoObject}, photoObject, -1);
        fetchStartTime = SystemClock.elapsedRealtime();
        ActivityUtil.getTaskQueue("BrowserFragment").start("fetch",
                new Runnable() {
                    @Override
                    public void run() {
                        // The fetcher is read inside the queued task, and a missing one leaves the
                        // single-photo list in place.
                        final PhotoObjectsFetcher fetcher = (PhotoObjectsFetcher) params.getSerializable("photoList_fetcher");
                        if (fetcher == null) {
                            return;
                        }
                        fetcher.fetchPhotoObjects(new Callback() {
                            @Override
                            public void onProgress(Object data, int progress) {
                                handleProgress((PhotoFetcherResult) data, progress);
                            }

                            @Override
                            public void onSuccess(Object data) {
                                handleResult((PhotoFetcherResult) data);

                            }

                            @Override
                            public void onException(String code, String reason) {
                            }

                            public void handleProgress(PhotoFetcherResult data, int progress) {
                            }

                            public void handleResult(final PhotoFetcherResult data) {
                                if(data == null){
                                   return;
                                }
                                // Keeps at least 300 ms between starting the fetch and swapping in
                                // the list. A result after 120 ms is posted to the main thread
                                // handler with a 180 ms delay; one after 450 ms is shown in this
                                // call.
                                long timespan = SystemClock.elapsedRealtime() - fetchStartTime;
                                if(timespan >= 300) {
                                    showPhotos(data);
                                } else {
                                    MainThreadHandler.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showPhotos(data);
                                        }
                                    }, 300 - timespan);
                                }
                                // The reported time is measured from onCreate's startTime, not
                                // fetchStartTime, and is taken before any delayed showPhotos has
                                // run.
                                long totalTimespan = SystemClock.elapsedRealtime() - startTime;
                                PhotoStatsReporter.reportLoad(1,
                                		data.objects != null ? data.objects.length : 0, totalTimespan);
                                Logger4.d(TAG, StringJoiner.concat("Image preview: ",
                                		String.valueOf(totalTimespan)));

                            }

                            // Returns when the activity is gone or the list is null or empty, so
                            // the single-photo page stays. Otherwise it resets both indexes before
                            // refilling, so setupViews treats every position as new.
                            private void showPhotos(PhotoFetcherResult data) {
                                if(getActivity() == null || getActivity().isFinishing()){
                                    return;
                                }
                                if (data != null && data.objects != null) {
                                    if (data.objects.length == 0) {
                                        return;
                                    }
                                    currentIndex = -1;
                                    pendingIndex = -1;
                                    setPhotos(data.objects, photoObject, data.curIndex);
                                    setupViews();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 未识别域名且无其他地址时，把url作为大图地址
     */
    private PhotoObject isBeforeBoundary(PhotoObject photoObject) {
        if(photoObject != null && photoObject.url != null) {
            String[] uris = photoObject.url.split("/");
            if (uris.length >= 3 && !ImageUrlResizer.getInstance().isKnownHost(uris[2]) &&
                    TextUtils.isEmpty(photoObject.smallUrl) &&
                    TextUtils.isEmpty(photoObject.bigUrl) &&
                    TextUtils.isEmpty(photoObject.originUrl)) {
                photoObject.bigUrl = photoObject.url;
                photoObject.picFlag = 0;
                photoObject.url = null;
            }
        }
        return photoObject;
    }

    /**
     * Rebuilds photoHolders from photos, skipping null entries, and sets lastIndex. A given index
     * is applied first, but a match on selectedPhoto overrides it with its position among the kept
     * holders, and the last match wins: for [a, null, b] with b selected, lastIndex becomes 1.
     * Nothing changes when the activity is gone, and a null array leaves the list empty with
     * lastIndex untouched.
     */
    private void setPhotos(Object[] photos, PhotoObject selectedPhoto, int index) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        photoHolders.clear();
        if (photos == null) {
            return;
        }
        if (index != -1) {
            lastIndex = index;
        }
        for (int ii = 0; ii < photos.length; ii++) {
            if (photos[ii] == null) {
                continue;
            }
            PhotoObject photoObject = isBeforeBoundary((PhotoObject) photos[ii]);
            PhotoHolder holder = new PhotoHolder(photoObject, null);
            photoHolders.add(holder);
            if(selectedPhoto != null && selectedPhoto.equals(photoObject)){
                lastIndex = photoHolders.size() - 1;
            }
        }
    }

    @Override
    protected void setupViews() {
        // Needs at least one holder, the pager view and a live activity; otherwise it returns
        // before touching any view.
        if (photoHolders.size() <= 0 || photoPager == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        refreshControlVisibility();

        picListView.setOnClickListener(this);
        picSaveView.setOnClickListener(this);
        markEditorView.setOnClickListener(this);
        if(likeView != null){
            likeView.setOnClickListener(this);
        }
        photoPager.setAdapter(pagerAdapter);
        // Page selection drives showPhotoAt, and every event is also forwarded to
        // pageChangeListener when one is set.
        photoPager.setOnPageChangeListener(new PhotoViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(pageChangeListener != null){
                    pageChangeListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
                }
            }
            @Override
            public void onPageSelected(int position) {
                showPhotoAt(position);
                if(pageChangeListener != null){
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The idle state preloads the settled page and restarts auto-hide. Any other state
                // cancels auto-hide while the user is paging.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    preloadAt(photoPager.getCurrentItem());
                    scheduleAutoHide();
                } else {
                    cancelAutoHide();
                }
                if(pageChangeListener != null){
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        // For any index other than 0 the branch below does nothing, so showing that page depends
        // on onPageSelected from the listener registered above.
        photoPager.setCurrentItem(lastIndex);

        // position 0 is shown explicitly
        if (lastIndex == 0) {
            showPhotoAt(lastIndex);
            if(pageChangeListener != null) {
                pageChangeListener.onPageSelected(lastIndex);
            }
        }

        // Runs for every lastIndex, so the starting page becomes pendingIndex.
        preloadAt(lastIndex);
    }

    /**
     * Removes the active holder from the list and returns its photo, or returns null when
     * currentIndex is out of range or the holder is null. If the list becomes empty the activity
     * is finished; otherwise both indexes are reset to -1, so the next showPhotoAt and preloadAt
     * calls are not skipped, and the adapter is refreshed. In both cases the removed holder's
     * preload is cancelled and its view holder released.
     */
    @Override
    public PhotoObject getSelectedPhoto() {
        if (currentIndex < 0 || currentIndex >= photoHolders.size()) {
            return null;
        }
        PhotoHolder holder = photoHolders.get(currentIndex);
        if (holder == null) {
            return null;
        }

        photoHolders.remove(currentIndex);

        if (photoHolders.size() == 0) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            int oldid = currentIndex;
            currentIndex = -1;
            pendingIndex = -1;
            pagerAdapter.notifyDataSetChanged();

            // When the removed item was the last one, no photo slides into its slot: with 5
            // holders and index 4 removed, the size becomes 4 and index 3 is preloaded. Otherwise
            // the next photo has shifted into oldid and is shown there.
            if(oldid == photoHolders.size()){
                preloadAt(oldid-1);
            } else {
                showPhotoAt(oldid);
                preloadAt(oldid);
            }
            refreshControlVisibility();
        }
        holder.cancelPreload();
        holder.releaseViewHolder();
        return holder.photo;
    }

    @Override
    public void onDestroy() {
        // Cancels the preload and releases the view holder of every remaining holder before the
        // base class tears down.
        int size = photoHolders.size();
        for (int ii = 0; ii < size; ii++) {
            PhotoHolder holder = photoHolders.get(ii);
            holder.cancelPreload();
            holder.releaseViewHolder();
        }
        super.onDestroy();
    }

    @Override
    public Object getDataSource() {
        return null;
    }

    @Override
    public Object getExtra() {
        return null;
    }

    /**
     * This accessor and the position-based ones below look the holder up directly in photoHolders
     * and delegate to it; a null holder yields no action or null.
     */
    @Override
    public void loadPhotoAt(int position, boolean force){
        PhotoHolder holder = photoHolders.get(position);
        if(holder != null) {
            holder.savePicture(force);
        }
    }

    @Override
    public void downloadPhotoAt(int position,boolean force, Callback<String> callback){
        PhotoHolder holder = photoHolders.get(position);
        if(holder != null) {
            holder.downloadPicture(force,callback);
        }
    }

    @Override
    public Bitmap getBitmapAt(int index){
        PhotoHolder holder = photoHolders.get(index);
        if(holder != null) {
            return holder.captureBitmap();
        } else {
            return null;
        }
    }

    @Override
    public String getPhotoUrlAt(int position){
        PhotoHolder holder = photoHolders.get(position);
        if(holder != null) {
            return holder.getOriginUrl();
        } else {
            return null;
        }
    }

    @Override
    public int getCurrentIndex(){
        return currentIndex;
    }

    /**
     * Makes position the active page; in this class it is the only place that sets currentIndex to
     * a page rather than to -1. A repeat of the current index is ignored. The previous holder, if
     * in range, is deactivated before the new one is activated, and then the auto-hide timer and
     * control visibility are refreshed.
     */
    @Override
    protected void showPhotoAt(int position) {
        if (currentIndex == position) {
            return;
        }

        // deactivate the previous main view
        if (currentIndex >= 0 && currentIndex < photoHolders.size()) {
            PhotoHolder holder = photoHolders.get(currentIndex);
            if (holder != null) {
                Logger4.d(TAG,currentIndex + "setMainPager:false");
                holder.setActive(false);
            }
        }

        currentIndex = position;

        // set current view as main view
        PhotoHolder holder = photoHolders.get(position);
        if (holder != null) {
            Logger4.d(TAG,position + "setMainPager:true");
            holder.setActive(true);
        }

        scheduleAutoHide();
        refreshControlVisibility();;
    }

    /**
     * Starts no load here. It clears the image of the previously pending holder, if that index is
     * in range, and records position as pendingIndex; a repeat of the same position does nothing.
     */
    @Override
    protected void preloadAt(int position) {
        if (pendingIndex == position) {
            return;
        }

        // reset image of pending preview view
        if (pendingIndex >= 0 && pendingIndex < photoHolders.size()) {
            PhotoHolder holder = photoHolders.get(pendingIndex);
            if (holder != null) {
                holder.resetImage();
            }
        }

        pendingIndex = position;
    }

    /**
     * Forwards a control click with the active index and photo, but only when a listener is set
     * and currentIndex is a valid holder index, so clicks made before any page is shown are
     * dropped.
     */
    private void dispatchClick(View v) {
        if (pageListener != null && currentIndex >= 0 && currentIndex < photoHolders.size()) {
            PhotoHolder holder = photoHolders.get(currentIndex);
            if (holder != null) {
                pageListener.onItemAction(v, currentIndex, holder.photo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The save control hides itself after forwarding, the other three controls stay visible,
        // and clicks from any other view id are ignored.
        if(id == R.id.iv_pic_save){
            dispatchClick(v);
            v.setVisibility(View.GONE);
        } else if(id == R.id.iv_pic_list){
            dispatchClick(v);
        } else if(id == R.id.iv_emotion_like){
            dispatchClick(v);
        } else if(id == R.id.iv_emotion_open_mark_editor) {
            dispatchClick(v);
        }
    }

    /**
     * Pages are views recycled through viewPool. destroyItem unbinds a view and pools it, and
     * instantiateItem takes one back before inflating a new one, so each ViewHolder is rebound to
     * whichever PhotoHolder its position needs.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photoHolders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = null;
            ViewHolder holder = null;

            // reuse views in pool
            if (viewPool.size() > 0) {
                itemView = viewPool.remove();
                holder = (ViewHolder) itemView.getTag();
            } else { // create a new view if no views in pool
                itemView = View.inflate(getActivity(), R.layout.pic_gallery_pager, null);
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            }

            container.addView(itemView);

            // bind image to image view when showing
            PhotoHolder photoHolder = photoHolders.get(position);
            holder.bind(photoHolder);
            if(holder.getImageView() != null){
                // The description is filled with a 1-based position and the total, so page index 2
                // of 10 gives 3 and 10.
                holder.getImageView().setContentDescription(String.format(getString(R.string.pulldown_index_text), position + 1, getCount()));
            }
            Logger4.d(TAG, "instantiateItem:"+Logger4.maskUrl(photoHolder.getOriginUrl())
                    +"->"+Logger4.maskUrl(photoHolder.getBigUrl()));
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View itemView = (View) object;

            // unbind image view when destroying
            if (itemView.getTag() != null && itemView.getTag() instanceof ViewHolder){
                ViewHolder holder = (ViewHolder) itemView.getTag();
                holder.unbind();
            }
            container.removeView(itemView);

            // keep view in pool
            viewPool.add(itemView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns POSITION_NONE for any object that is not a PhotoHolder found in
            // photoHolders, which makes notifyDataSetChanged, as called from getSelectedPhoto,
            // rebuild that page.
            if (object instanceof PhotoHolder) {
                int index = photoHolders.indexOf(object);
                if (index >= 0) {
                    return index;
                }
            }
            return POSITION_NONE;
        }
    };
}
