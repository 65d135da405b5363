/*
 * Base for a load-more footer that shows one of three child views (loading, failed, ended) or
 * none, according to an integer state. Subclasses supply the layout id and the three view ids;
 * bindState reads the current type and toggles each view through BaseViewHolder2.setVisible. An
 * end view id of 0 means the subclass has no end view, which both the end toggle and isLoadEnd
 * check.
 */
package taurus;

public abstract class LoadMoreView {
    /**
     * State code: 1 hides all three, 2 shows loading, 3 shows fail, 4 shows end; starts at 1.
     */
    private int type = 1;
    private boolean loadEnd = false;

    public LoadMoreView() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void bindState(BaseViewHolder2 holder) {
        // A value outside 1 to 4 matches no case and leaves the views as they were.
        switch(type) {
            case 1:
                setLoadingVisible(holder, false);
                setFailVisible(holder, false);
                setEndVisible(holder, false);
                break;
            case 2:
                setLoadingVisible(holder, true);
                setFailVisible(holder,false);
                setEndVisible(holder,false);
                break;
            case 3:
                setLoadingVisible(holder,false);
                setFailVisible(holder,true);
                setEndVisible(holder,false);
                break;
            case 4:
                setLoadingVisible(holder,false);
                setFailVisible(holder,false);
                setEndVisible(holder,true);
        }
    }

    private void setLoadingVisible(BaseViewHolder2 holder, boolean visible) {
        holder.setVisible(getLoadingViewId(), visible);
    }

    private void setFailVisible(BaseViewHolder2 holder, boolean visible) {
        holder.setVisible(getFailViewId(), visible);
    }

    private void setEndVisible(BaseViewHolder2 holder, boolean visible) {
        int endViewId = getEndViewId();
        // A zero id skips the toggle, since there is no end view to look up.
        if (endViewId != 0) {
            holder.setVisible(endViewId, visible);
        }
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getFailViewId();

    protected abstract int getEndViewId();

    public final boolean isLoadEnd() {
        // With no end view (id 0) this reports true; otherwise it returns loadEnd, which nothing
        // in this class changes from false.
        return getEndViewId() == 0 ? true : this.loadEnd;
    }
}
