/*
 * Space-file row with isFromSelf false, supplying its own bubble layout and the file-card layout
 * inflated into the content stub.
 */
package taurus;

public class FromMessageViewHolder extends SpaceFileMsgViewHolder {

    public FromMessageViewHolder() {
        super(false);
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.chatting_item_from;
    }

    @Override
    public int getReplyLayoutRes() {
        return R.layout.chatting_ding_item_from_space_file;
    }
}
