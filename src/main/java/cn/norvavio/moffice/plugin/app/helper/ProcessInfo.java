package cn.norvavio.moffice.plugin.app.helper;

/**
 * A running process of this package, as ProcessManager lists it.
 */
public class ProcessInfo {
    public int pid;
    public String processName;
}
