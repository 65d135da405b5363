package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * Registered only to report visible as FALSE. There is no other behaviour here.
 */
@RegisterPlugin("photo_preview_pic_save_plugin")
public class PhotoPreviewPicSavePlugin implements ViewPlugin {
    @Override
    public Boolean getVisible() {
        return Boolean.FALSE;
    }
}
