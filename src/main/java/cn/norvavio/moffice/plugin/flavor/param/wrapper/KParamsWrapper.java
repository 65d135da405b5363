/*
 * Adapts a ProjectConfigManager to the KParams interface by wrapping each ModuleBean it returns in
 * a KModulePraramsWrapper. For the single-module lookups, the manager's EMPTY_MODULE sentinel
 * becomes null.
 */
package cn.norvavio.moffice.plugin.flavor.param.wrapper;

import cn.norvavio.comb.bean.ModuleBean;
import cn.norvavio.comb.config.ProjectConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes the module beans of the project config manager as {@link KParams}.
 */
public class KParamsWrapper implements KParams {



    /**
     * Every lookup reads the manager afresh, since nothing is cached in this wrapper.
     */
    private final ProjectConfigManager projectConfigManager;


    public KParamsWrapper(ProjectConfigManager projectConfigManager) {
        this.projectConfigManager = projectConfigManager;
    }


    @Override
    public ModuleParams getMaxPriorityModuleBeansFromMG(int type) {
        ModuleBean moduleBean = projectConfigManager.getMaxPriorityModuleBeanFromMG(type);
        // The comparison is by reference, so only the exact EMPTY_MODULE instance maps to null.
        // Callers should test for null rather than expect an empty wrapper.
        if (moduleBean == ProjectConfigManager.EMPTY_MODULE) {
            return null;
        }
        return new KModulePraramsWrapper(moduleBean);
    }

    @Override
    public ModuleParams getModule(int productType) {
        ModuleBean moduleBean = projectConfigManager.getModule(productType);
        if (moduleBean == ProjectConfigManager.EMPTY_MODULE) {
            return null;
        }
        return new KModulePraramsWrapper(moduleBean);
    }

    @Override
    public List<ModuleParams> getModuleBeansFromMG(int type) {
        // Each bean gets its own wrapper, in the same order. An empty source list yields an empty
        // result list, never null.
        List<ModuleBean> beans = projectConfigManager.getModuleBeansFromMG(type);
        List<ModuleParams> result = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            result.add(new KModulePraramsWrapper(beans.get(i)));
        }
        return result;
    }

}
