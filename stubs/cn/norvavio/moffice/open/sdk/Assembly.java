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
    Unkown
}
