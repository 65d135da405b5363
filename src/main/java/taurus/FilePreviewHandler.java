/*
 * Base for file preview handlers: a subclass says whether it can preview a name, maps suffixes,
 * builds the preview Fragment and supplies a type-to-icon map.
 */
package taurus;

import android.support.v4.app.Fragment;

import com.alibaba.android.dingtalk.openapi.preview.model.PreviewFileItem;

import java.util.Map;

public abstract class FilePreviewHandler {
    public FilePreviewHandler() {
    }

    public abstract boolean canPreview(String name);

    public abstract String mapSuffix(String suffix);

    /**
     * Default ordering value of -1 for any subclass that does not override it.
     */
    public long getOrder() {
        return -1L;
    }

    public abstract Fragment createFragment(PreviewFileItem previewFileItem);

    public abstract Map<String, Integer> getTypeIconMap();
}
