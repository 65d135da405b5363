/*
 * Reads three feature switches from SmartGroupConfig, each keyed by a string resource id; tasks
 * and the emotion store default to on, while adding robots globally defaults to off.
 */
package taurus;

public class FeatureToggles {
    public static boolean isTaskEnabled() {
        return SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_task_enabled, true);
    }

    public static boolean isAddRobotForGlobalEnabled() {
        return SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_add_robot_for_global_enabled, false);
    }

    public static boolean isShowEmotionStore() {
        return SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_show_emotion_store, true);
    }
}
