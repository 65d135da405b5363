/*
 * Lists one category of chat messages chosen by the chatmsg_classify_type extra: 1 for documents,
 * 3 for pictures, 2 for links. Only the document listing shows a search bar. onCreate sets the
 * title and search bar first, then creates a ChatMsgClassifyListComponent, adds its content view
 * to the container and mounts it with all intent extras. Typed text reaches the component's view
 * on every change and again, trimmed, when the keyboard action fires.
 */
package com.alibaba.taurus.im.chatmsg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.searchbar.SearchBarView;
import com.alibaba.taurus.im.chatmsg.component.ChatMsgClassifyListComponent;

import taurus.R;

public class ChatMsgClassifySearchResultActivity extends BaseActionBarActivity implements TextWatcher, TextView.OnEditorActionListener {
    private SearchBarView searchBar;
    private ChatMsgClassifyListComponent listComponent;
    private int classifyType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatmsg_classify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleAndSearch();
        initListComponent();

    }

    private void initTitleAndSearch() {
        searchBar = findViewById(R.id.view_search);
        // A missing extra gives 0, which matches no case and leaves the title and search bar as
        // the layout defines them.
        int type = getIntent().getIntExtra("chatmsg_classify_type", 0);
        switch (type) {
            case 1:
                setTitle(getString(R.string.classify_doc));
                searchBar.setVisibility(View.VISIBLE);
                // The listeners are registered only in this case, so the search callbacks below
                // fire only on the document listing.
                searchBar.addTextChangedListener(this);
                searchBar.setOnEditorActionListener(this);
                searchBar.setEditTextHint(getString(R.string.search));
                break;
            case 3:
                setTitle(getString(R.string.classify_picture));
                searchBar.setVisibility(View.GONE);
                break;
            case 2:
                setTitle(getString(R.string.classify_link));
                searchBar.setVisibility(View.GONE);
                break;
        }
    }

    private void initListComponent() {
        FrameLayout listContainer = findViewById(R.id.chatmsg_classify_list_container);
        listComponent = new ChatMsgClassifyListComponent(this);
        // The content view is attached to the container before onComponentMounted receives the
        // intent extras.
        listContainer.addView(listComponent.getView().getContentView());
        listComponent.onComponentMounted(this, getIntent().getExtras());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        searchBar.hideKeyBoard(this);
        // Trimmed here, whereas onTextChanged passes the text untrimmed.
        String keyword = v.getText().toString().trim();
        if (listComponent.getView() != null) {
            listComponent.getView().search(keyword);
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When the text is cleared and the component has both a presenter and a view, search("")
        // is issued here and then once more by the call below.
        if (TextUtils.isEmpty(s)) {
            if (listComponent.getPresenter() != null && listComponent.getView() != null) {
                listComponent.getView().search("");
            }
        }
        if (listComponent.getView() != null) {
            // Appending "" turns the CharSequence into a String; a cleared field searches with "".
            listComponent.getView().search(s + "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
