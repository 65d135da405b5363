/*
 * Runs each search as an AsyncTask on the thread pool: the task opens the OFD file as a zip, finds
 * the document from OFD.xml, reads each page's TextCode text and records every non-overlapping hit
 * with some text around it. On the main thread the latest task's list replaces the results and the
 * parallel display rows the adapter wraps. A tapped row hands the listener a copy of all results
 * and the one tapped.
 */
package com.dorvador.ofdviewui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvador.ofdview.models.SearchText;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import taurus.HideKeyboardListener;

/**
 * Searches the text of an OFD document's pages for a keyword and lists each place it stands; a
 * tap opens the place. Only the latest search's results are shown.
 */
public class SearchResultFragment extends Fragment {

    public interface OnResultClickListener {
        void onResultClick(List<SearchText> list, SearchText current);
    }

    private static final String TAG = "SearchResultFragment";
    /** Characters of page text shown on each side of a found keyword. */
    private static final int CONTEXT_CHARS = 12;

    /**
     * results and rows keep the same length and order, so a row's position indexes its SearchText.
     */
    private final List<SearchText> results = new ArrayList<SearchText>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private OnResultClickListener resultClickListener;
    private final HideKeyboardOnScroll scrollHider = new HideKeyboardOnScroll();
    private SearchTask searchTask;

    public void setOnResultClickListener(OnResultClickListener listener) {
        resultClickListener = listener;
    }

    public void setHideKeyboardListener(HideKeyboardListener listener) {
        scrollHider.setListener(listener);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        // The list shows this in place of rows while there are none, including before any search.
        emptyView.setText("无搜索结果");
        root.addView(listView);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (resultClickListener != null) {
                    // A copy is handed over, so a later search clearing results leaves the
                    // listener's list unchanged.
                    resultClickListener.onResultClick(new ArrayList<SearchText>(results), results.get(position));
                }
            }
        });
        listView.setOnScrollListener(scrollHider);
        return root;
    }

    /** Starts a search of the document at path; one still running is dropped. */
    public void search(String path, String keyword) {
        if (searchTask != null) {
            // cancel(true) asks the running task to stop; with the check in onPostExecute, a task
            // that still finishes cannot show its list over a newer one.
            searchTask.cancel(true);
        }
        searchTask = new SearchTask(path, keyword);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showResults(List<SearchText> found) {
        results.clear();
        results.addAll(found);
        rows.clear();
        for (SearchText text : found) {
            // Each row reads the page number counted from 1, then the text around the hit.
            rows.add("第" + (text.getPageIndex() + 1) + "页  " + text.getText());
        }
        // Before onCreateView there is no adapter; the lists are still filled and show once the
        // view wraps rows.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private final class SearchTask extends AsyncTask<Void, Void, List<SearchText>> {
        private final String path;
        private final String keyword;

        SearchTask(String path, String keyword) {
            this.path = path;
            this.keyword = keyword;
        }

        @Override
        protected List<SearchText> doInBackground(Void... params) {
            try {
                // Any read or parse failure in any entry ends the whole search with an empty list,
                // shown as no results.
                return searchOfd(path, keyword);
            } catch (IOException | XmlPullParserException e) {
                Log.w(TAG, "cannot search " + path, e);
                return new ArrayList<SearchText>();
            }
        }

        @Override
        protected void onPostExecute(List<SearchText> found) {
            // Only the task last started by search may show its results.
            if (searchTask == this) {
                showResults(found);
            }
        }
    }

    /**
     * The places of keyword in the text of each page, in page order. The pages are those that the
     * document (OFD.xml's DocRoot) lists; a page's text is the content of its TextCode elements.
     */
    static List<SearchText> searchOfd(String path, String keyword) throws IOException, XmlPullParserException {
        List<SearchText> found = new ArrayList<SearchText>();
        // An empty path or keyword gives no hits without opening the file.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(keyword)) {
            return found;
        }
        ZipFile zip = new ZipFile(path);
        try {
            List<String> docRoots = collect(zip, "OFD.xml", "DocRoot", null);
            // Without a DocRoot in OFD.xml the document is taken to be Doc_0/Document.xml; a
            // DocRoot is resolved from the package root.
            String docRoot = docRoots.isEmpty() ? "Doc_0/Document.xml" : entryName("", docRoots.get(0));
            // The document entry's directory with its slash, for resolving page locations:
            // Doc_0/Document.xml gives Doc_0/, a name without a slash gives an empty directory.
            String docDir = docRoot.contains("/") ? docRoot.substring(0, docRoot.lastIndexOf('/') + 1) : "";
            List<String> pages = collect(zip, docRoot, "Page", "BaseLoc");
            for (int i = 0; i < pages.size(); i++) {
                StringBuilder pageText = new StringBuilder();
                // A BaseLoc such as Pages/Page_0/Content.xml resolves to
                // Doc_0/Pages/Page_0/Content.xml. TextCode texts are joined with no separator, so
                // a keyword may span two of them, and the offset counts into the joined text.
                for (String code : collect(zip, entryName(docDir, pages.get(i)), "TextCode", null)) {
                    pageText.append(code);
                }
                String text = pageText.toString();
                int at = text.indexOf(keyword);
                while (at >= 0) {
                    // The context is clipped to the page text: a hit at 20 of a 2-character
                    // keyword in a 30-character page takes characters 8 to 30.
                    int from = Math.max(0, at - CONTEXT_CHARS);
                    int to = Math.min(text.length(), at + keyword.length() + CONTEXT_CHARS);
                    found.add(new SearchText(i, at, keyword, text.substring(from, to)));
                    // Searching on from the hit's end keeps hits from overlapping: aa in aaa is
                    // found once, at 0.
                    at = text.indexOf(keyword, at + keyword.length());
                }
            }
        } finally {
            zip.close();
        }
        return found;
    }

    /** A location in the package: from its root when it starts with "/", else from dir. */
    private static String entryName(String dir, String location) {
        // Zip entry names carry no leading slash, so it is stripped: ("Doc_0/",
        // "/Doc_0/Pages/Page_1/Content.xml") gives Doc_0/Pages/Page_1/Content.xml.
        return location.startsWith("/") ? location.substring(1) : dir + location;
    }

    /**
     * The texts (attribute null) or the attribute values of the entry's elements of that local
     * name, in document order; empty when the entry is missing.
     */
    private static List<String> collect(ZipFile zip, String entryName, String localName, String attribute)
            throws IOException, XmlPullParserException {
        List<String> values = new ArrayList<String>();
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            return values;
        }
        InputStream in = zip.getInputStream(entry);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Accepts a bare name or a prefixed one such as ofd:Page.
                if (!name.equals(localName) && !name.endsWith(":" + localName)) {
                    continue;
                }
                if (attribute != null) {
                    // The attribute is looked up without a namespace; an element lacking it adds
                    // nothing.
                    String value = parser.getAttributeValue(null, attribute);
                    if (value != null) {
                        values.add(value.trim());
                    }
                } else {
                    // nextText reads the element's text; an element with child elements throws
                    // XmlPullParserException, which fails the search.
                    values.add(parser.nextText().trim());
                }
            }
        } finally {
            in.close();
        }
        return values;
    }
}
