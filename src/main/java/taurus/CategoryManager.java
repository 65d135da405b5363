package taurus;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.CategoryChangeModel;
import com.alibaba.wukong.im.CategoryService;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.context.IMModule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation categories the user has, by id, as the category service holds them.
 */
public class CategoryManager {

    private static final CategoryManager INSTANCE = new CategoryManager();

    /** The categories that came in by sync, by id; they win over the service's copies. */
    private final Map<Long, CategoryObject> syncedCategories = new LinkedHashMap<>();

    public static CategoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes each synced category change and keeps the category it carries; a null item or one
     * that fails to decode is skipped.
     */
    public void onSyncData(List<AIMSyncData> datas) {
        if (datas == null) {
            return;
        }
        for (AIMSyncData data : datas) {
            if (data == null || data.getBinaryData() == null) {
                continue;
            }
            try {
                CategoryChangeModel model = CodecFactory.getCodec("p").decode(data.getBinaryData(), CategoryChangeModel.class);
                CategoryObject category = model == null ? null : CategoryObject.fromIDL(model.categoryModel);
                if (category != null) {
                    synchronized (syncedCategories) {
                        syncedCategories.put(category.id, category);
                    }
                }
            } catch (Exception e) {
                TraceUtil.log("CategoryManager", "onSyncData: " + e);
            }
        }
    }

    /**
     * The known categories by id, in the service's order, with the synced ones over them.
     */
    public Map<Long, CategoryObject> getCategories() {
        Map<Long, CategoryObject> categories = new LinkedHashMap<>();
        CategoryService service = IMModule.getInstance().getService(CategoryService.class);
        List<CategoryObject> list = service == null ? null : service.queryAllFromDb();
        if (list != null) {
            for (CategoryObject category : list) {
                if (category != null) {
                    categories.put(category.id, category);
                }
            }
        }
        synchronized (syncedCategories) {
            categories.putAll(syncedCategories);
        }
        return categories;
    }

    /**
     * Loads the categories ahead of use, so the category service holds them in memory: from the
     * server when fromServer is set, else from the local database. Does nothing when there is no
     * category service.
     */
    public void preloadCategories(boolean fromServer) {
        CategoryService service = IMModule.getInstance().getService(CategoryService.class);
        if (service == null) {
            return;
        }
        if (!fromServer) {
            service.queryAllFromDb();
            return;
        }
        service.listCategorys(new Callback<List<CategoryObject>>() {
            @Override
            public void onSuccess(List<CategoryObject> data) {
                ImLog.INSTANCE.logWarn("CategoryManager", "categories preloaded: " + (data == null ? 0 : data.size()));
            }

            @Override
            public void onException(String code, String reason) {
                ImLog.INSTANCE.logWarn("CategoryManager", "category preload failed, code=" + code + ", reason=" + reason);
            }

            @Override
            public void onProgress(List<CategoryObject> data, int progress) {
            }
        });
    }
}
