// Stand-in for the document engine's open SDK (cn.norvavio.moffice.open.sdk), which no registry serves.
package cn.norvavio.moffice.open.sdk.interf;

public enum RequestType {
    GET,
    POST,
    PUT,
    DELETE,
    HEAD
}
