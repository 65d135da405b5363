/*
 * Base for video previews: it supplies the video layout and finds its thumbnail, size, duration
 * and watermark views. Subclasses handle binding and clicks through bindMessage and
 * onPreviewClick.
 */
package taurus;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;

import taurus.ResourceIds.IdRes;
import taurus.ResourceIds.LayoutIds;

public abstract class VideoPreviewHolder extends MsgPreviewHolder {

    protected ImageView videoImage;
    protected TextView videoSize;
    protected TextView videoDuration;
    protected ImageView watermarkImage;

    public VideoPreviewHolder(Activity activity, Message message) {
        super(activity, message);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.dialog_forward_preview_video;
    }

    @Override
    protected void initViews() {
        // These lookups run in the base constructor before bindMessage, so subclasses can fill the
        // views while binding.
        videoImage = (ImageView) rootView.findViewById(IdRes.video_img);
        videoSize = (TextView) rootView.findViewById(IdRes.video_size);
        videoDuration = (TextView) rootView.findViewById(IdRes.video_duration);
        watermarkImage = (ImageView) rootView.findViewById(IdRes.cspace_watermark);
    }
}
