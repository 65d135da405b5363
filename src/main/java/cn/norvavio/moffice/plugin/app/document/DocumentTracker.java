package cn.norvavio.moffice.plugin.app.document;

/**
 * Counts the documents open in this process: PluginActivity reports an opened document, the
 * document activity reports it closed.
 */
public final class DocumentTracker {
    private static int openCount;

    private DocumentTracker() {
    }

    public static synchronized void onDocumentOpened() {
        openCount++;
    }

    public static synchronized void onDocumentClosed() {
        if (openCount > 0) {
            openCount--;
        }
    }
}
