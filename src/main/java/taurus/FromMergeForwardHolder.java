/*
 * Binds merge-forward rows with the right flag false, using the from-side row layout and the
 * shared merge-forward content layout.
 */
package taurus;

public class FromMergeForwardHolder extends MergeForwardHolder2 {
    public FromMergeForwardHolder() {
        super(false);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chatting_item_from;
    }

    @Override
    public int getContentLayoutId() {
        return AppResources9.LayoutIds.chatting_item_merge_forward;
    }
}
