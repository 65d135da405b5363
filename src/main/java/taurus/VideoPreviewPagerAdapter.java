/*
 * Shows preview sources as pages, one VideoFragment per item. Each fragment gets the shared
 * autoPlay flag and, if one is set, the VideoHandler. FragmentPagerAdapter calls getItem only when
 * it needs a page that does not exist yet.
 */
package taurus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alibaba.taurus.media.video.VideoFragment;
import com.alibaba.taurus.media.video.api.VideoHandler;
import com.alibaba.taurus.media.video.preview.VideoPreviewSource;

import java.util.List;

public class VideoPreviewPagerAdapter extends FragmentPagerAdapter {

    private List<VideoPreviewSource> previewSources;
    private VideoHandler videoHandler;
    private boolean autoPlay;

    public VideoPreviewPagerAdapter(FragmentManager fm, List<VideoPreviewSource> previewSources, boolean autoPlay) {
        super(fm);
        this.previewSources = previewSources;
        this.autoPlay = autoPlay;
    }


    /**
     * Affects only fragments created after this call; pages already built keep the handler they
     * had.
     */
    public void setVideoHandler(VideoHandler videoHandler) {
        this.videoHandler = videoHandler;
    }

    @Override
    public Fragment getItem(int position) {
        VideoFragment videoFragment = VideoFragment.newInstance(previewSources.get(position), autoPlay);
        if (videoHandler != null) {
            videoFragment.setVideoHandler(videoHandler);
        }
        return videoFragment;
    }

    @Override
    public int getCount() {
        // The list is read live, so changing it requires notifyDataSetChanged.
        return previewSources.size();
    }
}
