/*
 * Binds merge-forward rows with the right flag true, using the to-side row layout and the shared
 * merge-forward content layout.
 */
package taurus;

public class ToMergeForwardHolder extends MergeForwardHolder2 {
    public ToMergeForwardHolder() {
        super(true);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_to;
    }

    @Override
    public int getContentLayoutId() {
        return AppResources9.LayoutIds.chatting_item_merge_forward;
    }
}
