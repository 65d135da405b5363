package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The animated emotions panel of the chat's input: a search box over a grid of emotions. With an
 * empty search box the hot emotions are asked for; otherwise each change of the text is a search.
 * A search without results shows a notice instead of the grid.
 */
public class DynamicEmotionView extends LinearLayout {

    /** Told the text to search for. */
    public interface EmotionSearchListener {
        void onSearch(String keyWords);
    }

    /** Told when the hot (most used) emotions are to be shown. */
    public interface HotEmotionListener {
        void onLoadHotEmotions();
    }

    private final EditText searchEdit;
    private final TextView emptyText;
    private final EmotionGridView gridView;
    private final List<EmotionGridView.EmotionGridItemModel> models = new ArrayList<>();
    private EmotionSearchListener searchListener;
    private HotEmotionListener hotEmotionListener;
    private int defaultImageResId;

    public DynamicEmotionView(Context context) {
        this(context, null);
    }

    public DynamicEmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        emptyText = new TextView(context);
        emptyText.setVisibility(GONE);
        gridView = new EmotionGridView(context);
        addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(emptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWords = s == null ? "" : s.toString().trim();
                if (TextUtils.isEmpty(keyWords)) {
                    if (hotEmotionListener != null) {
                        hotEmotionListener.onLoadHotEmotions();
                    }
                } else if (searchListener != null) {
                    searchListener.onSearch(keyWords);
                }
            }
        });
    }

    /** Shows the emotions; a search (isSearch) without any shows the empty notice for keyWords. */
    public void refresh(List<EmotionGridView.EmotionGridItemModel> newModels, boolean isSearch, String keyWords) {
        models.clear();
        if (newModels != null) {
            for (EmotionGridView.EmotionGridItemModel model : newModels) {
                if (model != null && model.resId == 0 && TextUtils.isEmpty(model.thumbUrl)) {
                    model.resId = defaultImageResId;
                }
                models.add(model);
            }
        }
        if (isSearch && models.isEmpty()) {
            setEmotionResultEmpty(keyWords);
            return;
        }
        emptyText.setVisibility(GONE);
        gridView.setVisibility(VISIBLE);
        gridView.setData(new ArrayList<>(models));
    }

    public void setEmotionSearchListener(EmotionSearchListener listener) {
        this.searchListener = listener;
    }

    public void setHotEmotionListener(HotEmotionListener listener) {
        this.hotEmotionListener = listener;
    }

    /** Shows the notice that nothing was found for inputText, in place of the grid. */
    public void setEmotionResultEmpty(String inputText) {
        emptyText.setText(inputText == null ? "" : inputText);
        emptyText.setVisibility(VISIBLE);
        gridView.setVisibility(GONE);
    }

    public void setSearchHint(String hint) {
        searchEdit.setHint(hint);
    }

    /** Puts the focus in the search box. */
    public void focusSearch() {
        searchEdit.requestFocus();
    }

    /** The image shown for an emotion that has neither an image resource nor a thumbnail. */
    public void setDefaultImage(int resId) {
        this.defaultImageResId = resId;
    }
}
