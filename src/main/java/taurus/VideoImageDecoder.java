package taurus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageInputStream;

/**
 * Decodes the cover of a video: a frame of the video at the stream's url (null when it has none).
 */
public class VideoImageDecoder extends BaseImageDecoder {

    @Override
    public BitmapDrawable decode(ImageInputStream input, String options) {
        if (input == null || TextUtils.isEmpty(input.getUrl())) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(input.getUrl());
            Bitmap frame = retriever.getFrameAtTime();
            return frame == null ? null : new BitmapDrawable(Doraemon.getContext().getResources(), frame);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
                // already released
            }
        }
    }
}
