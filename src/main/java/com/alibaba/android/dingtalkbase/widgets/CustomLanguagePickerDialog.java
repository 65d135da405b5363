/*
 * Offers language pairs in a single-choice AlertDialog with the pair in use checked. The pairs
 * list is filled by setFilteredPairs or by a subclass before show() turns it into labels. A tap
 * records the pair as the new selection, closes the dialog and then tells the listener, so a later
 * show() checks the pair last picked.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import taurus.LabelPair;

/**
 * Lets the user pick the language pair (source, target) of the input translation from a list;
 * the pair in use is checked.
 */
public class CustomLanguagePickerDialog {

    /** Told the pair the user picked. */
    public interface LanguagePickListener {
        void onLanguagePicked(String srcAndCode, String targetAndCode);
    }

    protected final Context context;
    /** The pairs offered, each {source, target}. */
    protected final List<String[]> pairs = new ArrayList<>();
    /**
     * The pair in use; show() checks the row that equals it in both source and target.
     */
    protected String selectedSource;
    protected String selectedTarget;
    protected LanguagePickListener pickListener;

    public CustomLanguagePickerDialog(Context context, String source, String target) {
        this.context = context;
        this.selectedSource = source;
        this.selectedTarget = target;
    }

    public void setPickListener(LanguagePickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void setSelectedPair(String source, String target) {
        this.selectedSource = source;
        this.selectedTarget = target;
    }

    /** The pairs offered: primary is the source, secondary the target. */
    public void setFilteredPairs(List<LabelPair> filteredPairs) {
        // Each call replaces the offered pairs, so null or an empty list leaves none; null entries
        // are skipped.
        pairs.clear();
        if (filteredPairs == null) {
            return;
        }
        for (LabelPair pair : filteredPairs) {
            if (pair != null) {
                pairs.add(new String[]{pair.primary, pair.secondary});
            }
        }
    }

    public void show() {
        String[] labels = new String[pairs.size()];
        // Stays -1 when no pair matches, so no row is checked; with duplicate pairs the last match
        // wins.
        int checked = -1;
        for (int i = 0; i < pairs.size(); i++) {
            String[] pair = pairs.get(i);
            // A pair {"en", "zh"} is labelled "en - zh".
            labels[i] = pair[0] + " - " + pair[1];
            if (TextUtils.equals(pair[0], selectedSource) && TextUtils.equals(pair[1], selectedTarget)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row's index, and labels were built in pairs order, so it
                        // picks the same pair.
                        String[] pair = pairs.get(which);
                        // Done before the listener runs, so the listener sees the new selection
                        // already stored.
                        setSelectedPair(pair[0], pair[1]);
                        dialog.dismiss();
                        if (pickListener != null) {
                            pickListener.onLanguagePicked(pair[0], pair[1]);
                        }
                    }
                })
                .show();
    }
}
