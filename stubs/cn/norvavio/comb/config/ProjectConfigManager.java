// Stand-in for the office host's project config manager, which no registry serves: the modules
// the host registered, looked up by module group (MG) or product type. A lookup that finds none
// answers the EMPTY_MODULE sentinel.
package cn.norvavio.comb.config;

import cn.norvavio.comb.bean.ModuleBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectConfigManager {

    public static final ModuleBean EMPTY_MODULE = new ModuleBean(-1, -1, Integer.MIN_VALUE);

    private final List<ModuleBean> modules = new ArrayList<>();

    public synchronized void addModule(ModuleBean module) {
        if (module != null) {
            modules.add(module);
        }
    }

    /** The modules of the group, highest priority first; empty when it has none. */
    public synchronized List<ModuleBean> getModuleBeansFromMG(int groupType) {
        List<ModuleBean> result = new ArrayList<>();
        for (ModuleBean module : modules) {
            if (module.groupType == groupType) {
                result.add(module);
            }
        }
        Collections.sort(result, new Comparator<ModuleBean>() {
            @Override
            public int compare(ModuleBean left, ModuleBean right) {
                return Integer.compare(right.priority, left.priority);
            }
        });
        return result;
    }

    public synchronized ModuleBean getMaxPriorityModuleBeanFromMG(int groupType) {
        List<ModuleBean> group = getModuleBeansFromMG(groupType);
        return group.isEmpty() ? EMPTY_MODULE : group.get(0);
    }

    public synchronized ModuleBean getModule(int productType) {
        for (ModuleBean module : modules) {
            if (module.productType == productType) {
                return module;
            }
        }
        return EMPTY_MODULE;
    }
}
