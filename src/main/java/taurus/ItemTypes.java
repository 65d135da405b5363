/*
 * Item type strings that FileIconResolver.getTypeCode compares its itemType against.
 */
package taurus;

public class ItemTypes {
    public static String FILE_TYPE = "file";
    public static String FOLDER_TYPE = "folder";
}
