/*
 * Adapter of a photo grid over a list of picture messages. countItemTypes tallies the messages
 * under each section key, taken from their creation times, into the base class's sectionCounts.
 * getView inflates or reuses a cell, tags its ImageView with the message id, clears the image,
 * then asks the fetcher for the picture URL asynchronously. The callback loads the URL only if the
 * tag still holds that message id, so a recycled cell keeps the picture of the message it shows
 * now. Item ids are message ids.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.BasePictureListAdapter;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * The encrypted-photo grid's cells: one thumbnail per picture message, grouped into month sections
 * by the message's time. A message's picture URL comes from the fetcher (it decrypts); a cell that
 * was reused for another message before its URL came keeps the newer message's picture.
 */
public class EncryptPictureListAdapter extends BasePictureListAdapter {

    private List<Message> messages;
    private final EncryptPhotoObjectsFetcher fetcher;
    private final ImageMagician imageMagician;

    public EncryptPictureListAdapter(Context context, List<Message> messages, EncryptPhotoObjectsFetcher fetcher) {
        super(context);
        // The list is kept as passed in; setMessages swaps in another one.
        this.messages = messages;
        this.fetcher = fetcher;
        // Looked up by the "IMAGE" artifact key. If it is null, getView returns empty cells.
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public void countItemTypes() {
        // Counts are added to whatever sectionCounts already holds; nothing is cleared here.
        for (Message message : messages) {
            String key = getSectionKey(message.createdAt());
            Integer count = sectionCounts.get(key);
            sectionCounts.put(key, count == null ? 1 : count + 1);
        }
    }

    @Override
    public long getModelId(int position) {
        return messages.get(position).messageId();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getModelId(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid_picture, parent, false);
        }
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
        final Message message = messages.get(position);
        // The tag records the message this cell shows now; the fetch callback compares against it.
        imageView.setTag(R.id.iv_pic, message.messageId());
        // Clearing first stops a reused cell from showing the previous message's picture while the
        // URL is being fetched.
        imageView.setImageDrawable(null);
        if (fetcher == null || imageMagician == null) {
            return convertView;
        }
        fetcher.getPhotoUrl(message, new Callback<String>() {
            @Override
            public void onSuccess(String url) {
                Object shown = imageView.getTag(R.id.iv_pic);
                // Say a cell tagged 42 is reused for message 57 before 42's URL arrives. The tag
                // now reads 57, so the URL for 42 is dropped.
                if (shown instanceof Long && (Long) shown == message.messageId()) {
                    // The parent is passed on only when it is an AbsListView; otherwise null is
                    // passed.
                    imageMagician.setImageDrawable(imageView, url, parent instanceof AbsListView ? (AbsListView) parent : null);
                }
            }

            @Override
            public void onException(String code, String reason) {
                // On failure the cell stays empty and only a warning is logged.
                Logger4.warn("EncryptPictureListAdapter", "photo url of " + message.messageId() + " failed: " + code + " " + reason);
            }

            @Override
            public void onProgress(String data, int progress) {
            }
        });
        return convertView;
    }
}
