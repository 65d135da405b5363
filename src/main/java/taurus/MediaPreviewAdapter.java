/*
 * Shows a RecyclerView strip of media thumbnails, each with a length label, a delete button and a
 * tappable preview area. The adapter owns the item list: setItems copies entries in, and a delete
 * tap removes that item, refreshes the whole list and reports the item as JSON to
 * MediaActionListener. A preview tap reports the item the same way without changing the list.
 * Thumbnails load from the media id converted to an HTTP URL, else from the local path. setItems
 * and clearItems do not notify the RecyclerView, so callers call notifyDataSetChanged themselves
 * for the list to redraw.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.fastjson.JSONObject;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * The same list object is returned by getItems, so changes made through it change what is
     * shown.
     */
    private List<MediaPreviewAdapter.MediaItem> items;
    private ImageMagician imageLoader;
    private MediaActionListener listener;

    public MediaPreviewAdapter(Context context, MediaActionListener listener) {
        items = new ArrayList();
        inflater = LayoutInflater.from(context);
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
        this.listener = listener;
    }

    public void setItems(List<MediaPreviewAdapter.MediaItem> items) {
        this.items.clear();
        // Null or empty input simply leaves the list empty.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public void clearItems() {
        this.items.clear();
    }

    public List<MediaPreviewAdapter.MediaItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    public MediaPreviewAdapter.MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_input_panel_image_item, parent, false);
        return new MediaPreviewAdapter.MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MediaPreviewAdapter.MediaViewHolder) holder, position);
    }

    public void bindViewHolder(MediaPreviewAdapter.MediaViewHolder holder, int position) {
        // An out-of-range position yields null, and the else branch below then clears the reused
        // row.
        final MediaPreviewAdapter.MediaItem item = getItem(position);
        if (item != null) {
            // Only video items show a length; other items clear the label because holders are
            // reused.
            if ("video".equals(item.type)) {
                holder.lengthView.setText(item.length);
            } else {
                holder.lengthView.setText("");
            }
            // The listeners capture the item rather than the position, so a delete removes the
            // right entry even after earlier rows were removed and positions shifted.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MediaItem does not override equals, so removal matches this exact instance.
                    items.remove(item);
                    MediaPreviewAdapter.this.notifyDataSetChanged();
                    if (listener != null) {
                        JSONObject json = MediaPreviewAdapter.toJson(item);
                        listener.onDeleteMedia(json);
                    }
                }
            });
            holder.previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        JSONObject json = MediaPreviewAdapter.toJson(item);
                        listener.onClickMedia(json);
                    }
                }
            });
            String mediaId = item.mediaId;
            String path = item.localPath;
            if (!TextUtils.isEmpty(mediaId)) {
                try {
                    // If conversion fails, the raw media id is kept and still passed to the
                    // loader.
                    mediaId = MediaIdManager.transferToHttpUrl(item.mediaId);
                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }
                imageLoader.setImageDrawable(holder.thumbView, mediaId, null);
            } else if (!TextUtils.isEmpty(path)) {
                imageLoader.setImageDrawable(holder.thumbView, path, null);
            } else {
                // A null source clears any thumbnail left over from a reused holder.
                imageLoader.setImageDrawable(holder.thumbView, null, null);
            }
        } else {
            // Resets a reused holder when no item exists at this position.
            holder.lengthView.setText("");
            imageLoader.setImageDrawable(holder.thumbView, null, null);
            holder.deleteView.setOnClickListener(null);
            holder.previewView.setOnClickListener(null);
        }
    }

    /**
     * Converts an item to a JSON object with the keys mediaType, mediaId, localPath and length; a
     * null item gives an empty object.
     */
    public static JSONObject toJson(MediaPreviewAdapter.MediaItem item) {
        JSONObject json = new JSONObject();
        if (item != null) {
            json.put("mediaType", item.type);
            json.put("mediaId", item.mediaId);
            json.put("localPath", item.localPath);
            json.put("length", item.length);
        }

        return json;
    }

    private MediaPreviewAdapter.MediaItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the item.
        return position;
    }

    /**
     * Holds the four child views found by id in the item layout.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView lengthView;
        View deleteView;
        View previewView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.input_panel_iv_image);
            lengthView = (TextView) itemView.findViewById(R.id.input_panel_tv_length);
            deleteView = itemView.findViewById(R.id.input_panel_fl_del);
            previewView = itemView.findViewById(R.id.rl_input_panel_iv_image);
        }
    }

    /**
     * Plain media record with chainable setters; a type of "video" makes the length label show.
     */
    public static class MediaItem {
        public String type;
        public String mediaId;
        public String localPath;
        public String length;

        public MediaItem setType(String type) {
            this.type = type;
            return this;
        }

        public MediaItem setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public MediaItem setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public MediaItem setLength(String length) {
            this.length = length;
            return this;
        }
    }
}
