package cn.norvavio.moffice.plugin.flavor.param.wrapper;

/**
 * One module of the host's configuration, as KParams hands it out.
 */
public interface ModuleParams {
}
