/*
 * Lists countries and regions in sticky, letter-headed sections, with an index bar for jumping to
 * a letter and a search box that narrows the list by name. onCreateView inflates the layout, and
 * initView loads the area data, wires the list, adapter and listeners, then calls applyFilter.
 * applyFilter keeps the loaded items that the optional filter accepts in allItems, search text
 * narrows those into filteredItems, and groupByStartAlpha turns filteredItems into sorted sections
 * for the adapter. Tapping an item hands it to the listener and finishes the host activity.
 */
package com.alibaba.taurus.uikit.widget.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.taurus.uikit.widget.SearchViewWidget;
import com.alibaba.taurus.uikit.widget.bean.AreaItem;
import com.alibaba.taurus.user.kit.widget.stickyview.StickySectionLayout;
import com.alibaba.taurus.user.kit.widget.stickyview.view.IndexBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import taurus.AreaDataLoader;
import taurus.KeyboardUtil;
import taurus.LoadingResources;
import taurus.LocaleUtils;
import taurus.AreaAdapter;
import taurus.SectionAdapter;
import taurus.SectionHeader;
import taurus.SectionItem;

public class CountryRegionFragment extends Fragment {

    protected SectionAdapter<SectionHeader, AreaItem, SectionAdapter.ViewHolder> adapter;

    private StickySectionLayout stickyLayout;

    private IndexBar indexBar;

    private LinearLayoutManager layoutManager;


    /**
     * Items matching the current search text; groupByStartAlpha builds sections only from this
     * list.
     */
    private ArrayList<AreaItem> filteredItems = new ArrayList<>();
    /**
     * Loaded items that passed the filter; search results are taken from this list, not from the
     * full loaded data.
     */
    private ArrayList<AreaItem> allItems = new ArrayList<>();
    private OnAreaSelectedListener listener;

    private AreaCodeFilter filter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LoadingResources.layout.fragment_country_region, container, false);
        initView(view);
        return view;
    }

    public void setListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Read only by applyFilter, which runs during view creation, so the filter must be set before
     * onCreateView to affect the list.
     */
    public void setFilter(AreaCodeFilter filter) {
        this.filter = filter;
    }

    private void initView(final View view) {
        try {
            // A failed load is only logged, so the view is still set up and applyFilter goes on to
            // read whatever loadAll returns.
            AreaDataLoader.load(getActivity());
        } catch (Exception e) {
            Log.e("CRF", String.valueOf(e.getMessage()));
        }

        //1.find view
        SearchViewWidget searchViewLayout = view.findViewById(LoadingResources.id.search_widget);
        indexBar = view.findViewById(LoadingResources.id.ib_area);
        stickyLayout = view.findViewById(LoadingResources.id.section_layout);


        //2.set layoutManager
        layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        stickyLayout.setLayoutManager(layoutManager);
        adapter = new AreaAdapter();
        adapter.setOnItemClickListener(new SectionAdapter.OnItemClickListener<SectionHeader, AreaItem>() {
            @Override
            public void onItemClick(SectionAdapter.ViewHolder holder, int position) {
                // With no listener a tap does nothing and the activity stays open.
                if (listener == null)
                    return;
                // The flat adapter position is split into a section index and an index inside that
                // section to reach the tapped item.
                int sectionIndex = adapter.getSectionIndex(position);
                int itemIndex = adapter.getItemIndex(position);
                listener.onAreaSelected(adapter.getSections().get(sectionIndex).getItem(itemIndex));
                getActivity().finish();
            }

            @Override
            public void onSectionClick(SectionItem<SectionHeader, AreaItem> section, boolean removed) {
            }

            @Override
            public boolean onItemLongClick(SectionAdapter.ViewHolder holder, int position) {
                return false;
            }
        });
        stickyLayout.setAdapter(adapter, true);
        // Runs after the adapter is attached, because groupByStartAlpha hands sections to the
        // adapter and scrolls the layout manager.
        applyFilter();

        //3.indexBar listener
        indexBar.setonTouchListener((letter) -> onIndexTouched(letter));

        //4.searchViewLayout listener
        searchViewLayout.setOnTextChangeListener((editable) -> onSearchTextChanged(editable));
        searchViewLayout.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
    }

    private void onIndexTouched(String letter) {
        scrollToLetter(letter);
    }

    private void onSearchTextChanged(Editable s) {
        String keyword = s.toString();
        filteredItems.clear();
        for (AreaItem item : allItems) {
            // Case-insensitive substring match on the name; an empty keyword matches every item,
            // so clearing the box restores all of allItems. Example: keyword "AN" keeps a name
            // such as "Japan".
            if (item.getCountryName().toLowerCase().contains(keyword.toLowerCase())) {
                filteredItems.add(item);
            }
        }
        groupByStartAlpha();  //build sections
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action hides the keyboard and consumes the event; other actions return
        // false so default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtil.hideKeyboard(getActivity());
            return true;
        }
        return false;
    }

    private void scrollToLetter(String letter) {
        // An empty letter is ignored. Otherwise the list scrolls to the first section whose title
        // equals the letter exactly.
        if (!TextUtils.isEmpty(letter)) {
            for (int i = 0; i < adapter.getSections().size(); i++) {
                if (TextUtils.equals(letter, adapter.getSections().get(i).getHeader().getTitle())) {
                    // Scans positions from the top for the first row in section i and scrolls it
                    // to the top edge; if no row is found, later sections with the same title are
                    // still checked.
                    for (int p = 0; p < layoutManager.getItemCount(); p++) {
                        if (adapter.getSectionIndex(p) == i) {
                            layoutManager.scrollToPositionWithOffset(p, 0);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds allItems from loadAll, dropping earlier contents, then resets the search result to
     * the whole filtered list.
     */
    private void applyFilter() {
        allItems.clear();
        List<AreaItem> items = AreaDataLoader.loadAll();
        if (filter != null) {
            for (AreaItem item : items) {
                if (filter.accept(item))
                    allItems.add(item);
            }
        } else {
            allItems.addAll(items);
        }
        this.filteredItems.clear();
        filteredItems.addAll(allItems);
        groupByStartAlpha();
    }

    private void groupByStartAlpha() {
        List<SectionItem<SectionHeader, AreaItem>> sections = new ArrayList<>();
        HashMap<String, List<AreaItem>> groups = groupByStartAlpha(filteredItems);
        // HashMap keys come back in no set order, so they are sorted before sections are built.
        List<String> keys = new ArrayList<>(groups.keySet());
        Collections.sort(keys, (k1, k2) -> {
                    return compareAlpha(k1, k2);
                }
        );
        for (String key : keys) {
            SectionHeader header = new SectionHeader(key);
            sections.add(new SectionItem<>(header, groups.get(key), false));
        }
        adapter.setSections(sections);
        // After each rebuild the list returns to the top, since old scroll positions don't match
        // the new sections.
        layoutManager.scrollToPosition(0);
    }

    /**
     * Empty or null keys sort before all others; otherwise only first characters are compared by
     * char value, so comparing "B" with "A" gives 1 and "A" comes first.
     */
    private static int compareAlpha(String s1, String s2) {
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2))
            return 0;
        else if (TextUtils.isEmpty(s1))
            return -1;
        else if (TextUtils.isEmpty(s2))
            return 1;
        else
            return s1.charAt(0) - s2.charAt(0);
    }

    private HashMap<String, List<AreaItem>> groupByStartAlpha(ArrayList<AreaItem> items) {
        // The Chinese-locale check is passed to getStartAlpha, so an item's grouping key can
        // differ by locale.
        boolean isChinese = LocaleUtils.isChinese(getActivity());
        HashMap<String, List<AreaItem>> groups = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            String alpha = items.get(i).getStartAlpha(isChinese);
            // The first item with a key creates its list and later ones append, keeping
            // filteredItems order inside each group.
            if (groups.containsKey(alpha))
                groups.get(alpha).add(items.get(i));
            else {
                List<AreaItem> list = new ArrayList<>();
                list.add(items.get(i));
                groups.put(alpha, list);
            }
        }

        return groups;
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(AreaItem area);
    }

    public interface AreaCodeFilter extends Serializable {
        boolean accept(AreaItem area);
    }
}
