/*
 * Supplies a pager with one full-size, aspect-fitting ImageView per entry of the image list. Each
 * view is created when the pager asks for a page and removed when the pager drops it. The views
 * serve as the page keys themselves, so isViewFromObject only compares identity.
 */
package taurus;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.List;

/**
 * One page per image url or path: a full-size ImageView filled through the IMAGE artifact.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final List<String> images;
    private final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

    public ImagePagerAdapter(List<String> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so no page is requested.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Without the IMAGE artifact the page is still added and returned, just left empty.
        if (imageMagician != null) {
            imageMagician.setImageDrawable(imageView, images.get(position), null);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
