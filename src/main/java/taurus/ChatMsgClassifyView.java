/*
 * Builds a screen showing one kind of classified chat message, chosen by the chatmsg_classify_type
 * intent extra, in a sticky-header grid backed by ChatMsgClassifyAdapter. search resets paging to
 * page one and asks the presenter for results. Stopping the scroll on the last row bumps the page
 * and asks again with the same keyword. bindData replaces the adapter's items on page one and
 * appends them otherwise, so pageNumber must be updated before the presenter delivers data.
 * Tapping an item opens the conversation named by the conversation_id extra and locates that
 * message, and the presenter must be set before any search or scroll.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.taurus.im.chatmsg.component.ChatMsgClassifyListComponentPresenter;
import com.alibaba.taurus.im.chatmsg.component.model.BaseChatMsgClassifyListModel;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgClassifyView extends BaseComponentView<ChatMsgClassifyData, ChatMsgClassifyListComponentPresenter>
        implements AdapterView.OnItemClickListener, TaurusPageableRecyclerView.OnLoadMoreListener {
    private Activity activity;
    private List<BaseChatMsgClassifyListModel> items;
    private ChatMsgClassifyListComponentPresenter presenter;
    private List<PhotoObject> photos;
    private View rootView;
    private StickyGridHeadersGridView gridView;
    private int chatType;
    /**
     * Paging starts at page 1. bindData reads the page number only to choose between replacing and
     * appending items.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    private int firstVisibleItem = 0;
    private String searchKeyword;
    private ChatMsgClassifyAdapter adapter;

    public ChatMsgClassifyView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.rootView = LayoutInflater.from(activity).inflate(AppResources9.LayoutIds.layout_chatmsg_classify, null);
        this.gridView = (StickyGridHeadersGridView) this.rootView.findViewById(AppResources9.IdResources.stickyListView);
        this.gridView.requestFocus();
        this.photos = new ArrayList<>();
        // The type defaults to 0 when the extra is missing. The adapter then draws picture tiles,
        // yet the grid gets a single column, because only type 3 gets four columns.
        this.chatType = this.activity.getIntent().getIntExtra("chatmsg_classify_type", 0);
        // 3: picture grid
        if (chatType == 3) {
            this.gridView.setNumColumns(4);
        } else {
            this.gridView.setNumColumns(1);
        }
        // The chat type from the intent is passed on unchanged as the adapter's view type.
        this.adapter = new ChatMsgClassifyAdapter(activity, chatType);
        this.gridView.setAdapter(adapter);
        this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
                // When the list stops with its last row visible, the next page is requested using
                // the current keyword.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    pageNumber++;
                    // The keyword is the one stored by the last search, which may be null if
                    // search was never called.
                    presenter.getSearchResult(searchKeyword);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ChatMsgClassifyView.this.firstVisibleItem = firstVisibleItem;
            }
        });

        adapter.setOnItemClickListener(this);
        // 2: link list
        if (chatType == 2) {
            gridView.setBackgroundColor(this.activity.getResources().getColor(AppResources9.ColorRes.taurusColorBackground));
            // The page size of 20 is reused here as the vertical spacing between link rows.
            gridView.setVerticalSpacing(pageSize);
        }
    }

    @Override
    public void setPresenter(ChatMsgClassifyListComponentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getContentView() {
        return this.rootView;
    }

    @Override
    public void onLoadMore(TaurusPageableRecyclerView taurusPageableRecyclerView) {
        // Only advances the page counter; unlike the scroll listener, it does not request more
        // results.
        pageNumber++;
    }

    @Override
    public void bindData(ChatMsgClassifyData data) {
        super.bindData(data);
        // A page number of 1 makes the adapter clear its old items before adding these.
        adapter.setItems(data.items == null ? new ArrayList<BaseChatMsgClassifyListModel>() : data.items, this.pageNumber == 1);
        // Keeps a reference to the adapter's own list, so the positions passed to onItemClick
        // index the same items that are on screen.
        items = adapter.getItems();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AIMMessage message = items.get(i).getMessage();
        String conversationId = activity.getIntent().getStringExtra("conversation_id");
        DingMessageUtils.openChatAndLocateMessage(activity, conversationId, message.mid);
    }

    /**
     * 搜索
     */
    public void search(String keyword) {
        // Setting the page back to 1 makes the next bindData replace the results instead of
        // appending them. The presenter's search end time is reset before the first request.
        this.searchKeyword = keyword;
        pageNumber = 1;
        presenter.resumeSearchEndTime();
        presenter.getSearchResult(searchKeyword);
    }

    /**
     * 提示
     */
    public void showToast(String content) {
        ToastHelper2.showToast(activity, content);
    }
}
