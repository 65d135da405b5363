/*
 * A compact link card with a text line, a thumbnail and an optional bottom splitter. Callers push
 * content through the show methods. The thumbnail URL is rewritten to a 50-by-50 size, and then
 * loaded through the image loader registered under the "IMAGE" key.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import taurus.ImageUrlResizer;
import taurus.ResourceIds;

public class SmallLinkCardView extends FrameLayout {
    private TextView contentView;
    private ImageView thumbView;
    private View splitterView;

    /**
     * Width and height requested from the URL resizer for the thumbnail.
     */
    private final int thumbSize = 50;

    private ImageMagician imageLoader;

    public SmallLinkCardView(Context context) {
        super(context);
        initView();
    }

    public SmallLinkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmallLinkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.chatting_small_link, this, true);

        contentView = (TextView) findViewById(ResourceIds.IdRes.tv_small);
        thumbView = (ImageView) findViewById(ResourceIds.IdRes.iv_thumb);
        splitterView = findViewById(ResourceIds.IdRes.v_splitter);

        // Looked up once per view and reused for every showThumb call.
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public void showContent(String content) {
        contentView.setText(content);
    }

    public void showThumb(String thumbUrl, ListView listView) {
        // An empty URL is passed on as null, so no resize is attempted.
        if (!TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = ImageUrlResizer.getInstance().resize(thumbUrl, thumbSize, thumbSize);
        } else {
            thumbUrl = null;
        }

        // The list view is handed to the loader together with the target image view.
        imageLoader.setImageDrawable(thumbView, thumbUrl, listView, 0, true, false, null);
    }

    public void showBottomSplitter(boolean show) {
        splitterView.setVisibility(show ? VISIBLE : GONE);
    }
}
