/*
 * Shows the music picking screen: a four-column grid of categories above a two-page pager that
 * holds a recommended list and a favourites list, both built from the same fragment type. onCreate
 * injects the data service, lays out the views and requests the categories. The response fills the
 * grid and retitles the first tab. Picking a category opens another page with request code 5, and
 * a successful result from it is passed straight back to this screen's caller. Lifecycle callbacks
 * refresh the visible page, attach or clear the shared player listener, and release the player and
 * the pending request on destroy.
 */
package com.taobao.taopai.business.music2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.DaggerDownloadableContentComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.IAudioPlayListener;
import com.taobao.taopai.business.music.MusicPlayManager;
import com.taobao.taopai.business.music2.adapter.MusicCategoryAdapter;
import com.taobao.taopai.business.music2.adapter.MusicFragmentAdapter;
import com.taobao.taopai.business.music2.adapter.OnCategorySelectListener;
import com.taobao.taopai.business.music2.request.category.MusicCategoryModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.ut.MusicPageTracker;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 音乐首页
 */
public class TPSelectMusicActivity extends ShareBaseActivity {
    /**
     * 退出按钮
     */
    private ImageView mCloseBtn;
    /**
     * 分类列表
     */
    private RecyclerView mCategoryList;
    /**
     * 推荐，收藏列表
     */
    private TabLayout mTabLayout;
    /**
     * 推荐，收藏对应的fragment
     */
    private ViewPager mViewPager;
    /**
     * 分类适配器
     */
    private MusicCategoryAdapter mCategoryAdapter;
    /**
     * 当前页面
     */
    private int mCurrentPositon = 0;
    /**
     * 标题文字
     */
    private TextView mTypeTipTextView;
    /**
     * 推荐fragment
     */
    private TPSelectMusicFragment mMusicFragment;
    /**
     * 收藏fragment
     */
    private TPSelectMusicFragment mLikeFragment;
    /**
     * Set by TPSelectMusicActivity_MembersInjector when the component injects this activity at the
     * top of onCreate; it is used only by requestData.
     */
    @Inject
    DataService mDataService;

    private Context mContext;
    /**
     * Entry parameters from the launching Intent, passed to the page tracker and to click
     * tracking; they stay null when there is no Intent or no such extra.
     */
    private TaopaiParams params;
    /**
     * Holds the category request so onDestroy can cancel it; its disposed state also gates the
     * response handler.
     */
    private CompositeDisposable disposable;

    /**
     * Lets a caller read the picked music from the Intent this screen returns; that Intent is the
     * one forwarded unchanged in onActivityResult, and the cast yields null when the extra is
     * absent.
     */
    public static MusicInfo getSelectedMusic(Intent data) {
        return (MusicInfo) data.getSerializableExtra("music_info");
    }

    /**
     * Works like getSelectedMusic but reads the category name extra; it is null when absent.
     */
    public static String getSelectedCategoryName(Intent data) {
        return (String) data.getSerializableExtra("selected_category_name");
    }

    /**
     * UT埋点
     */
    @Override
    public void onResume() {
        super.onResume();
        MusicPageTracker.TRACKER.onActivityResume(this, params);
        // Only the page currently shown is refreshed; onPageSelected keeps mCurrentPositon up to
        // date, and it starts at 0, the recommended page.
        if (mCurrentPositon == 0) {
            if (mMusicFragment != null) {
                mMusicFragment.refreshData();
            }
        } else {
            if (mLikeFragment != null) {
                mLikeFragment.refreshData();
            }
        }
        // 更新当前运行的页面播放Listener
        MusicPlayManager.getInstance().setAudioPlayListener(mAudioPlayListener);
    }

    /**
     * Mirrors onResume: the listener attached there is cleared here, so each resume is paired with
     * a pause.
     */
    @Override
    public void onPause() {
        // 释放当前Listener
        MusicPlayManager.getInstance().setAudioPlayListener(null);
        MusicPageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first so mDataService is set before requestData uses it; the component is
        // built with a fresh TaopaiParams, not the params read from the Intent below.
        DaggerDownloadableContentComponent.builder()
            .setContext(this).setParams(new TaopaiParams()).get().inject(this);
        // Created before the request starts so that requestData can add to it and the response
        // handler can check it.
        disposable = new CompositeDisposable();
        mContext = this;
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            params = (TaopaiParams)getIntent().getSerializableExtra("taopai_enter_param");
        }
        setContentView(R.layout.taopai_select_music_activity);
        // Order matters: initViews creates the adapter, tabs and fragments that the category
        // response writes to, so it must run before requestData.
        initViews();
        initListeners();
        requestData();
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        mCloseBtn = findViewById(R.id.btnClose);
        mCategoryList = findViewById(R.id.music_category);
        mTabLayout = findViewById(R.id.music_tabs);
        // Four categories per row, with a 5 dp decoration between them.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mCategoryList.setLayoutManager(layoutManager);
        mCategoryList.addItemDecoration(
            new CategoryDecoration(ScreenUtils.dpToPx(this, 5.0F)));
        mTypeTipTextView = findViewById(R.id.music_type_tip);
        mTypeTipTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //适配器加载分类数据
        mCategoryAdapter = new MusicCategoryAdapter();
        mCategoryAdapter.setSelectedListener(mCategorySelected);
        mCategoryList.setAdapter(mCategoryAdapter);
        mViewPager = findViewById(R.id.music_viewpager);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        //适配器加载viewpager
        MusicFragmentAdapter fragmentAdapter =
            new MusicFragmentAdapter(getSupportFragmentManager());
        mMusicFragment = new TPSelectMusicFragment();
        // Both pages get the same launch extras; setLike(false) marks the recommended page and
        // setLike(true) the favourites page, added in that order as pages 0 and 1.
        mMusicFragment.setArguments(getIntent().getExtras());
        mMusicFragment.setLike(false);
        mLikeFragment = new TPSelectMusicFragment();
        mLikeFragment.setArguments(getIntent().getExtras());
        mLikeFragment.setLike(true);

        fragmentAdapter.addFragment(mMusicFragment);
        fragmentAdapter.addFragment(mLikeFragment);
        mViewPager.setAdapter(fragmentAdapter);
        // With only two pages this keeps both fragments in place, so neither is torn down when the
        // other is shown.
        mViewPager.setOffscreenPageLimit(2);
        // 绑定tabLayout
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setSelectedTabIndicatorHeight(4);
        mTabLayout.setTabTextColors(Color.parseColor("#80ffffff"), Color.WHITE);
        mTabLayout.getTabAt(0).setText("推荐歌曲");
        mTabLayout.getTabAt(1).setText("我的收藏");
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 请求获取音乐分类
     */
    private void requestData() {
        // Success and error go to the two handlers below, and the subscription is tracked so that
        // it can be disposed.
        Disposable request = mDataService.getMusic2CategoryList(
            1).subscribe(
            this::onMusicCategoryListResponse, this::onMusicCategoryListFailure);
        disposable.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with data and RESULT_OK is handled; request code 5 is the one used when a
        // category is opened, so the picked music is forwarded as-is to whoever started this
        // screen, and the screen then closes.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // 分类音乐页返回
            if (requestCode == 5) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * 获取分类结果回调
     */
    private void onMusicCategoryListResponse(MusicCategoryModel musicInfoResultInfo) {
        // Ignores a response that arrives after onDestroy has disposed the container.
        if (disposable.isDisposed()) {
            return;
        }
        // The first category names the recommended tab and gives its id: with [A, B, C] the tab
        // reads A followed by "歌曲", the recommended fragment loads category A, and the grid shows
        // [B, C]. sourceList and result are the same list, so the removal changes what updateData
        // receives; a one-item list is not trimmed, and A then appears both as the tab title and
        // in the grid.
        List<MusicCategoryModel.CategoryInfo> categoryInfoList = musicInfoResultInfo.result;
        if (categoryInfoList.size() > 0) {
            MusicCategoryModel.CategoryInfo categoryInfo = categoryInfoList.get(0);
            int categoryId = categoryInfo.tag;
            String type = categoryInfo.name;
            List<MusicCategoryModel.CategoryInfo> sourceList = musicInfoResultInfo.result;
            //第一个分类用作推荐页标题，不再放入分类列表
            if (sourceList.size() > 1) {
                sourceList.remove(0);
            }
            mCategoryAdapter.updateData(musicInfoResultInfo.result);
            String tabTitle = type + "歌曲";
            mMusicFragment.setCategory(categoryId);
            mTabLayout.getTabAt(0).setText(tabTitle);
        } else {
            // An empty category list is treated like a failed request and shows the same toast.
            onMusicCategoryListFailure(null);
        }

    }

    /**
     * 获取分类出错
     */
    private void onMusicCategoryListFailure(Throwable throwable) {
        onRequestFailure();
    }

    /**
     * Shared by both failure paths; the throwable is not used.
     */
    private void onRequestFailure() {
        Toast.makeText(TPSelectMusicActivity.this, R.string.tp_loaddata_error_tip,
            Toast.LENGTH_SHORT).show();
    }

    //获取分类列表选中
    private OnCategorySelectListener mCategorySelected = new OnCategorySelectListener() {
        @Override
        public void categorySelected(int position, MusicCategoryModel.CategoryInfo itemInfo) {
            // The selected category's name and id travel in the bundle; the request code 5 passed
            // to nextTo is what onActivityResult matches on return.
            Bundle bundle = new Bundle();
            bundle.putString("name", itemInfo.name);
            bundle.putSerializable("categoryId", itemInfo.tag);
            TPControllerManager.getInstance(TPSelectMusicActivity.this)
                .nextTo("http://h5.m.taobao.com/taopai/other_music.html", bundle, 5);
            TPUTUtil.SelectMusic.musicTypeClick(itemInfo.name, params);
        }
    };

    //推荐，我的收藏滑动监听
    private ViewPager.OnPageChangeListener mPageChangeListener
        = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Switching pages stops any preview that is playing, reloads the page now shown, and
            // records it for onResume.
            stopPlayer();
            if (position == 0) {
                mMusicFragment.refreshData();
            } else {
                mLikeFragment.refreshData();
            }
            mCurrentPositon = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 停止播放器
     */
    private void stopPlayer() {
        // resetVideo is called only while something is playing, so switching pages with nothing
        // playing leaves the player untouched.
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().resetVideo();
        }
    }

    /**
     * Attached in onResume; only completion is handled, and it resets the play state of both pages
     * because the callback does not say which page started the track.
     */
    private IAudioPlayListener mAudioPlayListener = new IAudioPlayListener() {
        @Override
        public void audioPrepared(int duration) {
        }

        @Override
        public void audioPlay(int position) {
        }

        @Override
        public void audioPause(int position) {
        }

        @Override
        public void audioProgress(int current, int total) {
        }

        @Override
        public void audioComplete(int total) {
            mMusicFragment.resetPlayState();
            mLikeFragment.resetPlayState();
        }

        @Override
        public void audioReleased(int total) {
        }

        @Override
        public void audioReset(int total) {
        }
    };

    @Override
    public void onDestroy() {
        // Cancels the category request and releases the shared player before the base destroy
        // runs.
        disposable.dispose();
        MusicPlayManager.getInstance().release();
        super.onDestroy();
    }
}
