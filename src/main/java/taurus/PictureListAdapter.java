/*
 * Section tallies from countItemTypes go into the base adapter's sectionCounts, keyed by
 * getSectionKey on each photo's data. Row ids are the photo's id, so each position of the shared
 * list maps to its photo's stable id. getView reuses a recycled cell and loads its thumbnail
 * through the image artifact.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;
import com.alibaba.laiwang.photokit.browser.PhotoObject;

import java.util.List;

/**
 * The photo grid's cells: one thumbnail (the small picture when there is one) per photo, grouped
 * into month sections by the photo's time stamp. Shares the list it is given with its fragment.
 */
public class PictureListAdapter extends BasePictureListAdapter {

    private final List<PhotoObject> photos;
    private final ImageMagician imageMagician;

    public PictureListAdapter(Context context, List<PhotoObject> photos) {
        super(context);
        this.photos = photos;
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    @Override
    public void countItemTypes() {
        // Each photo adds one to its section's tally. A key seen for the first time starts at 1,
        // and photos with the same key add to the same tally.
        for (PhotoObject photo : photos) {
            String key = getSectionKey(photo.data);
            Integer count = sectionCounts.get(key);
            sectionCounts.put(key, count == null ? 1 : count + 1);
        }
    }

    @Override
    public long getModelId(int position) {
        return photos.get(position).id;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getModelId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid_picture, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
        PhotoObject photo = photos.get(position);
        // The small url is used when it is non-empty; a null or empty small url falls back to the
        // full url.
        String url = TextUtils.isEmpty(photo.smallUrl) ? photo.url : photo.smallUrl;
        // Without the image artifact, no picture is loaded into the cell.
        if (imageMagician != null) {
            // The parent is handed to the loader only when it is an AbsListView; otherwise null is
            // passed.
            imageMagician.setImageDrawable(imageView, url, parent instanceof AbsListView ? (AbsListView) parent : null);
        }
        return convertView;
    }
}
