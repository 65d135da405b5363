package taurus;

/**
 * the information of a file.
 */
public class FileInfo2 {

    /**
     * the name of file.
     */
    public String fileName;

    /**
     * the absolute path of file.
     */
    public String absolutePath;

    /**
     * the last modified time.
     */
    public Long lastModified;

    /**
     * the length of content.
     */
    public Long contentLength;

    /**
     * the type of content.
     */
    public String contentType;

    /**
     * the md5 info.
     */
    public String contentMD5;

    /**
     * the encoding of content.
     */
    public String contentEncoding;
}
