/*
 * A ViewPager for photo previews. It lets an AlbumPhotoView child decide whether a horizontal drag
 * scrolls the image or turns the page. It installs one internal page change listener at
 * construction and re-dispatches selection and scroll-state events to the two optional listeners
 * set through its own setters.
 */
package com.alibaba.laiwang.photokit.picker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用于文件预览的ViewPager
 *
 */
public class AlbumPhotoViewPager extends ViewPager{

    /**
     * Holds the current item, updated when a scroll settles on a different page.
     */
    private int lastPage;

    private OnPageSelectedListener pageSelectedListener;
    private OnPageScrollListener pageScrollListener;

    /**
     * This interface includes method that allows user to interact with
     * the AlbumPhotoViewPager
     */
    public interface OnPageSelectedListener {
        /**
         * Receives the position from the internal listener's onPageSelected.
         */
        public void onPageSelected2(int position);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener pageSelectedListener){
        this.pageSelectedListener = pageSelectedListener;
    }

    public interface OnPageScrollListener{
        public void onPageScrollStateChanged2(int state);
    }

    public void setOnPageScrollListener(OnPageScrollListener pageScrollListener){
        this.pageScrollListener = pageScrollListener;
    }

    public AlbumPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    public AlbumPhotoViewPager(Context context) {
        super(context);
        initPager();
    }

    /**
     * When the child is an AlbumPhotoView, its own scroll state decides: returning true lets a
     * zoomed image pan instead of the pager flipping pages. The dx value is passed to it as the
     * direction.
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if(v instanceof AlbumPhotoView){
            //由图片控件决定能否水平滑动
            return ((AlbumPhotoView) v).canScroll(dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private void initPager(){

        // Over-scroll effects are turned off for the pager.
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        lastPage = this.getCurrentItem();
        // This is the pager's only page change listener. Because setOnPageChangeListener holds a
        // single listener, a later call to it would replace this one and silence both custom
        // listeners.
        this.setOnPageChangeListener(new SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if(pageSelectedListener!= null){
                    pageSelectedListener.onPageSelected2(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                //记录翻页行为
                if(state == ViewPager.SCROLL_STATE_SETTLING && lastPage != AlbumPhotoViewPager.this.getCurrentItem()){
                    // This records the new item when the state is SETTLING on a page other than
                    // lastPage.
                    try{
                        lastPage = AlbumPhotoViewPager.this.getCurrentItem();
                    }catch(ClassCastException e){
                        // 忽略
                    }
                }
                // Every scroll-state change is forwarded, whether or not the page changed.
                if(pageScrollListener != null){
                    pageScrollListener.onPageScrollStateChanged2(state);
                }
            }
        });
    }
}
