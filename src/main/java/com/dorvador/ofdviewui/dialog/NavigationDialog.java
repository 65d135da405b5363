/*
 * Lists one row per page of the given document and reports a tapped row's position to the listener
 * as the page index. The current page starts checked and is scrolled into view. Without a document
 * the list is empty.
 */
package com.dorvador.ofdviewui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvador.ofdview.document.Document;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

/**
 * The page list of an OFD document; picking a page tells the listener.
 */
public class NavigationDialog extends DialogFragment {

    public interface OnPageSelectListener {
        void onPageSelected(int pageIndex);
    }

    private final Document document;
    private final int currentPage;
    private OnPageSelectListener listener;

    /**
     * The no-argument form leaves no document and page -1, so the list is empty and no row is
     * checked.
     */
    public NavigationDialog() {
        this(null, -1);
    }

    public NavigationDialog(Document document, int currentPage) {
        this.document = document;
        this.currentPage = currentPage;
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<String> pages = new ArrayList<>();
        // Rows are added in page order from 0, so a row's position is its page index, while its
        // label counts from 1.
        int count = document == null ? 0 : document.getPageCount();
        for (int i = 0; i < count; i++) {
            pages.add(getString(R.string.ofd_page_item, i + 1));
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_activated_1, pages));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A current page outside 0 to count-1, such as -1, leaves every row unchecked.
        if (currentPage >= 0 && currentPage < count) {
            list.setItemChecked(currentPage, true);
            list.setSelection(currentPage);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The dialog does not dismiss itself here.
                    listener.onPageSelected(position);
                }
            }
        });
        return list;
    }
}
