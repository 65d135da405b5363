/*
 * Input for DocUrlGenerator.generateDocUrl, which requires spaceId, dentryId and fileExt.
 */
package taurus;

public class DocUrlParams {
    public String spaceId;
    public String dentryId;
    public String fileExt;
    public boolean isEdit;
    public boolean isNew;
    public String chInfo;
}
