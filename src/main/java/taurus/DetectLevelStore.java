/*
 * Singleton map from module name to priority level; a module with no entry counts as level 0.
 */
package taurus;

import java.util.HashMap;

public class DetectLevelStore {
    private static final DetectLevelStore instance = new DetectLevelStore();

    public static DetectLevelStore getInstance() {
        return instance;
    }

    public HashMap<String, Integer> levels = new HashMap<>();

    public Integer getLevel(String module) {
        Integer level = levels.get(module);
        return level != null ? level : 0;
    }
}
