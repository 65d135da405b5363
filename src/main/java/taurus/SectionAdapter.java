package taurus;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of sections: each section is one header row followed by its
 * item rows (none while collapsed). Positions are flat adapter positions.
 */
public abstract class SectionAdapter<H, I, VH extends SectionAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private final List<SectionItem<H, I>> sections = new ArrayList<>();
    private OnItemClickListener<H, I> onItemClickListener;
    private RecyclerView recyclerView;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener<H, I> {
        void onItemClick(ViewHolder holder, int position);

        void onSectionClick(SectionItem<H, I> section, boolean removed);

        boolean onItemLongClick(ViewHolder holder, int position);
    }

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent);

    protected abstract void onBindHeaderViewHolder(VH holder, H header);

    protected abstract void onBindItemViewHolder(VH holder, I item);

    public void setOnItemClickListener(OnItemClickListener<H, I> listener) {
        this.onItemClickListener = listener;
    }

    public List<SectionItem<H, I>> getSections() {
        return sections;
    }

    public void setSections(List<SectionItem<H, I>> newSections) {
        sections.clear();
        if (newSections != null) {
            sections.addAll(newSections);
        }
        notifyDataSetChanged();
    }

    private int rowCount(SectionItem<H, I> section) {
        return 1 + (section.isCollapsed() ? 0 : section.getItemCount());
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (SectionItem<H, I> section : sections) {
            count += rowCount(section);
        }
        return count;
    }

    /** Index of the section the flat position falls in, or -1 if out of range. */
    public int getSectionIndex(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int end = start + rowCount(sections.get(i));
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /** Index of the item within its section, or -1 for a header row or an out-of-range position. */
    public int getItemIndex(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int end = start + rowCount(sections.get(i));
            if (position >= start && position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    /** Flat position of the header row of the section at sectionIndex. */
    public int getSectionPosition(int sectionIndex) {
        int position = 0;
        for (int i = 0; i < sectionIndex && i < sections.size(); i++) {
            position += rowCount(sections.get(i));
        }
        return position;
    }

    public boolean isSectionHeader(int position) {
        return getSectionIndex(position) >= 0 && getItemIndex(position) < 0;
    }

    /**
     * Collapses an expanded section or expands a collapsed one; with notify, the list is redrawn
     * and the listener hears of it (removed = the items are now hidden).
     */
    public void toggleSection(SectionItem<H, I> section, boolean notify) {
        if (!sections.contains(section)) {
            return;
        }
        section.setCollapsed(!section.isCollapsed());
        if (notify) {
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onSectionClick(section, section.isCollapsed());
            }
        }
    }

    /** Scrolls the attached list so the section's header is at the top. */
    public void scrollToSection(SectionItem<H, I> section, boolean smooth) {
        int index = sections.indexOf(section);
        if (index < 0 || recyclerView == null) {
            return;
        }
        int position = getSectionPosition(index);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent) : onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final SectionItem<H, I> section = sections.get(getSectionIndex(position));
        int itemIndex = getItemIndex(position);
        if (itemIndex < 0) {
            onBindHeaderViewHolder(holder, section.getHeader());
            holder.itemView.setOnClickListener(v -> toggleSection(section, true));
            holder.itemView.setOnLongClickListener(null);
        } else {
            onBindItemViewHolder(holder, section.getItem(itemIndex));
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(v -> onItemClickListener != null
                    && onItemClickListener.onItemLongClick(holder, holder.getAdapterPosition()));
        }
    }
}
