/*
 * Search screen over one conversation's chat records, with buttons that open picture, file and
 * link category listings. onCreate wires up the search bar and buttons, then attaches a
 * ChatRecordSearchFragment built from the keyword and the conversation_id extra. Each later text
 * change is pushed into that fragment. A category tap forwards all of this activity's extras to
 * ChatMsgClassifySearchResultActivity, together with a chatmsg_classify_type code: 3 for picture,
 * 1 for file, 2 for link.
 */
package com.alibaba.taurus.im.chatmsg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.searchbar.SearchBarView;
import com.alibaba.taurus.im.chatsearch.ChatRecordSearchFragment;
import com.alibaba.wukong.im.Conversation;

import taurus.ConversationUtils2;
import taurus.R;
import taurus.SearchBarTextItem;

public class ChatMsgClassifyActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private SearchBarView searchBar;
    private ChatRecordSearchFragment searchFragment;
    private String keyword;
    private View fileButton;
    private View fileLabel;
    private View linkButton;
    private View linkLabel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chatmsg_type_search;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // Runs after initViews, when keyword has not been set by any text change yet, so the
        // fragment receives a null keyword on first creation.
        showSearchFragment();
    }

    private void showSearchFragment() {
        searchFragment = new ChatRecordSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putString("conversation_id", getIntent().getStringExtra("conversation_id"));
        searchFragment.setArguments(bundle);
        // replace swaps whatever is in the container for this fragment; commitAllowingStateLoss
        // commits even if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, searchFragment).show(searchFragment).commitAllowingStateLoss();
    }

    private void initViews() {
        searchBar = findViewById(R.id.view_search);
        searchBar.setEditTextHint(getString(R.string.search));
        SearchBarTextItem cancel = new SearchBarTextItem(getString(R.string.im_cancel));
        cancel.setOnClickListener((v) -> {
            onCancel(v);
        });
        searchBar.addRightAction(cancel);
        // The editor action only hides the keyboard; searching is driven entirely by the text
        // watcher.
        searchBar.setOnEditorActionListener(this);
        searchBar.addTextChangedListener(this);

        View imageButton = findViewById(R.id.iv_picture);
        imageButton.setOnClickListener(this);
        fileButton = findViewById(R.id.iv_file);
        fileButton.setOnClickListener(this);
        linkButton = findViewById(R.id.iv_link);
        linkButton.setOnClickListener(this);
        fileLabel = findViewById(R.id.tv_file);
        linkLabel = findViewById(R.id.tv_link);
        hideLinkViews();
    }

    private void onCancel(View ignore) {
        finish();
    }

    private void hideLinkViews() {
        // The conversation extra is passed to ConversationUtils2 as read, even when absent; the
        // link button and label are removed only when it reports true.
        Conversation conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        boolean isOfflineDocGroup = ConversationUtils2.isLinkEntryHidden(conversation);
        if (isOfflineDocGroup) {
            linkButton.setVisibility(View.GONE);
            linkLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All incoming extras are copied first so the result screen also receives conversation_id
        // and conversation; the type code is put afterwards and overrides any value already
        // present under that key.
        Intent intent = new Intent(this, ChatMsgClassifySearchResultActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (id == R.id.iv_picture) {
            intent.putExtra("chatmsg_classify_type", 3);
        } else if (id == R.id.iv_file) {
            intent.putExtra("chatmsg_classify_type", 1);
        } else  if (id == R.id.iv_link) {
            intent.putExtra("chatmsg_classify_type", 2);
        }
        startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        searchBar.hideKeyBoard(this);
        // Returning true consumes the action so it goes no further.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The full current text, not just the changed span, goes to the fragment on each
        // keystroke.
        keyword = s.toString();
        searchFragment.onSearchTextChanged(keyword);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
