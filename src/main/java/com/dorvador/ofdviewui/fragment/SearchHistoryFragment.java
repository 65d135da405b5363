/*
 * Keeps at most ten keywords, newest first, in one preferences string joined by newlines, and
 * shows the very list the adapter wraps, so saveHistory updates the screen by notifying it.
 * Keywords saved before the fragment is attached live only in memory; onAttach loads the stored
 * list and saves them on top of it.
 */
package com.dorvador.ofdviewui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taurus.HideKeyboardListener;

/**
 * The keywords searched before, newest first, each once; a tap searches one again.
 */
public class SearchHistoryFragment extends Fragment {

    public interface OnHistoryClickListener {
        void onHistoryClick(String keyword);
    }

    private static final String PREFS_NAME = "ofd_search_history";
    private static final String KEY_HISTORY = "keywords";
    private static final int MAX_HISTORY = 10;

    /**
     * Backs the adapter directly; a change shows only after notifyDataSetChanged.
     */
    private final List<String> history = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private SharedPreferences preferences;
    private OnHistoryClickListener historyClickListener;
    private final HideKeyboardOnScroll scrollHider = new HideKeyboardOnScroll();

    public void setOnHistoryClickListener(OnHistoryClickListener listener) {
        historyClickListener = listener;
    }

    public void setHideKeyboardListener(HideKeyboardListener listener) {
        scrollHider.setListener(listener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Keywords saved before attach had no preferences to go to, so they are set aside and
        // saved again once the stored list is loaded.
        List<String> unsaved = new ArrayList<String>(history);
        history.clear();
        String stored = preferences.getString(KEY_HISTORY, "");
        // An empty string would split into one empty keyword, so it is skipped.
        if (!TextUtils.isEmpty(stored)) {
            history.addAll(Arrays.asList(stored.split("\n")));
        }
        // unsaved is newest first; replaying from its end puts its newest keyword first again,
        // above the stored ones. Example: unsaved [b, a] and stored [c] give [b, a, c].
        for (int i = unsaved.size() - 1; i >= 0; i--) {
            saveHistory(unsaved.get(i));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, history);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (historyClickListener != null) {
                    historyClickListener.onHistoryClick(history.get(position));
                }
            }
        });
        listView.setOnScrollListener(scrollHider);
        return listView;
    }

    /** Puts the keyword first in the history; an empty keyword is not kept. */
    public void saveHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Removing an equal keyword first keeps each keyword once; saving x again moves it from
        // its old place to the top.
        history.remove(keyword);
        history.add(0, keyword);
        // Drops the oldest from the end; with ten kept, an eleventh keyword pushes out the last.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        // Null before onAttach, so the list then changes only in memory.
        if (preferences != null) {
            preferences.edit().putString(KEY_HISTORY, TextUtils.join("\n", history)).apply();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
