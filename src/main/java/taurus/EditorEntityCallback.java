/*
 * Callback interface that receives an EditorBizEntity through onEditorEntity.
 */
package taurus;

import com.alibaba.android.dingtalk.doccore.base.EditorBizEntity;

public interface EditorEntityCallback {
    void onEditorEntity(final EditorBizEntity entity);
}
