package cn.norvavio.moffice.plugin.flavor.param.wrapper;

import java.util.List;

/**
 * The plug-in's view of the host's module configuration: modules by module group or product type.
 */
public interface KParams {

    /** The group's highest-priority module; null when the group has none. */
    ModuleParams getMaxPriorityModuleBeansFromMG(int type);

    /** The module of the product type; null when there is none. */
    ModuleParams getModule(int productType);

    /** The group's modules, highest priority first; never null. */
    List<ModuleParams> getModuleBeansFromMG(int type);
}
