/*
 * Provides an Activity that shows a grid of emotions and returns the one tapped. In onCreate it
 * picks the server list if EmotionManagerProxy is ready at that moment, or the built-in
 * EmotionParser list if not. That one flag then steers the adapter, the view holder and the click
 * handler. A tap on a valid cell sets RESULT_OK with "emoji_type" and "emoji" extras and finishes.
 * Empty lists or bad positions are recorded with TraceUtil and leave the screen open.
 */
package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources;
import taurus.CollectionUtils7;
import taurus.EmotionManagerProxy;
import taurus.ImageUrlHelper;
import taurus.TraceUtil;

public class SelectDtEmotionActivity extends DingtalkBaseActivity {

    /**
     * Set once in onCreate; the list not chosen stays null for the Activity's whole life.
     */
    private boolean useServerEmotions = false; // 是否使用服务端表情
    /**
     * Refers to the shared static EmotionParser.emotionIdentifiers list itself.
     */
    private List<EmotionParser.EmotionIdentifier> innerEmotions;  // 端上默认Emoji
    /**
     * Null when the proxy returned nothing; otherwise only entries with showType 1.
     */
    private List<DynamicEmotionIdentifier> serverEmotions; // 服务端表情

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.layout_select_emoji_activity);

        // Readiness is checked only here; if the proxy becomes ready later, this screen keeps the
        // built-in list.
        useServerEmotions = EmotionManagerProxy.getInstance().isReady();
        // Must run before the adapter is set, since the adapter's getCount reads the lists.
        loadEmotions();

        GridView gridView = (GridView)findViewById(AppResources.id.emoji_grid);
        setupAdapter(gridView);
        setupItemClick(gridView);
    }

    private void loadEmotions() {
        if (this.useServerEmotions) {
            List<DynamicEmotionIdentifier> allEmotions = EmotionManagerProxy.getInstance()
                    .getIdentifiers();
            if (!CollectionUtils7.isNullOrEmpty(allEmotions)) {
                serverEmotions = new ArrayList<>();

                for (DynamicEmotionIdentifier entry : allEmotions) {
                    // Example: 10 identifiers of which 7 have showType 1 give 7 cells; if none
                    // match, the grid is empty and there is no fallback to the built-in list.
                    if (null != entry && entry.showType == 1) {
                        serverEmotions.add(entry);
                    }
                }
            }
        } else {
            this.innerEmotions = EmotionParser.emotionIdentifiers;
        }
    }

    private void setupAdapter(GridView grid) {
        // The adapter reads the fields each time it is called, not a copy taken here.
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // An empty or null list gives 0 cells and a trace entry.
                if (useServerEmotions) {
                    if (CollectionUtils7.isNullOrEmpty(serverEmotions)) {
                        TraceUtil.recordTrace("SelectDtEmotionActivity", "SelectDtEmotionActivity getCount", "mServerEmotionList is empty");
                        return 0;
                    }
                    return serverEmotions.size();
                } else {
                    if (CollectionUtils7.isNullOrEmpty(innerEmotions)) {
                        TraceUtil.recordTrace("SelectDtEmotionActivity", "SelectDtEmotionActivity getCount", "mInnerEmotions is empty");
                        return 0;
                    }
                    return innerEmotions.size();
                }
            }

            @Override
            public Object getItem(int position) {
                if (useServerEmotions) {
                    if (CollectionUtils7.isNullOrEmpty(serverEmotions)) {
                        TraceUtil.recordTrace("SelectDtEmotionActivity", "SelectDtEmotionActivity getItem", "mServerEmotionList is empty");
                        // Returns null for an empty list.
                        return null;
                    }
                    return serverEmotions.get(position);
                } else {
                    if (CollectionUtils7.isNullOrEmpty(innerEmotions)) {
                        TraceUtil.recordTrace("SelectDtEmotionActivity", "SelectDtEmotionActivity getItem", "mInnerEmotions is empty");
                        return null;
                    }
                    return innerEmotions.get(position);
                }
            }

            @Override
            public long getItemId(int position) {
                // The item id is just the position.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EmotionViewHolder viewHolder = null;

                if (convertView == null) {
                    // Inflated with no parent; the holder is stored in the tag so recycled cells
                    // skip findViewById.
                    convertView = View.inflate(SelectDtEmotionActivity.this, AppResources.layout.layout_select_emoji_item, null);
                    viewHolder = new EmotionViewHolder();
                    viewHolder.image = (ImageView)convertView.findViewById(AppResources.id.img);
                    viewHolder.line = convertView.findViewById(AppResources.id.line);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (EmotionViewHolder)convertView.getTag();
                }

                // bind clears the image when the entry is missing, so a recycled cell never keeps
                // an old picture.
                viewHolder.bind(position, useServerEmotions, serverEmotions, innerEmotions);
                return convertView;
            }
        });
    }

    private void setupItemClick(GridView grid) {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null entry still returns RESULT_OK, with this empty string as the emoji.
                String emoji = "";
                if (useServerEmotions) {
                    if (CollectionUtils7.isNullOrEmpty(serverEmotions)) {
                        TraceUtil.recordTrace("SelectDtEmotionActivity", "SelectDtEmotionActivity onItemClick", "mServerEmotionList is empty");
                    } else if (position < 0 || position >= serverEmotions.size()) {
                        TraceUtil.recordTrace("SelectDtEmotionActivity", "SelectDtEmotionActivity onItemClick", "mServerEmotionList position is not correct");
                    } else {
                        DynamicEmotionIdentifier entry = serverEmotions.get(position);
                        Intent data = new Intent();
                        // Server entries return getText(); built-in entries below return
                        // getIdentifier(); both send the same emoji_type value.
                        data.putExtra("emoji_type", "emoji_type_dynamic");
                        data.putExtra("emoji", (entry == null ? emoji : entry.getText()));
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                } else {
                    if (CollectionUtils7.isNullOrEmpty(innerEmotions)) {
                        TraceUtil.recordTrace("SelectDtEmotionActivity", "SelectDtEmotionActivity onItemClick", "mInnerEmotions is empty");
                    } else if (position < 0 || position >= innerEmotions.size()) {
                        TraceUtil.recordTrace("SelectDtEmotionActivity" , "SelectDtEmotionActivity onItemClick", "mInnerEmotions position is not correct");
                    } else {
                        EmotionParser.EmotionIdentifier entry = innerEmotions.get(position);
                        Intent data = new Intent();
                        data.putExtra("emoji_type", "emoji_type_dynamic");
                        data.putExtra("emoji", (entry == null ? emoji : entry.getIdentifier()));
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Caches the image and line views of one grid cell.
     */
    static class EmotionViewHolder {
        ImageView image;
        View line;

        private EmotionViewHolder() {}

        public void bind(
                int position,
                boolean isDynamicEmotion,
                List<DynamicEmotionIdentifier> dynamicEmotions,
                List<EmotionParser.EmotionIdentifier> innerEmotions) {
            // With no image view, bind does nothing.
            if (image != null) {
                boolean isSuccess = false;
                if (isDynamicEmotion) {
                    // Server cells load by URL through the "IMAGE" artifact, and built-in cells
                    // use a resource id greater than 0.
                    if (!CollectionUtils7.isNullOrEmpty(dynamicEmotions) && position >= 0 && position < dynamicEmotions.size()) {
                        DynamicEmotionIdentifier entry = dynamicEmotions.get(position);
                        if (entry != null && !TextUtils.isEmpty(entry.getUrl())) {
                            isSuccess = true;
                            String imageUrl = entry.getUrl();
                            ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                            // GIF URLs get image type 2 and all other URLs get 0.
                            int imageType = (ImageUrlHelper.isGifUrl(imageUrl) ? 2 : 0);
                            magician.setImageDrawable(image, imageUrl, null, imageType, false, false, null);
                        }
                    }
                } else {
                    if (!CollectionUtils7.isNullOrEmpty(innerEmotions) && position >= 0 && position < innerEmotions.size()) {
                        EmotionParser.EmotionIdentifier entry = innerEmotions.get(position);
                        if (entry != null && entry.getResId() > 0) {
                            isSuccess = true;
                            int imageUrl = entry.getResId();
                            image.setImageResource(imageUrl);
                        }
                    }
                }

                // Any cell that did not bind, such as one with an empty URL, a resource id of 0 or
                // a bad position, is cleared.
                if (!isSuccess) {
                    image.setImageDrawable(null);
                }
            }
        }
    }
}
