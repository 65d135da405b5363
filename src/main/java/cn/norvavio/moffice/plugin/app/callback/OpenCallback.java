package cn.norvavio.moffice.plugin.app.callback;

/**
 * Hears the local path of the document a launching intent names; null (or "") when none could be
 * had.
 */
public interface OpenCallback {
    void onResult(String path);
}
