/*
 * Shows message photos and videos in a grid, loading them page by page through a fetcher passed in
 * the fragment arguments. loadPhotos reads the fetcher, tip text, current message and scroll flag
 * from the bundle, then calls initLoad; its callback hands a non-empty result to setMessages and
 * refreshes the list. onCreateView adds a pull-to-refresh layout whose gesture calls loadPre and
 * puts the older messages in front through addMessages. It also adds a head tip bar. The loading
 * flag is shared by the callbacks and initSwipeRefresh, so a view built while a request is pending
 * starts with its spinner on.
 */
package com.alibaba.laiwang.photokit.browser;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.List;

import taurus.ActivityUtil;
import taurus.CollectionUtils7;
import taurus.EncryptPictureListAdapter;
import taurus.Logger4;
import taurus.R;
import taurus.ResourceUtils;

public class PagingMessageGridFragment extends EncryptGridFragment{
    private static final String TAG = PagingMessageGridFragment.class.getSimpleName();

    /**
     * Comes from the "photoList_fetcher" argument and stays null when that argument is missing or
     * of another type; in that case no load starts and the adapter is built with a null fetcher.
     */
    private PagingMessagePhotoVideoFetcher fetcher;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Null or empty hides the tip bar in initHeadTips.
     */
    private String headTips;

    /** True while a page of messages is being fetched. */
    private boolean loading;

    /** How many messages the last prepend put in front. */
    private int headOffset;

    /** How many messages have been added so far. */
    private int totalCount;

    /**
     * Returns null instead of a fragment when args is null, so callers must check the result
     * before adding it.
     */
    public static PagingMessageGridFragment newInstance2(Bundle args) {
        if (args == null) {
            Logger4.warn(TAG, "Bad param bundle,it is null.");
            return null;
        }
        PagingMessageGridFragment fragment = new PagingMessageGridFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void loadPhotos(Bundle arguments) {
        // initHeadTips reads this field, so the tip text appears only when this runs before
        // onCreateView.
        headTips = arguments.getString("photo_grid_head_tips");

        Serializable srcFetcher = arguments.getSerializable("photoList_fetcher");
        // The instanceof test turns a missing or differently typed argument into an early return
        // below rather than a ClassCastException.
        if(srcFetcher instanceof PagingMessagePhotoVideoFetcher){
            fetcher = (PagingMessagePhotoVideoFetcher) srcFetcher;
        }
        if (fetcher == null) {
            return;
        }
        // Captured as finals so the asynchronous callback can pass them to setMessages once the
        // first page arrives.
        final Message current = (Message) arguments.getSerializable("current_photo");
        final boolean scrollToBottom = arguments.getBoolean("scroll_to_bottom", false);

        if (fetcher != null) {
            // Set before the request so that initSwipeRefresh shows the spinner if the view is
            // created while this load is still pending.
            loading = true;
            fetcher.initLoad(new Callback<List<Message>>() {
                @Override
                public void onProgress(List<Message> messageList, int progress) {
                    handleProgress(messageList, progress);
                }

                @Override
                public void onSuccess(List<Message> messageList) {
                    handleLoaded(messageList);
                }

                // Clears the loading state and spinner, replaces the grid content only when the
                // list is non-empty, and refreshes the list in every case. The null check covers a
                // callback that arrives before onCreateView has built the layout.
                protected void handleLoaded(List<Message> messageList) {
                    loading = false;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    if (messageList != null && !messageList.isEmpty()) {
                        setMessages(messageList, current, scrollToBottom);
                    }
                    refreshList();
                }

                // Progress updates are ignored; only the final result changes the grid.
                protected void handleProgress(List<Message> photoObjects, int progress) {

                }


                @Override
                public void onException(String code, String reason) {
                    loading = false;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    refreshList();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        initSwipeRefresh(rootView);
        initHeadTips(rootView);

        return rootView;
    }

    private void initSwipeRefresh(View rootView) {
        if (rootView == null) {
            return;
        }
        // The layout must contain R.id.swipe_layout; the result is used without a null check.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.ui_common_blue2_color));
        swipeRefreshLayout.setEnabled(true);
        // Restores the spinner for an initial load that began before this view existed.
        if (loading) {
            swipeRefreshLayout.setRefreshing(true);
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (fetcher != null) {
                    loading = true;
                    // Each pull asks the fetcher for the page before the messages already shown.
                    fetcher.loadPre(new Callback<List<Message>>() {
                        @Override
                        public void onProgress(List<Message> messages, int progress) {
                            handleProgress(messages, progress);
                        }

                        @Override
                        public void onSuccess(List<Message> messages) {
                            handleLoaded(messages);
                        }

                        protected void handleLoaded(List<Message> messages) {
                            loading = false;
                            // No null check is needed here because swipeRefreshLayout was assigned
                            // before this listener was registered.
                            swipeRefreshLayout.setRefreshing(false);
                            // An empty page only stops the spinner; the list is neither changed
                            // nor refreshed.
                            if (!CollectionUtils7.isNullOrEmpty(messages)) {
                                addMessages(messages, true);
                                refreshList();
                            }
                        }

                        protected void handleProgress(List<Message> messages, int progress) {

                        }

                        @Override
                        public void onException(String code, String reason) {
                            loading = false;
                            swipeRefreshLayout.setRefreshing(false);
                            // Unlike the initial load, a failed pull shows an error toast.
                            ActivityUtil.showToast(R.string.and_load_error);
                        }
                    });
                }
            }
        });
    }

    private void initHeadTips(View rootView) {
        if (rootView != null) {
            TextView tvHeadTips = (TextView) rootView.findViewById(R.id.tv_head_tips);
            // Null and "" both hide the bar.
            if (TextUtils.isEmpty(headTips)) {
                tvHeadTips.setVisibility(View.GONE);
            } else {
                tvHeadTips.setText(headTips);
                tvHeadTips.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected BasePictureListAdapter createAdapter() {
        // The adapter is given the inherited messages list and the fetcher, so later changes to
        // messages reach it after refreshList.
        return new EncryptPictureListAdapter(getActivity(), messages, fetcher);
    }


    @Override
    protected void refreshAdapter(BasePictureListAdapter adapter) {
        // Only an EncryptPictureListAdapter receives the current list; any other adapter is left
        // as it is.
        if(adapter instanceof EncryptPictureListAdapter){
            ((EncryptPictureListAdapter)adapter).setMessages(messages);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_layout_paging_grid;
    }

    /**
     * With prepend true, the new messages go to the front in their own order; otherwise they are
     * appended. For example, prepending 20 onto 50 puts the old first message at index 20, sets
     * headOffset to 20 and raises totalCount by 20. headOffset is overwritten rather than summed,
     * and appends leave it unchanged.
     */
    private void addMessages(List<Message> messageList, boolean prepend) {
        if (CollectionUtils7.isNullOrEmpty(messageList)) {
            return;
        }

        int count = messageList.size();
        if (prepend) {
            messages.addAll(0, messageList);
        } else {
            messages.addAll(messageList);
        }

        if (prepend) {
            headOffset = count;
        }

        totalCount += count;
    }
}
