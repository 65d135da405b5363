package cn.norvavio.io.file.parser.textual.helper;

/**
 * What a file of an ambiguous name holds, as told by its content: a word-processing document, a
 * web page or a spreadsheet (ET).
 */
public enum OpenType {
    WORD,
    WEB,
    ET
}
