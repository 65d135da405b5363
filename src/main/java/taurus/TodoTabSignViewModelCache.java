package taurus;

import com.alibaba.taurus.todo.kit.viewmodel.TodoTabSignViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton created eagerly. getViewModel returns null for any key with no entry.
 */
public class TodoTabSignViewModelCache {

    private static TodoTabSignViewModelCache instance = new TodoTabSignViewModelCache();

    private Map<String, TodoTabSignViewModel> viewModels = new HashMap<>(3);

    public static TodoTabSignViewModelCache getInstance() {
        return instance;
    }

    public TodoTabSignViewModel getViewModel(String key) {
        return viewModels.get(key);
    }

}
