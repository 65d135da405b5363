// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk;

/**
 * The engine module a document opens in.
 */
public enum Assembly {
    Writer,
    Excel,
    PPT,
    PDF,
    Unkown;

    /**
     * The name the module's tasks and classes run under (its package), which a crash's origin
     * contains when the crash comes from the module.
     */
    public String getTaskName() {
        switch (this) {
            case Writer:
                return "cn.norvavio.moffice.writer";
            case Excel:
                return "cn.norvavio.moffice.spreadsheet";
            case PPT:
                return "cn.norvavio.moffice.presentation";
            case PDF:
                return "cn.norvavio.moffice.pdf";
            default:
                return "cn.norvavio.moffice.unknown";
        }
    }
}
