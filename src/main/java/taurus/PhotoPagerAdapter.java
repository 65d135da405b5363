/*
 * Feeds a swipeable pager of photos and videos from a list of items. instantiateItem takes a view
 * from a recycle pool or builds one, then loads the photo, or a video thumbnail with a play button
 * that opens an external player. It tags the view with its position and records it in activeViews.
 * destroyItem detaches and resets the view, then returns it to the pool. onPageSelected2 resets
 * zoom on the page being left, and a tap anywhere on a page reports that page's position to the
 * registered listener.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.utils.MediaStoreUtils;
import com.alibaba.laiwang.photokit.picker.AlbumPhotoView;
import com.alibaba.laiwang.photokit.picker.AlbumPhotoViewPager;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.util.LinkedList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter implements AlbumPhotoViewPager.OnPageSelectedListener {
    private Activity activity;
    private List<? extends ImageItem> items;
    /**
     * Views released by destroyItem wait here and are handed out again by instantiateItem, so
     * pages are not rebuilt on every swipe.
     */
    private List<AlbumPhotoView> recycledViews = new LinkedList<AlbumPhotoView>();
    /**
     * Holds only attached pages, so onPageSelected2 can find the page being left.
     */
    private SparseArray<AlbumPhotoView> activeViews; // pager position -> view
    /**
     * Stays -1 until the first selection, so no zoom reset is tried before then.
     */
    private int currentPosition;
    private ImageMagician imageMagician;
    private OnItemClickListener2 itemClickListener;

    /**
     * A tap may land on a child of the page, so the handler climbs parents until it reaches the
     * AlbumPhotoView whose tag holds its position.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View currentView = v;
            while (currentView != null) {
                if (currentView instanceof AlbumPhotoView) {
                    break;
                }
                currentView = (View) currentView.getParent();
            }

            if (currentView == null) {
                return;
            }

            if (itemClickListener != null) {
                // Any exception from reading the tag or from the listener is printed and the tap
                // is dropped.
                try {
                    int pos = (Integer) currentView.getTag();
                    itemClickListener.onItemClick(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public PhotoPagerAdapter(Activity activity, List<? extends ImageItem> items, ImageMagician imageMagician) {
        this.activity = activity;
        this.items = items;
        this.imageMagician = imageMagician;
        this.activeViews = new SparseArray<AlbumPhotoView>();
        this.currentPosition = -1;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AlbumPhotoView itemRoot = null;
        if (recycledViews.size() > 0) {
            itemRoot = recycledViews.remove(0);
        } else {
            itemRoot = new AlbumPhotoView(activity, imageMagician);
        }
        // With a null or empty list the view is still added and tagged, just with nothing loaded.
        if (items != null && items.size() > 0) {
            final ImageItem item = items.get(position);
            // type 0 is a photo, type 1 a video
            if (item.getType() == 0) {
            	itemRoot.loadPhoto(item.getContentPath());
                itemRoot.getVideoPlayButton().setVisibility(View.GONE);
            } else if (item.getType() == 1) {
                itemRoot.loadPhoto(item.getShowThumbnailUrl());
                itemRoot.getVideoPlayButton().setVisibility(View.VISIBLE);
                itemRoot.getVideoPlayButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String filePath = item.getContentPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (MediaStoreUtils.isNeedCompatTarget30()
                                && MediaStoreUtils.isContentUri(filePath)) {
                                intent.setDataAndType(Uri.parse(filePath), "video/*");
                            } else {
                                intent.setDataAndType(Uri.parse("file://" + filePath), "video/*");
                            }
                            ActivityUtil.startActivity(activity, intent, null);
                        }
                    }
                });
            }
        }

        container.addView(itemRoot, 0);

        itemRoot.setTag(position);
        // The click handler is attached only if a listener is already set, so setItemClickListener
        // affects only pages created after it.
        if (itemClickListener != null) {
            itemRoot.setOnClickListener(photoClickListener);
        }
        activeViews.put(position, itemRoot);
        return itemRoot;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The click handler is cleared and the view reset before pooling, so a reused view carries
        // nothing from its last page.
        AlbumPhotoView itemRoot = (AlbumPhotoView) object;
        container.removeView(itemRoot);
        itemRoot.setOnClickListener(null);
        itemRoot.resetView();
        activeViews.remove(position);
        recycledViews.add(itemRoot);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed after
        // notifyDataSetChanged, so all attached pages are destroyed and rebuilt.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, as instantiateItem returns.
        return view.equals(object);
    }

    @Override
    public void startUpdate(View container) { }

    @Override
    public void finishUpdate(View container) { }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) { }

    /**
     * Nothing is saved, and restoreState ignores what it gets.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void onPageSelected2(int position) {
        // The page being left gets its zoom reset only if it is still attached.
        if (currentPosition >= 0 && activeViews.get(currentPosition) != null) {
            activeViews.get(currentPosition).resetZoom();
        }
        currentPosition = position;
    }

    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the position of the tapped page, read from that page's tag.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }

}
