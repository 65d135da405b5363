/*
 * Wraps a RecyclerView in a frame. When sticky is on, it lays a second header view over the list
 * that mirrors the header of the section holding the first visible row. Every scroll and every
 * full data change runs updateStickyHeader, which asks the adapter for that section and rebinds
 * the overlay only when the section differs from the one last bound. Swapping adapters goes
 * through setAdapter, which detaches the old observer and overlay before building new ones.
 */
package com.alibaba.taurus.user.kit.widget.stickyview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import taurus.SectionAdapter;

/**
 * A list of sections whose current section header stays pinned at the top while its items scroll
 * under it.
 */
public class StickySectionLayout extends FrameLayout {

    private final RecyclerView recyclerView;
    private SectionAdapter adapter;
    /**
     * Overlay header made from the adapter's header view type; null while sticky is off.
     */
    private SectionAdapter.ViewHolder stickyHolder;
    /**
     * Section last bound into the overlay; -1 makes the next update rebind.
     */
    private int stickySection = -1;
    private RecyclerView.AdapterDataObserver stickyObserver;

    public StickySectionLayout(Context context) {
        this(context, null);
    }

    public StickySectionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickySectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                updateStickyHeader();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Sets the list's adapter; with sticky, the header of the first visible section is kept at
     * the top.
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(SectionAdapter adapter, boolean sticky) {
        // Unhooks the observer from the replaced adapter so its changes stop reaching this layout.
        if (this.adapter != null && stickyObserver != null) {
            this.adapter.unregisterAdapterDataObserver(stickyObserver);
        }
        stickyObserver = null;
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        if (stickyHolder != null) {
            removeView(stickyHolder.itemView);
            stickyHolder = null;
        }
        stickySection = -1;
        if (sticky && adapter != null) {
            stickyHolder = adapter.onCreateViewHolder(this, SectionAdapter.TYPE_HEADER);
            // Added after the list, so the frame draws it on top; it stays hidden until an update
            // finds a section.
            addView(stickyHolder.itemView);
            stickyHolder.itemView.setVisibility(View.GONE);
            stickyObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Clearing the bound section forces a rebind even when the index is unchanged,
                    // since the header's data may have changed. Posting runs the update after this
                    // notification returns.
                    stickySection = -1;
                    post(StickySectionLayout.this::updateStickyHeader);
                }
            };
            adapter.registerAdapterDataObserver(stickyObserver);
        }
    }

    @SuppressWarnings("unchecked")
    private void updateStickyHeader() {
        if (stickyHolder == null || adapter == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager can report the first visible row; with any other manager the
        // overlay stays hidden.
        int first = layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition()
                : RecyclerView.NO_POSITION;
        int section = first == RecyclerView.NO_POSITION ? -1 : adapter.getSectionIndex(first);
        // No visible row, or a negative section index for that row, hides the overlay.
        if (section < 0) {
            stickyHolder.itemView.setVisibility(View.GONE);
            stickySection = -1;
            return;
        }
        if (section != stickySection) {
            // The overlay is bound as the header row at that section's adapter position, so it
            // shows the same content.
            adapter.onBindViewHolder(stickyHolder, adapter.getSectionPosition(section));
            stickySection = section;
        }
        stickyHolder.itemView.setVisibility(View.VISIBLE);
    }
}
