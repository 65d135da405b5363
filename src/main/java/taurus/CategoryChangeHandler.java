/*
 * Forwards each CategoryChangeModel sync record to CategoryManager, wrapping the single record in
 * a one-element list because onSyncData takes a batch; onTooLong does nothing.
 */
package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.wukong.idl.im.models.CategoryChangeModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryChangeHandler implements SyncDataHandler2<CategoryChangeModel> {
    @Override
    public void handleData(AIMSyncData data) {
        List<AIMSyncData> datas = new ArrayList<>();
        datas.add(data);

        CategoryManager.getInstance().onSyncData(datas);
    }

    @Override
    public Class<CategoryChangeModel> getModelClass() {
        return CategoryChangeModel.class;
    }

    @Override
    public void onTooLong() {
        //nothing to do
    }
}
