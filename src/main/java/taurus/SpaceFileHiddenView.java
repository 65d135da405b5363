/*
 * Space file item for search results. It hides the file preview instead of loading it and binds no
 * message operations. When the recall switch is on, it puts the search background on the root.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.wukong.im.Message;

public class SpaceFileHiddenView extends SpaceFileItemHolder {
    public SpaceFileHiddenView(Activity activity) {
        super(activity);
    }

    @Override
    protected void loadPreview() {
        // The preview layout is hidden each time a preview would load. A holder without
        // previewLayout is left alone.
        if (previewLayout != null) {
            previewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindOperations(Message msg, Activity activity) {
        // do nothing
    }

    @Override
    protected void bindView(View v, boolean keepRaw) {
        super.bindView(v, keepRaw);
        // Same three conditions as the other search views. Here the background covers the whole
        // root.
        if (null != rootView && ImGrayConfig.isSearchMsgRecallTypeEnabled() && null != v) {
            rootView.setBackgroundResource(ResourceIds.DrawableIds.search_chat_detail_bg_c8_z1_bg);
        }
    }
}
