/*
 * Maps an integer image format id to a flag: ids 1 and 2 give 4, ids 8, 9 and 11 give 1, and any
 * other id gives 0.
 */
package taurus;

public class ImageFormatMapper {
    public static int toFormatFlag(int imageFormatId) {
        int formatFlag;
        switch (imageFormatId) {
        case 1:
        case 2:
            formatFlag = 4;
            break;
        case 8:
        case 9:
        case 11:
            formatFlag = 1;
            break;
        default:
            formatFlag = 0;
            break;
        }

        return formatFlag;
    }
}
