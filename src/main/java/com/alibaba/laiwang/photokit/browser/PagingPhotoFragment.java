/*
 * Full-screen pager that browses photos supplied page by page by a PagingPhotoObjectsFetcher taken
 * from the arguments. onCreate requests the first page. Its result fills photoHolders and wires
 * the pager in setupViews, and after 500 ms a check fetches the older or newer page when the shown
 * photo sits at either end. Later pages are prepended or appended on the main thread, and after a
 * prepend the pager position is shifted so the same photo stays on screen. photoHolders backs the
 * adapter. currentIndex is the photo being shown (-1 for none), pendingIndex is the last preload
 * target and lastIndex is the position to select, and page views are recycled through viewPool.
 */
package com.alibaba.laiwang.photokit.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import taurus.ActivityUtil;
import taurus.ImageUrlResizer;
import taurus.Logger4;
import taurus.MainThreadHandler;
import taurus.PhotoItem;
import taurus.PhotoObjectsPage;
import taurus.PhotoStatsReporter;
import taurus.R;
import taurus.StringJoiner;

public class PagingPhotoFragment extends BaseBrowserFragment implements View.OnClickListener {
    private static final String TAG = PagingPhotoFragment.class.getSimpleName();

    /**
     * Read in onCreate; when it is null no page is ever requested and the pager stays empty.
     */
    private PagingPhotoObjectsFetcher fetcher;

    /**
     * Reads photoHolders directly, so every change to that list must be followed by
     * notifyDataSetChanged before the pager touches it again.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return photoHolders.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // An object found in photoHolders keeps its current index; anything else returns
            // POSITION_NONE, which lets the pager destroy and re-create that page after
            // notifyDataSetChanged.
            if (object instanceof PhotoHolder) {
                int index = photoHolders.indexOf(object);
                if (index >= 0) {
                    return index;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View pagerView;
            ViewHolder viewHolder;
            // Reuses a pooled page view together with the ViewHolder stored in its tag; otherwise
            // it inflates a new view and stores a fresh holder as the tag, which destroyItem
            // relies on when recycling.
            if(viewPool.size()>0) {
                pagerView = viewPool.remove();
                viewHolder=(ViewHolder)pagerView.getTag();
            }else{
                pagerView = View.inflate(getActivity(), R.layout.pic_gallery_pager, null);
                viewHolder = new ViewHolder(pagerView);
                pagerView.setTag(viewHolder);
            }
            container.addView(pagerView);
            PhotoHolder holder = photoHolders.get(position);
            viewHolder.bind(holder);
            if(viewHolder.getImageView()!=null){
                // The description uses a 1-based position: page 2 of 10 is formatted with 3 and
                // 10.
                viewHolder.getImageView().setContentDescription(String.format( getString(R.string.pulldown_index_text),(position+1), getCount() ) );
            }
            Logger4.debug(TAG, "instantiateItem:" + Logger4.stringOf(holder.getOriginUrl()) + "->" + Logger4.stringOf(holder.getBigUrl()));
            return pagerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View pagerView = (View) object;
            // The view is unbound before it goes back to the pool, so a reused view does not keep
            // the previous photo bound.
            if(pagerView.getTag()!=null&&pagerView.getTag() instanceof ViewHolder){
                ((ViewHolder)pagerView.getTag()).unbind();
            }
            container.removeView(pagerView);
            viewPool.add(pagerView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    public static PagingPhotoFragment newInstance(Bundle args) {
        PagingPhotoFragment fragment = new PagingPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Jumps without animation to the holder whose photo equals the "current_photo" argument, and
     * preloads only when that position differs from currentIndex. If nothing matches, the pager is
     * left alone.
     */
    public void selectCurrentPhoto(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        PhotoObject current = (PhotoObject) arguments.getSerializable("current_photo");
        // The argument goes through the same in-place URL rewrite as the loaded photos, so both
        // sides are compared after the same change.
        PhotoObject newCurrent = isBeforeBoundary(current);
        if(newCurrent==null){
            return;
        }
        final int size = photoHolders.size();
        for(int i=0;i<size;i++){
            PhotoHolder holder = photoHolders.get(i);
            if(holder!=null&&holder.photo!=null && newCurrent.equals(holder.photo)){
                lastIndex = i;
                if(lastIndex != currentIndex){
                    photoPager.setCurrentItem(lastIndex, false);
                    preloadAt(lastIndex);
                }else{
                    photoPager.setCurrentItem(lastIndex, false);
                }
                return ;
            }
        }
    }

    @Override
    public void setOriginalMode2(boolean isPicListEnabled) {
        this.isPicListEnabled = isPicListEnabled;
    }

    @Override
    public void setOriginEnabled(boolean isOriginEnabled) {
        this.isOriginEnabled = isOriginEnabled;
    }

    @Override
    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        // Start of the interval later reported as the load duration.
        final long startTime = SystemClock.elapsedRealtime();
        this.fetcher = (PagingPhotoObjectsFetcher) arguments.getSerializable("photoList_fetcher");
        if (fetcher == null) {
            return;
        }

        fetcher.fetchPhotoObjects(new com.alibaba.wukong.Callback<PhotoObjectsPage>() {

            @Override
            public void onProgress(PhotoObjectsPage data, int progress) {
                handleProgress(data, progress);
            }

            @Override
            public void onSuccess(PhotoObjectsPage data) {
                handleResult(data);
            }

            public void handleResult(PhotoObjectsPage data) {
                // A null page leaves the pager empty and reports nothing.
                if (data == null) {
                    return;
                }

                // Must run before setupViews, which does nothing while photoHolders is empty and
                // selects the lastIndex set here.
                loadPhotos(data.photos, data.startIndex);
                setupViews();

                long loadDuration = SystemClock.elapsedRealtime() - startTime;
                int photoSize = data.photos != null ? data.photos.length : 0;
                // The photo count is 0 when the page carries no array.
                PhotoStatsReporter.report(1, photoSize, loadDuration);
                Logger4.debug(TAG, StringJoiner.join("Image preview: ", String.valueOf(loadDuration)));

                // fetch neighbouring photos after a short delay
                MainThreadHandler.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed neighbour check is skipped once the activity is gone.
                        if(ActivityUtil.isActivityAlive(getActivity())){
                            maybeFetchPrevious();
                            maybeFetchNext();
                        }
                    }
                }, 500L);
            }

            public void handleProgress(PhotoObjectsPage data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {

            }
        });

        // Resetting to -1 makes the first onPageSelected count as the first selection and makes
        // preloadAt treat any index as new.
        currentIndex = -1;
        pendingIndex = -1;
    }

    private PhotoObject isBeforeBoundary(PhotoObject photo) {
        // hack the url
        if(photo!=null&&photo.url!=null){
            String [] arr = photo.url.split("/");
            if(arr.length>=3){
                if(ImageUrlResizer.getInstance().isValidHost(arr[2])==false&&TextUtils.isEmpty(photo.smallUrl)&&TextUtils.isEmpty(photo.bigUrl)&&TextUtils.isEmpty(photo.originUrl)){
                    photo.bigUrl = photo.url;
                    photo.picFlag = 0;
                    photo.url = null;
                }
            }
        }
        return photo;
    }

    /**
     * Replaces the whole list and skips null items. A startIndex of -1 keeps the previous
     * lastIndex.
     */
    private void loadPhotos(PhotoItem[] photos, int startIndex) {
        photoHolders.clear();
        if (photos == null) {
            return;
        }

        if (startIndex != -1) {
            this.lastIndex = startIndex;
        }

        for (PhotoItem item : photos) {
            if (item == null) {
                continue;
            }
            PhotoObject current = item.getPhoto();
            PhotoObject newCurrent = isBeforeBoundary(current);
            PhotoHolder holder = new PhotoHolder(newCurrent, item.getTag());
            photoHolders.add(holder);
        }
    }

    private void prependPhotos(PhotoItem[] photos) {
        if(photos==null || photos.length==0){
            return ;
        }
        int count = 0;
        // Walks backwards and inserts each item at 0, so the page keeps its order: for [a, b, c],
        // c goes in first, then b, then a, leaving a, b, c in front.
        for(int j=photos.length-1;j>=0;j--){
            PhotoItem item = photos[j];
            if (item == null) {
                continue;
            }
            PhotoObject current = item.getPhoto();
            PhotoObject newCurrent = isBeforeBoundary(current);
            PhotoHolder holder = new PhotoHolder(newCurrent, item.getTag());
            count++;
            photoHolders.add(0, holder);
        }
        pagerAdapter.notifyDataSetChanged();
        // Shifts the selection by the number of holders actually inserted, with null items
        // excluded. Five new photos while showing item 0 move the selection to item 5, the same
        // photo.
        lastIndex = photoPager.getCurrentItem()+count;
        photoPager.setCurrentItem(lastIndex, false);
        preloadAt(lastIndex);
    }

    /**
     * Appended holders sit after the current one, so the selected index stays valid and only a
     * notify is needed.
     */
    private void appendPhotos(PhotoItem[] photos) {
        if(photos==null || photos.length==0){
            return ;
        }
        for(PhotoItem item:photos){
            if (item == null) {
                continue;
            }
            PhotoObject current = item.getPhoto();
            PhotoObject newCurrent = isBeforeBoundary(current);
            PhotoHolder holder = new PhotoHolder(newCurrent, item.getTag());
            photoHolders.add(holder);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setupViews() {
        // Runs only with data, a pager and a live activity.
        if (photoHolders.size() > 0 && photoPager != null && getActivity() != null && !getActivity().isFinishing()) {
            // force refresh visibility
            refreshControlVisibility();

            picListView.setOnClickListener(this);
            picSaveView.setOnClickListener(this);
            markEditorView.setOnClickListener(this);
            if(likeView != null){
                likeView.setOnClickListener(this);
            }

            photoPager.setAdapter(pagerAdapter);
            photoPager.setOnPageChangeListener(new PhotoViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Both values are read before showPhotoAt changes currentIndex. Moving from 4
                    // to 3 gives goPrevious true.
                    final boolean firstTime= (currentIndex==-1);
                    final boolean goPrevious = position < getCurrentIndex();
                    showPhotoAt(position);
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(position);
                    }
                    // The first selection fetches nothing here; the delayed check posted after the
                    // first page covers both ends.
                    if(!firstTime){
                        if(goPrevious){
                            maybeFetchPrevious();
                        }else{
                            maybeFetchNext();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state){
                        // State 0 is the pager's idle state: the settled page is preloaded and the
                        // auto-hide timer restarts, while dragging or settling cancels auto-hide.
                        case 0:
                            preloadAt(photoPager.getCurrentItem());
                            scheduleAutoHide();
                            break;
                        default:
                            cancelAutoHide();
                            break;
                    }
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageScrollStateChanged(state);
                    }

                }
            });
            photoPager.setCurrentItem(lastIndex);
            //build-in case
            if(lastIndex==0){
                showPhotoAt(lastIndex);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(lastIndex);
                }
            }
            preloadAt(lastIndex);
        }
    }

    @Override
    public PhotoObject getSelectedPhoto() {
        if(currentIndex>=0&&currentIndex<photoHolders.size()) {
            PhotoHolder holder = photoHolders.get(currentIndex);
            if(holder!=null){
                photoHolders.remove(currentIndex);

                if(photoHolders.size()==0){
                    if(getActivity()!=null){
                        getActivity().finish();
                    }
                }else{
                    int index =currentIndex;
                    currentIndex = -1;
                    pendingIndex = -1;
                    pagerAdapter.notifyDataSetChanged();
                    // With 5 holders and index 4 removed, the size becomes 4, so only index 3 is
                    // preloaded and the pager's selection later sets currentIndex. Any other index
                    // shows the photo that slid into that slot.
                    if(index==photoHolders.size()){
                        preloadAt(index-1);
                    }else{
                        showPhotoAt(index);
                        preloadAt(index);
                    }

                    refreshControlVisibility();
                }
                // The removed holder stops preloading and drops its view only after the list and
                // pager have been updated.
                holder.cancelPreload();
                holder.releaseViewHolder();
                return holder.photo;
            }
        }
        return null;
    }



    @Override
    public void onDestroy() {
        // Every holder cancels its preload and releases its view before the fragment is torn down.
        int size = photoHolders.size();
        for(int i=0;i<size;i++){
            PhotoHolder holder = photoHolders.get(i);
            holder.cancelPreload();
            holder.releaseViewHolder();
        }
        super.onDestroy();
    }

    @Override
    public void loadPhotoAt(int index, boolean showToast) {
        // Despite the name, this saves the picture held at index.
        PhotoHolder holder = photoHolders.get(index);
        if (holder != null) {
            holder.savePicture(showToast);
        }
    }

    @Override
    public void downloadPhotoAt(final int index, boolean showToast, com.alibaba.wukong.Callback<String> callback) {
        PhotoHolder holder = photoHolders.get(index);
        if (holder != null) {
            holder.downloadPicture(showToast, callback);
        }
    }

    @Override
    public Bitmap getBitmapAt(int index) {
        PhotoHolder photoHolder = photoHolders.get(index);
        if (photoHolder != null) {
            return photoHolder.captureBitmap();
        }
        return null;
    }

    @Override
    public Object getDataSource() {
        return null;
    }


    @Override
    public String getPhotoUrlAt(int index) {
        PhotoHolder photoHolder = photoHolders.get(index);
        if (photoHolder != null) {
            return photoHolder.getOriginUrl();
        }
        return null;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public Object getExtra() {
        // Returns the tag that came with the PhotoItem when the holder was built.
        PhotoHolder holder = photoHolders.get(currentIndex);
        if(holder!=null){
            return holder.getTag();
        }
        return null;
    }

    @Override
    protected void showPhotoAt(int index) {
        // Selecting the index already shown is a no-op, so holders are not toggled twice.
        if(currentIndex==index){
            return;
        }
        // The previous holder is deactivated only when its index is still inside the list.
        if(currentIndex>=0&&currentIndex<photoHolders.size()) {
            PhotoHolder currentHolder = photoHolders.get(currentIndex);
            if(currentHolder!=null){
                Logger4.debug(TAG, currentIndex + "setMainPager:" + false);
                currentHolder.setActive(false);
            }
        }
        currentIndex = index;
        PhotoHolder currentHolder = photoHolders.get(currentIndex);
        if(currentHolder!=null){
            Logger4.debug(TAG, currentIndex + "setMainPager:" + true);
            currentHolder.setActive(true);
        }
        scheduleAutoHide();
        refreshControlVisibility();
    }

    @Override
    protected void preloadAt(int index) {
        // Only records the target; the holder that was pending before gets resetImage, and
        // repeating the same index does nothing.
        if(pendingIndex==index){
            return;
        }
        if(pendingIndex>=0&&pendingIndex<photoHolders.size()){
            PhotoHolder pendingPhotoHolder = photoHolders.get(pendingIndex);
            if(pendingPhotoHolder!=null){
                pendingPhotoHolder.resetImage();
            }
        }
        pendingIndex = index;
    }

    private void notifyItemClick(View v){
        if(pageListener!=null&&currentIndex>=0&&currentIndex<photoHolders.size()) {
            PhotoHolder holder = photoHolders.get(currentIndex);
            if (holder != null) {
                pageListener.onItemAction(v, currentIndex, holder.photo);
            }
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pic_save) {
            notifyItemClick(v);
            // The save button hides itself after reporting the click.
            v.setVisibility(View.GONE);
        }else if(id == R.id.iv_pic_list){
            notifyItemClick(v);
        }else if(id == R.id.iv_emotion_like){
            notifyItemClick(v);
        }
    }

    private void maybeFetchPrevious(){
        final int index = getCurrentIndex();
        // True only at index 0, the first loaded photo.
        if (index >= 0&& index<1) {
            fetchPrevious();
        }
    }
    private void maybeFetchNext(){
        final int index = getCurrentIndex();
        // True only at the last index: with 10 holders, index 9 fetches. With an empty list and
        // currentIndex -1, both tests pass and a next page is requested.
        if(index<photoHolders.size()&&index>=photoHolders.size()-1){
            fetchNext();
        }
    }

    private void fetchPrevious() {
        if (fetcher != null) {
            fetcher.fetchPrePhotoObjects(new com.alibaba.wukong.Callback<PhotoObjectsPage>() {
                @Override
                public void onProgress(PhotoObjectsPage data, int progress) {
                    handleProgress(data, progress);
                }

                @Override
                public void onSuccess(PhotoObjectsPage data) {
                    handleResult(data);
                }

                public void handleResult(final PhotoObjectsPage data) {
                    if(data==null){
                        return;
                    }

                    // The result is applied on the main thread because prependPhotos changes the
                    // list and the pager.
                    MainThreadHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            prependPhotos(data.photos);
                        }
                    });
                }

                public void handleProgress(PhotoObjectsPage data, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    // A failed fetch is only logged; the list stays as it was.
                    Logger4.error(TAG, StringJoiner.join("fetchPreFailed, code:", code, ", reason:", reason));
                }
            });
        }
    }
    private void fetchNext() {
        if (fetcher != null) {
            fetcher.fetchNextPhotoObjects(new com.alibaba.wukong.Callback<PhotoObjectsPage>() {
                @Override
                public void onProgress(PhotoObjectsPage data, int progress) {
                    handleProgress(data, progress);
                }

                @Override
                public void onSuccess(PhotoObjectsPage data) {
                    handleResult(data);
                }

                public void handleResult(final PhotoObjectsPage data) {
                    if(data==null){
                        return;
                    }
                    // Appending is posted to the main thread for the same reason as the prepend.
                    MainThreadHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            appendPhotos(data.photos);
                        }
                    });
                }

                public void handleProgress(PhotoObjectsPage data, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    Logger4.error(TAG, StringJoiner.join("fetchNextFailed, code:", code, ", reason:", reason));
                }
            });
        }
    }
}
