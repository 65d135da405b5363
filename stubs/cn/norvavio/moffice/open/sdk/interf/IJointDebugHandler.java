// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

/**
 * Told of each step of an open while the host debugs its integration of the engine.
 */
public interface IJointDebugHandler {
    void onDebugStep(String step, Throwable error);
}
