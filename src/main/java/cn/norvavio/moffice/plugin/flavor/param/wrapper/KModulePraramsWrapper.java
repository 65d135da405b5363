package cn.norvavio.moffice.plugin.flavor.param.wrapper;

import cn.norvavio.comb.bean.ModuleBean;

/**
 * A host module bean as {@link ModuleParams}.
 */
public class KModulePraramsWrapper implements ModuleParams {

    private final ModuleBean moduleBean;

    public KModulePraramsWrapper(ModuleBean moduleBean) {
        this.moduleBean = moduleBean;
    }
}
