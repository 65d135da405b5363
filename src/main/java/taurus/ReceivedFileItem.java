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
        return ChatR.layout.chatting_item_from;
    }

    @Override
    public int getAltLayoutId() {
        // Alternate layout used for received file messages.
        return ChatR.layout.chatting_ding_item_from_file;
    }
}
