/*
 * Indexes extension bindings loaded by reflection from an ExtensionContainer class: bindings are
 * grouped by container id, and each binding's extension is indexed by extension id. Every public
 * lookup first calls initBindings, which loads at most once per process. Plugin names are split on
 * "$": the third part is used as the extension id, and the first two go to StringMappingRegistry
 * to resolve a container id.
 */
package taurus;

import com.alibaba.taurus.android.bundle.model.Extension;
import com.alibaba.taurus.android.bundle.model.ExtensionBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtensionRegistry {

    /**
     * Public and mutable static maps, filled by initBindings.
     */
    public static Map<String, List<ExtensionBinding>> bindingsByContainer = new HashMap<>();
    public static Map<String, Extension> extensionsById = new HashMap<>();

    private static boolean initialized = false;

    public static boolean hasBindings(String containerId) {
        initBindings();
        return bindingsByContainer.containsKey(containerId);
    }

    /**
     * Returns a new empty list for unknown containers rather than null. A found list is the stored
     * list itself, so adding to it changes the registry.
     */
    public static List<ExtensionBinding> getBindings(String containerId) {
        initBindings();
        List<ExtensionBinding> bindingList = bindingsByContainer.get(containerId);
        if (bindingList == null) {
            bindingList = new ArrayList<>();
        }
        return bindingList;
    }

    /**
     * Example: "a$b$c" splits into ["a","b","c"] and returns the mapping for ("a","b"). Names
     * without "$" or with fewer than three parts return "". The pattern is escaped because split
     * takes a regex, in which "$" is an anchor.
     */
    public static String resolveContainerId(String pluginName) {
        initBindings();
        if (!pluginName.contains("$")) {
            return "";
        }
        String[] parts = pluginName.split("\\$");
        if (parts.length < 3) {
            return "";
        }
        return StringMappingRegistry.findValue(parts[0], parts[1]);
    }

    /**
     * Uses the same split as resolveContainerId: "a$b$c" returns the extension with id "c", or
     * null if there is none. Parts beyond the third are ignored.
     */
    public static Extension getExtension(String pluginName) {
        initBindings();
        if (!pluginName.contains("$")) {
            return null;
        }
        String[] parts = pluginName.split("\\$");
        if (parts.length < 3) {
            return null;
        }
        String extensionId = parts[2];
        return extensionsById.get(extensionId);
    }

    /**
     * Being synchronized, with initialized set first, makes loading happen once even if it fails.
     * A failure leaves both maps empty for the life of the process, and the exception is
     * swallowed.
     */
    private static synchronized void initBindings() {
        if (initialized) return;
        initialized = true;
        try {
            Class<?> containerClass = Class.forName("com.alibaba.taurus.android.bundle.model.ExtensionContainer");
            Object container = containerClass.newInstance();
            containerClass.getDeclaredMethod("init").invoke(container);
            List<ExtensionBinding> allBindings = (List<ExtensionBinding>) containerClass.getDeclaredMethod("getBindings").invoke(container);
            // Two extension point ids are rewritten to other container/slot ids before grouping,
            // so those bindings are filed under the new container ids.
            for(ExtensionBinding binding: allBindings){
                if(binding.extensionPointId.equals("im_message$im_message_long_press")){
                    binding.extensionPointId = "im_chat_menu_container$im_chat_menu_slot";
                }
                if (binding.extensionPointId.equals("im_conversation$im_conversation_plus")) {
                    binding.extensionPointId = "im_chat_add_app_container$im_conversation_plus";
                }
            }
            if (allBindings != null) {
                // Bindings for the same container accumulate in arrival order. If two bindings
                // carry extensions with the same id, the later one replaces the earlier in
                // extensionsById.
                for (ExtensionBinding binding : allBindings) {
                    List<ExtensionBinding> bindings = bindingsByContainer.get(binding.getContainerId());
                    if (bindings == null) {
                        bindings = new ArrayList<>();
                    }
                    bindings.add(binding);
                    bindingsByContainer.put(binding.getContainerId(), bindings);
                    extensionsById.put(binding.extension.id, binding.extension);
                }
            }
        } catch (Exception e) {
        }
    }

}
