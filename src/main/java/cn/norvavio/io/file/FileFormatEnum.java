package cn.norvavio.io.file;

/**
 * The document formats told apart by their content; the lower-cased name is the format's file
 * extension.
 */
public enum FileFormatEnum {
    UNKNOWN,
    PDF,
    DOC,
    DOCX,
    XLS,
    XLSX,
    PPT,
    PPTX,
    RTF,
    OFD
}
