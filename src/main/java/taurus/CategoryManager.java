package taurus;

import com.alibaba.wukong.Callback;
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

    /**
     * The known categories by id, in the service's order; empty when there is no category service.
     */
    public Map<Long, CategoryObject> getCategories() {
        Map<Long, CategoryObject> categories = new LinkedHashMap<>();
        CategoryService service = IMModule.getInstance().getService(CategoryService.class);
        if (service == null) {
            return categories;
        }
        List<CategoryObject> list = service.queryAllFromDb();
        if (list != null) {
            for (CategoryObject category : list) {
                if (category != null) {
                    categories.put(category.id, category);
                }
            }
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
