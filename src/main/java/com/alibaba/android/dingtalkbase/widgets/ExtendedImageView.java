/*
 * Shows an image loaded through the Doraemon "IMAGE" artifact, showing a default attachment
 * picture while it loads, and can paint a mask over it. Media ids that are media-id URIs are
 * turned into resized HTTP URLs before loading; other strings are loaded as given. The overlay is
 * chosen by border type and drawn after the image in draw, stretched to the view's size. An
 * optional parent ListView, if set before loading, is passed along with each load request.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.Map;

import taurus.AppResources;
import taurus.ImageUrlResizer;

public class ExtendedImageView extends ImageView
{
    public final static int BORDER_NO_BORDER=0;
    public final static int BORDER_NORMAL=1;
    public final static int BORDER_NORMAL_UNCONFIRMED=2;
    public final static int DEFAULT_SIZE=120;
    
    protected ImageMagician mImageMagician=null;
    private Drawable currentDrawable=null;
    /**
     * Static and loaded once from the application context, so every instance shares these two mask
     * drawables.
     */
    private static Drawable normalMaskDrawable=null;
    private static Drawable unconfirmedMaskDrawable=null;
    /**
     * Passed to every image load; setting it after a load affects only later loads.
     */
    private ListView parentListView=null;

    public ExtendedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public ExtendedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ExtendedImageView(Context context)
    {
        super(context);
        init(context);
    }
    
    private void init(Context context){
        mImageMagician=(ImageMagician)Doraemon.getArtifact("IMAGE");
        if (normalMaskDrawable==null){
            normalMaskDrawable=context.getApplicationContext().getResources().getDrawable(AppResources.drawable.ding_image_mask_normal);
        }
        if (unconfirmedMaskDrawable==null){
            unconfirmedMaskDrawable=context.getApplicationContext().getResources().getDrawable(AppResources.drawable.ding_image_mask_normal_unconfirmed);
        }        
    }
    
    public void setCurrentDrawable(int borderType){
        // An unknown border type leaves the current overlay as it was, and nothing is invalidated
        // here, so a change shows on the next draw.
        switch (borderType){
            case BORDER_NO_BORDER :{
                currentDrawable=null;
                break;
            }
            case BORDER_NORMAL:{
                currentDrawable=normalMaskDrawable;
                break;
            }
            case BORDER_NORMAL_UNCONFIRMED:{
                currentDrawable=unconfirmedMaskDrawable;
                break;
            }            
        }
    }

    public void setMediaId(String mediaId, int borderType){
        setMediaId(mediaId, borderType, null, null);
    }
    
    public void setMediaId(final String mediaId, final int borderType,final Map<String, String> aliasMap,final Map<String, String> logMap){
        // An empty media id does nothing at all: the image and the border both stay as they were.
        if (!TextUtils.isEmpty(mediaId)){
            setImageResource(AppResources.drawable.ding_attachment_image_defalt);
            loadMediaImage(mImageMagician, mediaId, aliasMap, logMap);
            setCurrentDrawable(borderType);
        }
    }
    
    public void setImageResource(int resId, int borderType){
        setImageResource(resId);
        setCurrentDrawable(borderType);
    }
    
    public void setParentListView(ListView listView){
        parentListView=listView;
    }
    
    public void setImageUrl(String url){
        if (!TextUtils.isEmpty(url)){
            setImageResource(AppResources.drawable.ding_attachment_image_defalt);
            // Unlike loadMediaImage, this path does not check mImageMagician for null before use.
            mImageMagician.setImageDrawable(this, url, parentListView, 3, true, false, null);
        }
    }
    
    /**
     * 释放图片
     */
    public void releaseImage(){
        // Loading a null URL through the same loader is how the displayed image is released.
        mImageMagician.setImageDrawable(this, null, parentListView, 3, true, false, null);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (currentDrawable!=null){
            canvas.save();
            // Bounds are reset before each draw because the shared static drawables are used by
            // views of different sizes.
            currentDrawable.setBounds(0,0,getWidth(),getHeight());
            currentDrawable.draw(canvas);
            canvas.restore();
        }
    }
    
    private void loadMediaImage(final ImageMagician mImageMagician, final String imageMediaId, final Map<String, String> aliasMap, final Map<String, String> logMap){
        if (mImageMagician==null || TextUtils.isEmpty(imageMediaId)){
            return;
        }

        try{
            // Media-id URIs are converted and resized first; any other string, such as a plain
            // URL, goes to the loader unchanged.
            if (MediaIdManager.isMediaIdUri(imageMediaId)) {
                String imageUrl = MediaIdManager.transferToHttpUrl(imageMediaId);
                imageUrl = ImageUrlResizer.getInstance().getResizedUrl(imageUrl, 450, 10000, true);
                mImageMagician.setImageDrawable(this, imageUrl, parentListView, aliasMap, logMap);
            }else{
                mImageMagician.setImageDrawable(this, imageMediaId, parentListView, aliasMap, logMap);
            }
        } catch (MediaIdEncodingException e){
            e.printStackTrace();
        }
    }
}
