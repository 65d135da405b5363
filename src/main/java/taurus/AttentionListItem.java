/*
 * Wraps one special-attention contact so it can be sorted and grouped by an index letter. The
 * letter comes from the model's first alphabet, and items sort by it with the "#" group after
 * every real letter.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.AttentionListModel;

import java.util.regex.Pattern;

/**
 * 特别关注列表item
 */
public class AttentionListItem implements Comparable, IndexItem {

    private AttentionListModel.AttentionModel model;
    private String letter;

    @Override
    public Object getData() {
        return getModel();
    }

    @Override
    public int compareTo(Object another) {
        return this.compareItems((AttentionListItem) another);
    }

    public AttentionListItem(AttentionListModel.AttentionModel model) {
        this.model = model;
    }

    public AttentionListModel.AttentionModel getModel() {
        return model;
    } 

    @Override
    public String getIndex() {
        return getLetter();
    }

    /**
     * The letter is worked out on the first call and kept; "#" is cached too. The whole
     * firstAlphabet must be exactly one ASCII letter: "b" gives "B", while "", "ab" or a non-Latin
     * character give "#".
     */
    public String getLetter() {
        if (TextUtils.isEmpty(letter)) {
            if (!TextUtils.isEmpty(model.firstAlphabet) && Pattern.matches("[a-zA-Z]", model.firstAlphabet)) {
                letter = model.firstAlphabet.substring(0, 1).toUpperCase();
            } else {
                letter = "#";
            }
        }
        return letter;
    }

    /**
     * "#" sorts after any letter, and two letters compare ignoring case, so "B" against "#"
     * returns -1.
     */
    public int compareItems(AttentionListItem another) {

        if (getLetter().equals("#") && !another.getLetter().equals("#")) {
            return 1;
        } else if (!getLetter().equals("#") && another.getLetter().equals("#")) {
            return -1;
        } else {
            return getLetter().compareToIgnoreCase(another.getLetter());
        }
    }

}
