/*
 * Received-side file chat row: passes false to the file item base and supplies the incoming row
 * layout and the file content layout.
 */
package taurus;

/**
 * chat item with received file message
 */
public class ReceivedFileItem extends FileChatItem {

    /**
     * constructor
     */
    public ReceivedFileItem() {
        super(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chatting_item_from;
    }

    @Override
    public int getAltLayoutId() {
        return R.layout.chatting_ding_item_from_file;
    }
}
