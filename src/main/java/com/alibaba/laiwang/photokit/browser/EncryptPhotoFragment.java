/*
 * Shows a swipeable pager of chat image messages. Messages whose content type is 203 take this
 * fragment's own loading path, and other messages fall back to the inherited photo holder
 * behaviour. onCreate reads the current message and a serialized fetcher from the arguments, then
 * gets the full list either straight from the fetcher's callback or after first showing the
 * current message alone. Either way, buildPages turns the messages into EncryptPhotoPage holders
 * in photoHolders, and setupViews attaches the pager adapter, which binds pooled page views to
 * those holders. showPhotoAt and preloadAt track currentIndex and pendingIndex, and load
 * statistics are recorded under "LoadThumb" with the key in extraTag.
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

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.impl.statistics.unify.StepNames;
import com.alibaba.doraemon.utils.CallbackUtils;
import android.graphics.BitmapFactory;
import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.davemorrissey.labs.subscaleview.GestureImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import taurus.AppConfig;
import taurus.ImageConfig;
import taurus.DownloadHelper;
import taurus.ImageLoader2;
import taurus.PhotoStatsReporter;
import taurus.ActivityUtil;
import taurus.FileNameUtils;
import taurus.FeatureSwitch;
import taurus.FileTypeUtils;
import taurus.MainThreadHandler;
import taurus.Logger4;
import taurus.StringJoiner;
import taurus.R;

public class EncryptPhotoFragment extends BaseBrowserFragment implements View.OnClickListener{
	/**
	 * Messages backing the pages. The async path first sets this to a one-element list holding
	 * currentMessage, then replaces it when the fetch succeeds; getItemPosition searches it.
	 */
	private List<Message> messages;
    //current message to show
    protected Message currentMessage;
    
    /**
     * Deserialized from the arguments under "photoList_fetcher" and may be null. When it is null,
     * the direct path builds no pages, and buildPages adds a null holder for any message that is
     * not type 203.
     */
    private EncryptPhotoObjectsFetcher photoFetcher;
    
    /**
     * Set just before the background fetch starts; onSuccess measures against it so results are
     * not applied until at least 300 ms later.
     */
    private long fetchStartTime;
    /**
     * Read once when the fragment is constructed. When true, resolveStatus rewrites a stored
     * "thumbnail" getting type to "origin" before it asks for the URL.
     */
    private boolean thumbnailEnabled = FeatureSwitch.isEncryptImageOriginEnabled();

    /**
     * Page count follows photoHolders, and page views are recycled through viewPool instead of
     * being inflated again.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return photoHolders != null ? photoHolders.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // The object passed in is the page view returned by instantiateItem. When it is not
            // found in messages, POSITION_NONE makes ViewPager drop and re-create that page on
            // notifyDataSetChanged, which getSelectedPhoto calls after removing a page.
            if (object != null && messages != null) {
                int index = messages.indexOf(object);
                if (index >= 0) {
                    return index;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            ViewHolder holder;
            // Reuse a recycled page view if there is one
            if (viewPool.size() > 0) {
                // A pooled view keeps its ViewHolder as its tag, so it is taken back from the tag
                // rather than created again.
                view = viewPool.remove();
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(getActivity(), R.layout.pic_gallery_pager, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            container.addView(view);
            holder.bind(photoHolders.get(position));
            if (holder.getImageView() != null) {
                // The description uses a 1-based position and the total page count; for example,
                // position 2 of 5 pages gives the arguments 3 and 5.
                holder.getImageView().setContentDescription(String.format(getString(R.string.pulldown_index_text),
                        Integer.valueOf(position + 1), Integer.valueOf(getCount())));
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Unbinds the holder before pooling the view, so a reused view never carries the
            // previous page's listeners or image. The tag check skips views that have no holder.
            View view = (View) object;
            if (view.getTag() != null && view.getTag() instanceof ViewHolder) {
                ((ViewHolder) view.getTag()).unbind();
            }
            container.removeView(view);
            viewPool.add(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page's key and its view are the
            // same object.
            return view == object;
        }
    };

    /**
     * Receives decodeImageInfo's result on its worker thread. The info may be null when neither
     * the file branch nor the cache branch could read the image.
     */
    interface ImageDecodeCallback{
    	void onImageInfoReady(ImageInfo info);
    }
    
    /**
     * Byte length and pixel size of an image as filled in by decodeImageInfo. The origin display
     * path uses them to skip huge images and to choose the minimum scale type.
     */
    class ImageInfo {
        long length;
        ImageLoader2.ImageSize size;

        private ImageInfo() {}
    }

    /**
     * Creates a new instance with the given arguments.
     */
    public static EncryptPhotoFragment newInstance(Bundle arguments) {
        // The bundle is expected to hold the current Message under "current_photo" and the fetcher
        // under "photoList_fetcher"; onCreate and selectPhotoFromBundle read those keys.
        EncryptPhotoFragment instance = new EncryptPhotoFragment();
        instance.setArguments(arguments);
        return instance;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Bundle args = getArguments();
        // Without arguments, no pages are built and the index fields keep their earlier values.
        if (args == null) {
            return;
        }

        // Taken before any fetching, so the elapsed times reported later cover the fetch through
        // to page setup.
        final long startTime = SystemClock.elapsedRealtime();
        // Get current message
        currentMessage = (Message)args.getSerializable("current_photo");
        // createStatKey also starts the "LoadThumb" flow. It has to run before any error is
        // reported against extraTag.
        extraTag = createStatKey(currentMessage);

        // Get photo list fetcher
        photoFetcher = (EncryptPhotoObjectsFetcher) args
                .getSerializable("photoList_fetcher");
        // A settings switch picks between the two paths. The async path shows the current message
        // at once; the direct path shows nothing until the fetcher's onSuccess arrives.
        if (AppConfig.getInstance().getSettings().isAsyncPhotoFetchEnabled()) {
            startFetchPhotos(args, startTime);
        } else {
            if (photoFetcher != null) {
                photoFetcher.fetchPhotoObjects(new Callback() {

                    @Override
                    public void onProgress(Object data, int progress) {
                        List<Message> messages = (List<Message>)data;
                        handleProgress(messages, progress);
                    }

                    private void handleProgress(List<Message> messages, int progress) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        List<Message> messages = (List<Message>)data;
                        handleMessages(messages);
                    }

                    // A null or empty list leaves the pager as it was. Otherwise the list replaces
                    // messages, the pages are rebuilt and the views are set up; setupViews itself
                    // returns early if the pager view or the activity is gone.
                    private void handleMessages(final List<Message> messages) {
                        if (messages == null || messages.size() <= 0) {
                            return;
                        }
                        EncryptPhotoFragment.this.messages = messages;
                        buildPages(messages, currentMessage);
                        setupViews();

                        final long elapsed = SystemClock.elapsedRealtime() - startTime;
                        // Reports the number of fetched messages and the milliseconds since
                        // startTime.
                        PhotoStatsReporter.report(0, messages.size(), elapsed);
                        Logger4.d("EncryptPhotoFragment", StringJoiner.join("Encrypt image preview: ", String.valueOf(elapsed)));
                    }

                    @Override
                    public void onException(String code, String info) {
                        // A fetch failure is only recorded in the statistics for extraTag; this
                        // path shows nothing to the user.
                        FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", extraTag).error(StepNames.CustomError.FETCH_PHOTO_OBJECTS.getErrorCode(), info);
                    }

                });
            }
        }

        // -1 never matches a real index, so the first showPhotoAt and preloadAt calls are not
        // skipped by their same-index guards.
        currentIndex = -1;
        pendingIndex = -1;

    }

    /**
     * Builds a one-page list from currentMessage right away, then fetches the full list on the
     * "BrowserFragment" thread. If currentMessage is null, the one-element list holds null and
     * buildPages adds no page for it.
     */
    private void startFetchPhotos(Bundle args, final long startTime) {
        messages = Arrays.asList(currentMessage);
        buildPages(messages, currentMessage);
        fetchStartTime = SystemClock.elapsedRealtime();
        ActivityUtil.getThread("BrowserFragment").start("fetch", new Runnable() {
            @Override
            public void run() {
                if (photoFetcher == null) {
                    return;
                }
                photoFetcher.fetchPhotoObjects(new Callback() {

                    @Override
                    public void onProgress(Object data, int progress) {
                        List<Message> messages = (List<Message>)data;
                        handleProgress(messages, progress);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        final List<Message> messages = (List<Message>)data;
                        // Results that arrive early are posted to the main thread for the
                        // remaining time; for example, 120 ms elapsed gives a 180 ms delay.
                        // Results arriving at 300 ms or later are applied directly on the thread
                        // that delivers them.
                        final long elapsed = SystemClock.elapsedRealtime() - fetchStartTime;
                        if (elapsed < 300) {
                            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    applyMessages(messages);
                                }
                            }, (300 - elapsed));
                        }else {
                            applyMessages(messages);
                        }
                    }

                    private void handleProgress(List<Message> messages, int progress) {

                    }

                    private void handleMessages(List<Message> messages) {
                        // The fetch can finish after the activity has closed, so the pages are
                        // only rebuilt while the activity is still alive. An empty result keeps
                        // the single-page list.
                        if (getActivity() == null || getActivity().isFinishing() || messages == null || messages.size() <= 0) {
                            return;
                        }
                        EncryptPhotoFragment.this.messages = messages;
                        // The page list is replaced, so both indices go back to -1. Without this,
                        // showPhotoAt and preloadAt would skip an index that matches the old
                        // values.
                        currentIndex = -1;
                        pendingIndex = -1;

                        buildPages(messages, currentMessage);
                        setupViews();

                        // Measured from onCreate's startTime, not fetchStartTime, so this figure
                        // includes the initial single-page setup and any 300 ms hold-back.
                        final long elapsed = SystemClock.elapsedRealtime() - startTime;
                        PhotoStatsReporter.report(0, messages.size(), elapsed);
                        Logger4.d("EncryptPhotoFragment", StringJoiner.join("Encrypt image preview: ", String.valueOf(elapsed)));

                    }

                    @Override
                    public void onException(String code, String info) {
                        FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", extraTag).error(StepNames.CustomError.FETCH_PHOTO_OBJECTS.getErrorCode(), info);
                    }

                    private void applyMessages(final List<Message> messages) {
                        handleMessages(messages);
                    }

                });
            }
        });
    }

    /**
     * Without a conversation the key is the message id alone; otherwise it is the combined key of
     * message id and conversation id. It starts the "LoadThumb" flow at step "1" and sets its sub
     * type. A null message gives a null key and starts no flow.
     */
    private String createStatKey(Message message) {
        if(message == null){
            return null;
        }

        Conversation conversation = message.conversation();
        String key;
        if(conversation == null){
            key = String.valueOf(message.messageId());
        }else{
            key = FullFlowStatisticsManager.getCombineKey(message.messageId(), conversation.conversationId());
        }
        FullFlowStatisticsManager.getInstance().start("LoadThumb", key).startStep("1");
        FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", key).getFullFlowUnifyStatisticsModel().subType = "encrypt-im-big";
        return key;
    }
    
    @Override
    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }
    
    @Override
    public void setOriginalMode2(boolean b) {
        this.isPicListEnabled = b;
    }
    
    @Override
    public void setOriginEnabled(boolean enable) {
        this.isOriginEnabled = enable;
    }
    
    /**
     * Scans the pages for the bundle's message by message id, skipping null holders and pages
     * without a message. When no page matches, nothing changes.
     */
    public void selectPhotoFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        
        final Message message = (Message)bundle.getSerializable("current_photo");
        if (message == null) {
            return;
        }

        int idx = 0;
        final int size = photoHolders.size();
        while (idx < size) {
            // Every non-null entry that buildPages creates is an EncryptPhotoPage, so this cast
            // holds for the list it built.
            EncryptPhotoPage holder = (EncryptPhotoPage)photoHolders.get(idx);
            if (holder == null || holder.message == null) {
                idx++;
                continue;
            }

            // Jump to the page of this message
            if (message.messageId() == holder.message.messageId()) {
                lastIndex = idx;
                // setCurrentItem with false jumps without animation. The preload marker only moves
                // when the target differs from the shown page.
                if (lastIndex != currentIndex) {
                    photoPager.setCurrentItem(lastIndex, false);
                    preloadAt(lastIndex);
                } else {
                    photoPager.setCurrentItem(lastIndex, false);
                }

                return;
            }

            idx++;
        }
    }
    
    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }
    
    @Override
    public Object getDataSource() {
        // currentIndex is used directly as the list index, so a page must be showing. The returned
        // object is that page's Message.
        EncryptPhotoPage page = (EncryptPhotoPage)photoHolders.get(currentIndex);
        return page != null ? page.startOriginDownload() : null;
    }
    
    @Override
    public void loadPhotoAt(int index, boolean isOrigin) {
        // Delegates to the holder's savePicture. For type-203 pages that saves from imageKey, and
        // it does nothing until the URL has been resolved.
        PhotoHolder holder = photoHolders.get(index);
        if (holder != null) {
            holder.savePicture(isOrigin);
        }
    }
    
    @Override
    public void downloadPhotoAt(int index, boolean isOrigin, Callback<String> callback) {
        // Same lookup as loadPhotoAt, but the callback receives the download result instead of a
        // toast.
        PhotoHolder holder = photoHolders.get(index);
        if (holder != null) {
            holder.downloadPicture(isOrigin, callback);
        }
    }
    
    @Override
    public PhotoObject getSelectedPhoto() {
        // Removes the current page, finishes the activity when no pages are left, and otherwise
        // refreshes the pager around the gap. It returns null in every case.
        if (currentIndex >= 0 && currentIndex < photoHolders.size()) {
        	final EncryptPhotoPage page = (EncryptPhotoPage)photoHolders.get(currentIndex);
            if (page != null) {
                photoHolders.remove(currentIndex);
                
                if (photoHolders.size() == 0) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // idx keeps the removed position. The indices are cleared so showPhotoAt(idx)
                    // is not skipped even though idx equals the old currentIndex. Example:
                    // removing B from A,B,C at index 1 gives idx 1 < size 2, so C is shown.
                    // Removing C at index 2 gives idx 2 == size 2, so only preloadAt(1) runs.
                    int idx = currentIndex;
                    currentIndex = -1;
                    pendingIndex = -1;
                    
                    pagerAdapter.notifyDataSetChanged();

                    if (idx == photoHolders.size()) {
                        preloadAt(idx - 1);
                    } else {
                        showPhotoAt(idx);
                        preloadAt(idx);
                    }
                    
                    refreshControlVisibility();
                }

                // The removed page's pending fetch is cancelled and its view holder released once
                // the pager no longer refers to it.
                page.cancelPreload();
				page.releaseViewHolder();
            }
        }

        return null;
    }
    
    @Override
    public Bitmap getBitmapAt(int index) {
        Bitmap bitmap = null;
        final PhotoHolder holder = photoHolders.get(index);
        if (holder != null) {
            bitmap = holder.captureBitmap();
        }
        
        return bitmap;
    }
    
    @Override
    protected void setupViews() {
        // Nothing is wired until there are pages and a pager view. The sync callback and the async
        // refresh may call this before either exists.
        if (photoHolders.size() <= 0 || photoPager == null) {
            return;
        }

        // Should check view if has been destroyed
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        
        refreshControlVisibility();
        // Every one of these control views routes to onClick, which forwards the view to the page
        // listener.
        picListView.setOnClickListener(this);
        picSaveView.setOnClickListener(this);
        markEditorView.setOnClickListener(this);
        if (likeView != null) {
            likeView.setOnClickListener(this);
        }
        
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(new PhotoViewPager.PageChangeListener() {
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
            
            @Override
            public void onPageSelected(int position) {
                // Activating the page makes a type-203 page attach its listeners and reload its
                // image.
                showPhotoAt(position);
                
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                // Preloading and auto-hide happen only once scrolling settles, and any drag or
                // settle cancels auto-hide.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    preloadAt(photoPager.getCurrentItem());
                    scheduleAutoHide();
                } else {
                    cancelAutoHide();
                }
                
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
            
        });
        
        // ViewPager only reports onPageSelected when the item changes, and a freshly adapted pager
        // already sits on item 0. Page 0 is therefore shown and forwarded explicitly.
        photoPager.setCurrentItem(lastIndex);
        if (lastIndex == 0) {
            showPhotoAt(lastIndex);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(lastIndex);
            }
        }

        preloadAt(lastIndex);
    }
    
    /**
     * Show photo at index
     */
    @Override
    protected void showPhotoAt(int index) {
        // Repeating the shown index does nothing. Otherwise the previous page is deactivated if
        // its index is still in range, and the new index must be a valid position in photoHolders.
        if (currentIndex == index) {
            return;
        }
        
        if (currentIndex >= 0 && currentIndex < photoHolders.size()) {
        	PhotoHolder page = photoHolders.get(currentIndex);
            if (page != null) {
            	Logger4.d("EncryptPhotoFragment", currentIndex + "setMainPager:false");
            	page.setActive(false);
            }
        }
        
        currentIndex = index;
        
        PhotoHolder holder = photoHolders.get(index);
        if (holder != null) {
        	Logger4.d("EncryptPhotoFragment", index + "setMainPager:true");
            holder.setActive(true);
        }

        // Each page change restarts the auto-hide timer and refreshes which controls are shown.
        scheduleAutoHide();
        refreshControlVisibility();
    }
    
    @Override
    protected void preloadAt(int index) {
        // Only bookkeeping: resets the image of the previously pending holder and records the new
        // index. Example: pendingIndex 2 and preloadAt(3) resets holder 2. For type-203 pages
        // resetImage does nothing.
        if (pendingIndex == index) {
            return;
        }
        
        if (pendingIndex >= 0 && pendingIndex < photoHolders.size()) {
            PhotoHolder holder = photoHolders.get(pendingIndex);
            if (holder != null) {
                holder.resetImage();
            }
        }
        
        pendingIndex = index;
    }
    
    /**
     * Rebuilds photoHolders from scratch with one entry per non-null message. A message that is
     * neither type 203 nor backed by a fetcher gets a null entry. lastIndex becomes the message's
     * position in the list, matched by message id when the target has no conversation and by
     * equals otherwise. If nothing matches, lastIndex keeps its old value.
     */
    private void buildPages(List<Message> messages, Message message) {
        photoHolders.clear();
        if (messages != null && messages.size() > 0) {
            PhotoHolder holder = null;
            Message msg = null;
            int idx = 0;
            while(idx < messages.size()) {
                msg = messages.get(idx);
                if (msg == null) {
                    idx++;
                    continue;
                }
                
                holder = null;
                if (isEncryptImage(msg)) {
                    // Type-203 pages start without a photo object; their image comes later from
                    // resolveStatus.
                    holder = new EncryptPhotoPage(msg, null);
                } else if(photoFetcher != null){
					PhotoObject photoObject = photoFetcher.getPhotoObject(msg, null);
					holder = new EncryptPhotoPage(msg, photoObject);
				}

                photoHolders.add(holder);
                if (message != null) {
                    if (message.conversation() == null) {
                        if (msg.messageId() == message.messageId()) {
                            lastIndex = idx;
                        }
                    } else if (message.equals(msg)) {
                        lastIndex = idx;
                    }
                }
                
                idx++;
            }
        }
    }
    
    /**
     * Forwards a control click with the current index and no extra data, and only when a non-null
     * page is showing.
     */
    private void notifyPhotoClick(View view) {
        if (pageListener != null && currentIndex >= 0 && currentIndex < photoHolders.size()) {
            EncryptPhotoPage holder = (EncryptPhotoPage)photoHolders.get(currentIndex);
            if (holder != null) {
                pageListener.onItemAction(view, currentIndex, null);
            }
        }
    }

    /**
     * Hides the origin-download and downloading labels; setActive calls it each time a type-203
     * page's selection state changes.
     */
    private void isFullFlowEnabled() {
        downloadOriginText.setVisibility(View.GONE);
        downloadingText.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_pic_save) {
            notifyPhotoClick(v);
            // The save control hides itself after forwarding its click.
            v.setVisibility(View.GONE);
        } else if (id == R.id.iv_pic_list) {
            notifyPhotoClick(v);
        } else if (id == R.id.iv_emotion_like) {
            notifyPhotoClick(v);
        } else if (id == R.id.iv_emotion_open_mark_editor) {
            notifyPhotoClick(v);
        }
    }

    /**
     * Content type 203 selects this fragment's own paths in EncryptPhotoPage. Missing content
     * counts as false, but the message itself must not be null.
     */
    private boolean isEncryptImage(Message message) {
        MessageContent content = message.messageContent();
        return content != null && 203 == content.type();
    }
    
    /**
     * Reads the byte length and pixel size of an image on a single-thread pool at immediate
     * priority. Local files are measured directly, and "cache:" keys are read from the image cache
     * with a bounds-only decode. The callback runs on that worker thread and gets null when
     * neither branch filled in the info. A null image service or an empty URL returns before the
     * callback is ever called.
     */
    private void decodeImageInfo(final String url, final ImageMagician imageMagician, final ImageDecodeCallback callback) {
        if (imageMagician == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Decode on a worker thread
        ActivityUtil.getThreadPool("EncryptPhotoFragment", 1, Priority.IMMEDIATE).start(new Runnable() {

            @Override
            public void run() {
                ImageInfo info = null;
                // File image info decode
                if (FileNameUtils.isFilePath(url)) {
                    File file = new File(url);
                    if (file.exists()) {
                        info = new ImageInfo();
                        info.length = file.length();
                        info.size = ImageUtils.getImageSize(file);
                    }
                }

                // Cache image decode
                if (url.startsWith("cache:")) {
                    ImageInputStream imageInputStream = imageMagician.getImageCache(url);
                    if (imageInputStream != null) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Bounds-only decoding fills in outWidth and outHeight without
                            // allocating pixel memory.
                            options.inJustDecodeBounds = true;
                            BitmapsFactory.decodeStream(imageInputStream, options);

                            info = new ImageInfo();
                            // If length() throws after the bounds decode, info stays set but its
                            // size is null, and the callback treats it as unknown.
                            info.length = imageInputStream.length();
                            info.size = new ImageLoader2.ImageSize(options.outWidth, options.outHeight);
                        } catch (IOException ex) {
                            Logger4.e("EncryptPhotoFragment", StringJoiner.join("Decode cache image exp: ", ex.getMessage()));
                        } finally {
                            // The cache stream is closed whether or not decoding succeeded.
                            try {
                                imageInputStream.close();
                            } catch (IOException ex) {
                                Logger4.e("EncryptPhotoFragment", StringJoiner.join("Close cache image exp: ", ex.getMessage()));
                            }
                        }
                    }
                }
                
                if (callback != null) {
                    callback.onImageInfoReady(info);
                }
            };

        });
        
    }
    
    /**
     * Photo holder
     */
    class EncryptPhotoPage extends PhotoHolder implements View.OnClickListener, View.OnLongClickListener, ImageEventListener {

        /**
         * The URL or cache key last obtained from getPhotoUrl, and empty before that. savePicture,
         * downloadPicture and captureBitmap depend on it for type-203 pages.
         */
        private String imageKey;

    	EncryptPhotoPage(Message message, PhotoObject photoObject) {
			// The message goes in this class's own private field declared at the end of the class,
			// which every isEncryptImage check reads.
			super(photoObject, null);

			this.message = message;
		}

        /**
         * Type-203 binding: binding the same holder again is ignored so the URL request is not
         * repeated. Otherwise the page sets up swipe, background and listeners, starts URL
         * resolution, and loads by message id.
         */
        @Override
		public void bindViewHolder(ViewHolder holder) {
        	// Encrypt message
        	if(!isEncryptImage(message)){
        		super.bindViewHolder(holder);
        		return;
        	}
        	
        	if(viewHolder == holder){
        		return;
        	}
        	
        	super.viewHolder = holder;
        	
        	// Setup swipe
        	setupSwipe();
            applyBackground();
        	
        	// Setup click listener
        	applyClickListeners();
        	
        	// Resolve file status
        	resolveStatus();
            // A null message passes 0, and loadImageById's fallback then also finds no message, so
            // 0 is passed on.
            loadImageById(message == null ? 0 :message.messageId());
        	
        	return;
        }
        
        /**
         * An unbind for a holder other than the current one is ignored, so a late unbind after a
         * rebind cannot clear the new view.
         */
        @Override
		public void unbindViewHolder(ViewHolder holder) {
            // Encrypt message
            if(!isEncryptImage(message)){
                super.unbindViewHolder(holder);
                return;
            }

            // Is unbind alive
            if (holder != super.viewHolder) {
                return;
            }

            // Clear swipe
            clearSwipe();
            if (super.viewHolder != null) {
                super.viewHolder.getImageView().setOnImageEventListener(null);
                super.viewHolder.getImageView().recycle();
                super.viewHolder.getLoadingView().setVisibility(View.GONE);

                // Clear image
                clearImage((ImageMagician)Doraemon.getArtifact("IMAGE"));
            }
            
            super.viewHolder = null;
        }

    	/**
    	 * For other messages, after the inherited activation, the statistics key is aliased to the
    	 * small URL if there is one, otherwise to the big URL. This is skipped when there is no
    	 * conversation or no URL. For type-203 pages a repeated state is ignored.
    	 */
    	@Override
    	public void setActive(boolean active) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.setActive(active);

        		// Set target url
                String url = getBigUrl();
                String thumbnailUrl = getSmallUrl();
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    url = thumbnailUrl;
                }

                // Set statistic url
                if (message == null || (message.conversation() == null || TextUtils.isEmpty(url))) {
                    return;
                }

                FullFlowStatisticsManager.getInstance().bindAlias("LoadThumb", FullFlowStatisticsManager.getCombineKey(this.message.messageId(), message.conversation().conversationId()), url);
        		return;
        	}

            if (isSelected == active) {
                return;
            }
            
            isSelected = active;
            isFullFlowEnabled();
            // Listeners only attach when the page is selected and bound, so deactivation does not
            // detach them here.
            applyClickListeners();
            loadImageById( message == null ? 0 : message.messageId());
    	}
    	
    	/**
    	 * For type-203 pages the image is saved from imageKey, and saveCallback toasts the
    	 * outcome.
    	 */
    	@Override
    	public void savePicture(boolean isPicListEnabled) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.savePicture(isPicListEnabled);
        		return;
        	}
    		
            // Downloaded message, and save it
            if (!TextUtils.isEmpty(imageKey)) {
            	DownloadHelper.getInstance().saveImage(imageKey, null, null, saveCallback);
            }
    	}
    	
    	@Override
    	public void downloadPicture(boolean isPicListEnabled, final Callback<String> callback) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.downloadPicture(isPicListEnabled, callback);
        		return;
        	}
        	
            // Downloaded message, and save it
            if (!TextUtils.isEmpty(imageKey)) {
                String dirPath = null;
                // The cache directory is used only when the setting is on; otherwise null is
                // passed as the directory.
                if (AppConfig.getInstance().getSettings().isCacheDirSaveEnabled()) {
                    dirPath = getCacheDirPath();
                }

                DownloadHelper.getInstance().saveImage(imageKey, dirPath, null, callback);
            }
    	}

    	@Override
    	public Bitmap captureBitmap() {
        	// The main-thread check keeps full decoding off the UI thread; without a resolved key
        	// there is nothing to open.
        	if(isOnMainThread() || TextUtils.isEmpty(imageKey)){
        		return super.captureBitmap();
        	}
        	
    		InputStream is = null;
    		try {
    			// 1.nativePath
				if(FileNameUtils.isNativePath(imageKey)) {
					is = ImageUtils.openInputStream(imageKey);
				}
				else {
				// 2.cacheKey
					ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
					is = imageMagician.getImageCache(imageKey);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    		

    		Bitmap bitmap = null;
    		if(is != null){
    			try {
					// Full decode with no options, so the returned bitmap is the image at its
					// stored size. The stream is closed afterwards in every case.
					bitmap = BitmapsFactory.decodeStream(is, null);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
    		}
    		
    		return bitmap;
    	}
    	
    	@Override
    	public String getOriginUrl() {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		return super.getOriginUrl();
        	}
        	
        	// Type-203 pages expose no origin URL.
        	return null;
    	}
    	
    	@Override
    	public void resetImage() {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.resetImage();
        		return;
        	}
    	}
    	
    	@Override
    	public void cancelPreload() {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.cancelPreload();
        		return;
        	}

            // Cancels any pending fetcher request for this message when the page is removed.
            if(photoFetcher != null){
            	photoFetcher.cancelGet(message);
            }
    	}
    	
    	@Override
    	public void releaseViewHolder() {
            super.releaseViewHolder();
    	}
    	
    	@Override
        public void onClick(View v) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.onClick(v);
        		return;
        	}
        	
            // A tap on the photo toggles the controls when there is no close interceptor or the
            // interceptor claims the tap. Otherwise it finishes the activity.
            if (v.getId() == R.id.photo_page_view) {
            	if (closeInterceptor == null || closeInterceptor.intercept()) {
            		toggleControls();
            		return;
            	}
            	
            	if (getActivity() != null) {
                    getActivity().finish();
                }
            }
    	}
    	
    	@Override
        public boolean onLongClick(View v) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.onLongClick(v);
        		return false;
        	}
        	
            // Only the selected page reports a photo object, built from its message and current
            // imageKey. Returning false leaves the long press unconsumed.
            if (isSelected && pageListener != null) {
            	if(photoFetcher != null){
            		pageListener.onPhotoChanged(photoFetcher.getPhotoObject(message, imageKey));
	            }
            }
            
            return false;
        }

    	/**
    	 * Image events from the gesture view only matter to the inherited path; type-203 pages
    	 * ignore them.
    	 */
    	@Override
        public void onError(int errorCode, String errorDescription, String url, View source) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.onError(errorCode, errorDescription, url, source);
        	}
        }
    	
    	@Override
        public void onImageProcessListener(int process, View source, String url, long millis) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.onImageProcessListener(process, source, url, millis);
        	}
        }
        
    	@Override
        public void onDownloadProgressListener(View source, int percentValue, String url) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.onDownloadProgressListener(source, percentValue, url);
        	}
        }

    	@Override
        public void onMemoryOverflow(long total, long overflow, String[] url) {
    		// Encrypt message
        	if(!isEncryptImage(message)){
        		super.onMemoryOverflow(total, overflow, url);
        	}
        }

        /**
         * 0 means use this page's own message id.
         */
        @Override
        protected void loadImageById(long msgId) {
            // Fall back to the message id
            if (msgId == 0) {
                msgId = message != null ? message.messageId() : 0;
            }

            super.loadImageById(msgId);
        }

        /**
         * Returns the page's message, which getDataSource hands out.
         */
        public Message startOriginDownload() {
    		return message;
    	}
    	
        /**
         * Runs from both bind and setActive, since either can happen first, and it acts only once
         * the page is both selected and bound.
         */
        private void applyClickListeners() {
            if (isSelected && super.viewHolder != null) {
                // Registers this page's image view with the pager as its main gesture view before
                // attaching the tap and long-press handlers.
                photoPager.setMainGestureImageView(super.viewHolder.getImageView());

                super.viewHolder.getImageView().setOnClickListener(this);
                super.viewHolder.getImageView().setOnLongClickListener(this);
            }
        }
        
        /**
         * Shows the loading view, then asks the fetcher for the image URL asynchronously. All
         * display happens in the callback.
         */
        private void resolveStatus() {
        	if (super.viewHolder == null || message == null || photoFetcher == null) {
                return;
            }

            super.viewHolder.getLoadingView().setVisibility(View.VISIBLE);

			if(thumbnailEnabled){
				String imageType = message.extension("encrypt_photo_image_getting_type");
				if("thumbnail".equals(imageType)){
					// The getting type is switched from "thumbnail" to "origin" before the request
					// is made.
					message.updateLocalExtension("encrypt_photo_image_getting_type", "origin");
				}
			}

        	photoFetcher.getPhotoUrl(message, new Callback() {
				@Override
				public void onProgress(Object data, int progress) {
					String url = (String)data;
					handleProgress(url, progress);
				}

				@Override
				public void onSuccess(Object data) {
					String url = (String)data;
					handleSuccess(url);
				}

				private void handleProgress(String url, int progress) {

				}

				private void handleSuccess(final  String url) {
					// The statistics alias is bound even if the page has been unbound meanwhile;
					// display stops when viewHolder is null.
					if(!TextUtils.isEmpty(url) && message.conversation() != null) {
						FullFlowStatisticsManager.getInstance().bindAlias("LoadThumb", FullFlowStatisticsManager.getCombineKey(message.messageId(), message.conversation().conversationId()), url);
					}

                    if (viewHolder == null) {
                        return;
                    }
                    
                    final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    boolean isHandled = false;
                    if (!TextUtils.isEmpty(url)) {
                        // The image type chooses the display. "origin" decodes the size first and
                        // shows it in origin mode. "thumbnail" shows it directly at minimum scale
                        // type 0 without storing imageKey. Any other value falls through to the
                        // unhandled branch below.
                        String imageType = message.extension("encrypt_photo_image_type");
                        if (!TextUtils.isEmpty(imageType)) {
                            // Origin decoded
                            if ("origin".equals(imageType)) {
                                isHandled = true;

                                // Calc photo url at local
                                viewHolder.getLoadingView().setVisibility(View.GONE);

                                imageKey = url; // Save image key for the later use
                                EncryptPhotoFragment.this.decodeImageInfo(url, imageMagician, new ImageDecodeCallback() {
                                    @Override
                                    public void onImageInfoReady(final ImageInfo info) {
                                        // Huge image will be not decoded
                                        boolean isHugeImage = false;
                                        boolean isSmallImage = false;
                                        // Without size info, both flags stay false and the image
                                        // is shown.
                                        if (info != null && info.size != null) {
                                            isHugeImage = ImageUtils.isHugeImage(info.length, info.size.getWidth(), info.size.getHeight());
                                            isSmallImage = ImageUtils.isSmallImage(info.size.getWidth(), info.size.getHeight());
                                        }

                                        // A huge image that is not also small is not shown, and
                                        // the photo view stays empty with the loading view already
                                        // hidden.
                                        if (isHugeImage && !isSmallImage) {
                                            // Huge image shown empty photo view
                                            Logger4.e("EncryptPhotoFragment", "Huge image do not showing");
                                            return;
                                        }

                                        CallbackUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Reads the imageKey field when the task runs, so a
                                                // newer URL stored before then is the one shown.
                                                displayImageWithInfo(imageMagician, imageKey, 1, info);
                                            }
                                        });
                                    }
                                });
                            } else if ("thumbnail".equals(imageType)) {
                                isHandled = true;
                                displayImage(imageMagician, url, 0);
                            }
                        }
                    } else {
                        // No url, show an empty photo view
                        FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).startStep("17");
                        viewHolder.getLoadingView().setVisibility(View.GONE);
                        clearImage(imageMagician);
                        return;
                    }

                    // Images without a recognised type are shown directly and their URL kept as
                    // imageKey.
                    if (!isHandled) {
                        viewHolder.getLoadingView().setVisibility(View.GONE);

                        imageKey = url;
                        displayImage(imageMagician, url, 0);
                    }
				}

				@Override
				public void onException(String code, String info) {
                    // A failure after unbind is silent. Otherwise the loading view is hidden, the
                    // error code recorded, and a toast shown only while the fragment is attached.
                    if (viewHolder != null) {
                        viewHolder.getLoadingView().setVisibility(View.GONE);
                        FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", extraTag).error(StepNames.CustomError.GET_PHOTO_URL.getErrorCode(), code);
                        if (isAdded()) {
                            ActivityUtil.showToast(getString(R.string.pic_download_failed));
                        }
                    }
                }

            });
        }
        
        /**
         * Display without size information, so the width-based scale choice cannot apply.
         */
        private void displayImage(ImageMagician imageMagician, String url, int minScaleType) {
        	final ImageInfo previewInfo = null;
        	displayImageWithInfo(imageMagician, url, minScaleType, previewInfo);
        }
        
        /**
         * GIFs are drawn through the image service with mode 2, and the gesture view's URL is
         * cleared. For other images, minScaleType 1 lets the gesture view load the URL itself with
         * minimum scale 4, or 1 when the width is below 120; for example, width 100 gives 1 and
         * width 800 gives 4. Any other value draws through the image service with mode 6 and also
         * sets the URL.
         */
        private void displayImageWithInfo(ImageMagician imageMagician, String url, int minScaleType, ImageInfo previewInfo) {
            if (TextUtils.isEmpty(url) || imageMagician == null || viewHolder == null) {
                return;
            }

            GestureImageView imageView = viewHolder.getImageView();
            if (imageView == null) {
                return;
            }

            // Display the photo
            final String format = FileTypeUtils.getExtension(url);
            if (".gif".equals(format)) {
                FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).startStep("17");
                imageMagician.setImageDrawable(imageView, url, null, 2, false, false, null, null);
                imageView.setImageUrl(null, 0);
            } else {
                FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", url).startStep("17");
                if (minScaleType == 1) {
                	// Scale type for origin images
                    imageView.setMinimumScaleType(4);
                    
                    // Images narrower than 120 use scale type 1
                    if (previewInfo != null && previewInfo.size != null) {
                    	final int width = previewInfo.size.getWidth();
                        if (width < 120) {
                            imageView.setMinimumScaleType(1);
                        }
                    }
                    
                    imageView.setImageUrl(url, 0);
                } else {
                    imageMagician.setImageDrawable(imageView, url, null, 6, false, false, null, null);
                    imageView.setImageUrl(url, 0);
                }
            }
        }
        
        /**
         * Clears both the drawable set through the image service and the gesture view's own URL,
         * so neither path keeps showing the old image.
         */
        private void clearImage(ImageMagician imageMagician) {
            if (imageMagician == null || viewHolder == null) {
                return;
            }
            
            GestureImageView imageView = viewHolder.getImageView();
            if (imageView == null) {
                return;
            }

            imageMagician.setImageDrawable(imageView, null, null);
            imageView.setImageUrl(null, 0);
        }

        /**
         * Shared by every savePicture call on this page. The success toast appends the string
         * returned by the save, and both toasts appear only while the fragment is attached.
         */
        private Callback<String> saveCallback = new Callback<String>() {

            @Override
            public void onProgress(String data, int progress) {
                handleProgress(data, progress);
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            private void handleProgress(String data, int progress) {

            }

            private void handleSuccess(String data) {
                if (EncryptPhotoFragment.this.isAdded()) {
                    ActivityUtil.showToast(getString(R.string.pic_save_success) + data);
                }
            }

            @Override
            public void onException(String code, String info) {
                if (EncryptPhotoFragment.this.isAdded()) {
                    ActivityUtil.showToast(getString(R.string.pic_save_fail));
                }
            }

        };

        /**
         * The page's message, set once in the constructor.
         */
        private Message message;
    };

	/**
	 * Returns null for every index.
	 */
	@Override
	public String getPhotoUrlAt(int index) {
		return null;
	}

	/**
	 * This fragment supplies no extra object.
	 */
	@Override
	public Object getExtra() {
		return null;
	}
    
}
