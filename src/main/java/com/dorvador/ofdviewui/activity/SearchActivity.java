/*
 * Full-text search screen for the file opened in OfdActivity, which sends the path and scroll
 * direction. Three fragments sit in a ViewPager: 0 is history, 1 is the result list and 2 is a
 * preview of a chosen hit. Typing, the search key and result taps move between these pages, and
 * keywords are saved to history on search, history tap or result tap. Back from the preview goes
 * to the list; otherwise returnResult sends the preview's page back with RESULT_OK.
 */
package com.dorvador.ofdviewui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdviewui.fragment.SearchHistoryFragment;
import com.dorvador.ofdviewui.fragment.SearchResultFragment;
import com.dorvador.ofdviewui.fragment.SearchShowFragment;
import com.dorvador.ofdviewui.widget.ControlScrollViewPager;

import java.io.File;
import java.util.List;

import taurus.FragmentTabPagerAdapter;
import taurus.HideKeyboardListener;
import taurus.R;
import taurus.StatusBarUtils;
import com.alibaba.doraemon.androidutils.ToastUtils;
import taurus.KeyboardUtils2;

/**
 * 搜索界面
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout backButton;
    private LinearLayout cancelButton;
    private TextView titleText;

    private ImageView closeButton;

    private ControlScrollViewPager viewPager;

    private EditText searchEditText;

    private SearchHistoryFragment historyFragment;
    private SearchResultFragment resultFragment;
    private SearchShowFragment showFragment;

    /**
     * Defaults to true when the extra is missing. It is passed to the preview fragment so the
     * preview scrolls like the viewer.
     */
    private boolean swipeVertical;
    private String ofdPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ofd_ui_dialog_search);
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Intent intent = getIntent();
        if(intent != null){
            ofdPath = intent.getStringExtra("path");
            swipeVertical = intent.getBooleanExtra("isSwipeVertical", true);
        }

        initViews();

    }

    private void initViews(){
        backButton = findViewById(R.id.back);
        closeButton = findViewById(R.id.close);
        cancelButton = findViewById(R.id.cancel);
        searchEditText = findViewById(R.id.search_et);
        viewPager = findViewById(R.id.viewPager);
        titleText = findViewById(R.id.title);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        //初始化搜索框
        initSearchInput();

        //初始化Fragment
        historyFragment = new SearchHistoryFragment();
        resultFragment = new SearchResultFragment();
        // The preview gets the same path and scroll direction as the viewer.
        showFragment = new SearchShowFragment(swipeVertical, ofdPath);

        historyFragment.setOnHistoryClickListener(historyListener);
        historyFragment.setHideKeyboardListener(keyboardListener);
        resultFragment.setHideKeyboardListener(keyboardListener);
        resultFragment.setOnResultClickListener(resultListener);

        Fragment[] fragments = new Fragment[]{historyFragment, resultFragment, showFragment};
        FragmentTabPagerAdapter adapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(adapter);
        // An offscreen limit equal to the fragment count (3) keeps all pages alive, so switching
        // doesn't recreate them.
        viewPager.setOffscreenPageLimit(fragments.length);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The preview page shows the file name, but only when the file exists; every other
                // page shows the search title.
                if(position == 2){
                    if(!TextUtils.isEmpty(ofdPath)){
                        File file = new File(ofdPath);
                        if(file.exists() && !TextUtils.isEmpty(file.getName())){
                            titleText.setText(file.getName());
                        }
                    }
                }else{
                    titleText.setText("搜索");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    SearchHistoryFragment.OnHistoryClickListener historyListener = new SearchHistoryFragment.OnHistoryClickListener() {

        @Override
        public void onHistoryClick(String keyword) {
            // setText fires the TextWatcher, which switches to page 1 and runs the search. The
            // cursor is then placed at the end.
            if(!TextUtils.isEmpty(keyword)){
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());

                historyFragment.saveHistory(keyword);
            }
        }
    };

    HideKeyboardListener keyboardListener = new HideKeyboardListener(){

        @Override
        public void onHideKeyboard() {
            KeyboardUtils2.hideKeyboard(searchEditText);
        }
    };

    SearchResultFragment.OnResultClickListener resultListener = new SearchResultFragment.OnResultClickListener(){

        @Override
        public void onResultClick(List<SearchText> list, SearchText current) {
            // The keyword is trimmed and saved only when non-empty; then the preview opens with
            // the full list and the chosen hit.
            String keyword = searchEditText.getText().toString().trim();
            if(!TextUtils.isEmpty(keyword)){
                historyFragment.saveHistory(keyword);
            }
            viewPager.setCurrentItem(2);
            showFragment.showResult(list, current);
        }
    };

    private void initSearchInput() {
        searchEditText.requestFocus();
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key saves the keyword, searches and hides the keyboard. Empty input
                // goes back to history with a toast. Returning false leaves the default editor
                // handling in place.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = searchEditText.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyword)){
                        historyFragment.saveHistory(keyword);//保存历史记录
                        viewPager.setCurrentItem(1);
                        resultFragment.search(ofdPath,keyword);
                        KeyboardUtils2.hideKeyboard(SearchActivity.this); //隐藏输入法
                    }else{
                        viewPager.setCurrentItem(0);
                        //空输入提示
                        ToastUtils.show(SearchActivity.this, "搜索字段不能为空!");
                    }
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit runs a live search; text that is only spaces counts as empty and shows
                // history.
                String keyword = s.toString().trim();
                if(!TextUtils.isEmpty(keyword)){
                    viewPager.setCurrentItem(1);
                    resultFragment.search(ofdPath,keyword);
                }else{
                    viewPager.setCurrentItem(0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed text, so spaces alone still show the clear button.
                if(TextUtils.isEmpty(s)){
                    closeButton.setVisibility(View.GONE);
                }else{
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removes the exit animation, matching the entry started without one.
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        // Back from the preview returns to the result list instead of leaving.
        if(viewPager.getCurrentItem() == 2){
            viewPager.setCurrentItem(1);
        }else{
            returnResult();
        }
    }

    public void returnResult(){
        Intent intent = new Intent();
        // Sends the original extras back along with currentPage, which OfdActivity jumps to unless
        // it is -1.
        intent.putExtras(getIntent());
        intent.putExtra("currentPage", showFragment.getCurrentPage());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back){
            onBackPressed();
        }else if(v.getId() == R.id.close){
            // Clearing the text fires the watcher, which moves to history and hides this button.
            searchEditText.setText(null);
        }else if(v.getId() == R.id.cancel){
            // Cancel returns a result the same way back does from the list pages, so the viewer
            // still jumps to the preview's page.
            returnResult();
        }
    }
}
