/*
 * Shows a swipeable banner of images, optionally with a title and content text under each, plus a
 * row of dot indicators. Callers pass either plain image URLs (setImageList) or full models
 * (setDataModel). Both replace the shared models list, set the mode flag and call refreshBanner,
 * which installs a fresh adapter, rebuilds the dots and picks a start page. With more than one
 * model, the adapter reports a large fixed page count and maps each position back to a model by
 * taking it modulo the model count, so swiping seems to loop. onPageSelected uses the same modulo
 * to highlight the matching dot.
 */
package com.alibaba.taurus.web.kit.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import taurus.DensityUtil;
import taurus.ResourceIds11;

public class TaurusViewPagerBanner extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private LinearLayout dotsContainer;
    /**
     * Shared by both setters and the adapter, which reads it each time a page is created, so its
     * contents must match pageCount.
     */
    private List<TaurusBannerModel> models = new ArrayList<>();
    private Context context;
    /**
     * Page count the adapter reports when there is more than one model; positions run from 0 to
     * 4999 and are folded onto real models.
     */
    private int virtualCount = 5000;
    /**
     * Selects image-only (false) or image-and-text (true); read by refreshBanner for the height
     * and by instantiateItem for the text stub.
     */
    private boolean isDataModel = false;
    private ViewPager viewPager;
    /**
     * One indicator per model; index i is focused when the selected position modulo pageCount
     * equals i.
     */
    private View[] dots;
    private int pageCount;

    public TaurusViewPagerBanner(Context context) {
        this(context, null);
    }

    public TaurusViewPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as root attaches the layout to the banner and returns the banner
        // itself, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(ResourceIds11.Layouts.view_pager_banner, this);
        viewPager = view.findViewById(ResourceIds11.Ids.viewPager);
        dotsContainer = view.findViewById(ResourceIds11.Ids.dots);
    }

    /**
     * @param srcList
     * @Description 纯图模式
     */
    public void setImageList(List<String> srcList) {
        // A null or empty list leaves the current pages and mode untouched.
        if (srcList == null || srcList.size() == 0) {
            return;
        }
        // The flag is set before refreshBanner because both the height step and the adapter read
        // it.
        isDataModel = false;
        models.clear();
        // Each URL becomes a model with only the image set, since text is not shown in this mode.
        for (int i = 0; i < srcList.size(); i++) {
            TaurusBannerModel taurusBannerModel = new TaurusBannerModel();
            taurusBannerModel.setImage(srcList.get(i));
            models.add(taurusBannerModel);
        }
        refreshBanner();
    }

    /**
     * @param models
     * @Description 图文模式
     */
    public void setDataModel(List<TaurusBannerModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        isDataModel = true;
        this.models.clear();
        // The elements are copied into the banner's own list, so later adds or removes on the
        // caller's list do not change the pages.
        this.models.addAll(models);
        refreshBanner();
    }

    private void refreshBanner() {
        if (models == null || models.size() == 0) {
            return;
        }
        // 实际的轮播图数量
        pageCount = models.size();
        // A new adapter each time makes the ViewPager drop its old pages and rebuild from the new
        // models and count.
        viewPager.setAdapter(new BannerPagerAdapter());
        dots = new View[pageCount];
        // 清除上一次生成的指示点
        dotsContainer.removeAllViews();
        // A single model gets no dots and no page listener; the adapter then reports one page, so
        // nothing can be swiped.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                View view = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The dot size is converted from dp, while the margins below are set as 8 raw
                // pixels.
                int dotSize = DensityUtil.dpToPx(context, 8);
                layoutParams.leftMargin = 8;
                layoutParams.rightMargin = 8;
                layoutParams.height = dotSize;
                layoutParams.width = dotSize;

                if (i == 0) {
                    view.setBackgroundResource(ResourceIds11.Drawables.bg_radius_gray_focus);
                } else {
                    view.setBackgroundResource(ResourceIds11.Drawables.bg_radius_gray_no_focus);
                }
                dotsContainer.addView(view, layoutParams);
                dots[i] = view;
            }
            // The listener is registered before setCurrentItem so that onPageSelected moves the
            // focus dot to the start position. For example, 4 pages start at 148, the first dot.
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            // 设置初始位置，这样开始就可以往左滑动
            viewPager.setCurrentItem(150 - 150 % pageCount);
        }
        // In image-and-text mode the pager keeps the height given by the layout.
        if (!isDataModel) {
            // 纯图模式则设置图片大小
            int height = DensityUtil.dpToPx(context, 184);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            params.height = height;
            viewPager.setLayoutParams(params);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, with 4 models, position 153 gives 153 % 4 = 1, so the second dot is
        // focused.
        int newDotIndex = position % pageCount;
        setImageBackground(newDotIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Every dot is visited, so the previously focused one is reset before the new one is focused.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < pageCount; i++) {
            if (i == selectItems) {
                dots[i].setBackgroundResource(ResourceIds11.Drawables.bg_radius_gray_focus);
            } else {
                dots[i].setBackgroundResource(ResourceIds11.Drawables.bg_radius_gray_no_focus);
            }
        }
    }

    public class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (pageCount > 1) {
                return virtualCount;
            }
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The item is inflated without a parent and added to the container by hand on the next
            // step.
            View view = LayoutInflater.from(container.getContext()).inflate(ResourceIds11.Layouts.item_banner_view,
                null);
            try {
                container.addView(view);
                // The virtual position is folded onto a real model; with 3 models, position 149
                // gives 149 % 3 = 2, the third model.
                TaurusBannerModel model = models.get(position % models.size());
                TUrlImageView imageView = view.findViewById(ResourceIds11.Ids.image);
                ViewStub viewStub = view.findViewById(ResourceIds11.Ids.view_content);
                imageView.setImageUrl(model.getImage());
                if (isDataModel) {
                    // The stub is inflated only in image-and-text mode; each page is a fresh
                    // inflation, so each stub is inflated at most once.
                    LinearLayout linearLayout = (LinearLayout)viewStub.inflate();
                    TextView title = linearLayout.findViewById(ResourceIds11.Ids.title);
                    TextView content = linearLayout.findViewById(ResourceIds11.Ids.content);
                    title.setText(model.getTitle());
                    content.setText(model.getContent());
                }
            } catch (Exception e) {

            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so removing it undoes the
            // addView done there.
            container.removeView((View) object);
        }

    }

}
