/*
 * Process-wide singleton, built when the class loads, that owns one CategoryManager and one
 * GroupNickRepository, so every caller of getInstance shares these same two objects.
 */
package taurus;

/**
 * The IM modules shared process-wide.
 */
public final class ModuleCenter {

    private static final ModuleCenter sInstance = new ModuleCenter();

    private final CategoryManager categoryManager = new CategoryManager();

    private final GroupNickRepository groupNickRepository = new GroupNickRepository();

    private ModuleCenter() {
    }

    public static ModuleCenter getInstance() {
        return sInstance;
    }

    public CategoryManager getCategoryManager() {
        return categoryManager;
    }

    public GroupNickRepository getGroupNickRepository() {
        return groupNickRepository;
    }
}
