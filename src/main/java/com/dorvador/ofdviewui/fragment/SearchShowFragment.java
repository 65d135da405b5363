/*
 * Displays one search hit in a single centred TextView: the document's file name, the hit's
 * one-based page number, its position among the results and the hit's text. showResult copies the
 * result list and remembers the chosen hit and its page. render writes the text only once
 * onCreateView has built the view and a hit has been set, so either call may come first.
 */
package com.dorvador.ofdviewui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvador.ofdview.models.SearchText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the search result that was opened: its page of the document and the text around the
 * keyword. The page it shows is the one the viewer returns to.
 */
public class SearchShowFragment extends Fragment {
    private static final String ARG_SWIPE_VERTICAL = "isSwipeVertical";
    private static final String ARG_PATH = "path";

    private final List<SearchText> results = new ArrayList<SearchText>();
    private SearchText current;
    /**
     * Zero-based page of the last non-null hit; a null hit passed to showResult leaves it
     * unchanged.
     */
    private int currentPage;
    private TextView pageView;

    public SearchShowFragment() {
    }

    /**
     * Both values go into the arguments bundle; render reads only the path back from it.
     */
    public SearchShowFragment(boolean swipeVertical, String ofdPath) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SWIPE_VERTICAL, swipeVertical);
        args.putString(ARG_PATH, ofdPath);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = new TextView(inflater.getContext());
        pageView.setGravity(Gravity.CENTER);
        render();
        return pageView;
    }

    public void showResult(List<SearchText> list, SearchText current) {
        results.clear();
        if (list != null) {
            results.addAll(list);
        }
        this.current = current;
        if (current != null) {
            currentPage = current.getPageIndex();
        }
        render();
    }

    /** The page (from 0) of the result shown; 0 before any. */
    public int getCurrentPage() {
        return currentPage;
    }

    private void render() {
        if (pageView == null || current == null) {
            return;
        }
        String path = getArguments() == null ? null : getArguments().getString(ARG_PATH);
        String name = path == null ? "" : new File(path).getName();
        // indexOf plus one gives a one-based position, so the third hit of five reads 3/5 next to
        // page currentPage + 1. A hit that is not in the list gives 0.
        int position = results.indexOf(current) + 1;
        pageView.setText(name + "\n第" + (currentPage + 1) + "页（" + position + "/" + results.size() + "）\n" + current.getText());
    }
}
