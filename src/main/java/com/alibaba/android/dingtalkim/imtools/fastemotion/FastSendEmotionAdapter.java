/*
 * Supplies thumbnails for a fast-send emotion list: setItems replaces the backing list and
 * notifies observers, and getView recycles rows through a ViewHolder kept in each view's tag. Each
 * row loads the item's originUrl with the image loader fetched once in the constructor, taking the
 * animated path when the emotion's media id resolves to kind 2. Only the last row shows the
 * right-hand spacer.
 */
package com.alibaba.android.dingtalkim.imtools.fastemotion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ImageUrlUtils;
import taurus.MediaKindResolver;
import taurus.ResourceIds;

public class FastSendEmotionAdapter extends BaseAdapter {
    /**
     * An adapter-owned list; setItems copies elements into it, so later changes to the caller's
     * list do not affect what is shown.
     */
    private List<EmotionGridView.EmotionGridItemModel> items;
    private LayoutInflater inflater;
    private ImageMagician imageLoader;

    public FastSendEmotionAdapter(Context context) {
        // The inflater and image loader both come from the context, so a null context fails fast
        // here.
        if (context == null) {
            throw new RuntimeException("context cannot be null");
        }
        items = new ArrayList<EmotionGridView.EmotionGridItemModel>();
        inflater = LayoutInflater.from(context);
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public void setItems(List<EmotionGridView.EmotionGridItemModel> emotions) {
        // A null or empty argument leaves the adapter empty but still notifies, so the view
        // clears.
        items.clear();
        if (emotions != null && !emotions.isEmpty()) {
            items.addAll(emotions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public EmotionGridView.EmotionGridItemModel getEmotionItem(int position) {
        // Out-of-range positions return null instead of throwing; getView treats null as nothing
        // to load.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public Object getItem(int position) {
        return getEmotionItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across setItems calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the AdapterView adds the row itself; the parent is
            // passed only for its layout params.
            convertView = inflater.inflate(ResourceIds.LayoutIds.item_emotion_fast_send, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.thumbnail = (ImageView)convertView.findViewById(ResourceIds.IdRes.iv_emotion_thumbnail);
            holder.rightSpace = (ImageView)convertView.findViewById(ResourceIds.IdRes.iv_right_space);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EmotionGridView.EmotionGridItemModel item = getEmotionItem(position);
        // Items whose extension is not an EmotionDetailObject skip image loading, leaving the
        // thumbnail untouched.
        if (item != null && item.extension instanceof EmotionDetailObject) {
            EmotionDetailObject emotion = (EmotionDetailObject)item.extension;

            // media type 2 is rendered as an animated image
            boolean isGif;
            // The auth media id decides the kind only when it is non-empty and the auth provider
            // reports auth in use; otherwise the plain media id does.
            if (!TextUtils.isEmpty(emotion.authMediaId) && IMEngine.getAuthProvider().useAuth()) {
                isGif = MediaKindResolver.resolveKind(emotion.authMediaId) == 2;
            } else {
                isGif = MediaKindResolver.resolveKind(emotion.emotionMediaId) == 2;
            }

            // The same log arguments, tagged with the item's auth code, go to both load paths.
            Map<String, String> logArgs = ImageUrlUtils.buildLogArgs("CUSTOM_EMOTION", null, item.authCode, null);
            if (isGif) {
                imageLoader.setImageDrawable(holder.thumbnail,
                        item.originUrl,
                        null,
                        2,
                        true,
                        false,
                        logArgs,
                        null);
            } else {
                imageLoader.setImageDrawable(holder.thumbnail,
                        item.originUrl,
                        null,
                        logArgs,
                        null);
            }
        }

        // Both branches are needed because recycled rows may carry the visibility set for another
        // position.
        if (position == getCount() - 1) {
            holder.rightSpace.setVisibility(View.VISIBLE);
        } else {
            holder.rightSpace.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the two image views found at inflation so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView thumbnail;
        ImageView rightSpace;

        private ViewHolder() {
        }
    }
}
