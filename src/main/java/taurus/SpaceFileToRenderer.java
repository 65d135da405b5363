/*
 * Supplies the layouts for an outgoing space-file row: the outgoing chat item frame, and the
 * space-file card used in replies.
 */
package taurus;

/**
 * Outgoing (super(true)) space-file row.
 */
public class SpaceFileToRenderer extends SpaceFileMsgViewHolder {

    public SpaceFileToRenderer() {
        super(true);
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.chatting_item_to;
    }

    @Override
    public int getReplyLayoutRes() {
        return R.layout.chatting_ding_item_to_space_file;
    }
}
