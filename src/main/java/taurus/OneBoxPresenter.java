/*
 * Drives a collapsible box shown above a chat. It fills a list view inside an OneBoxController
 * container from a WorkItemDataSource and swaps list adapters as data arrives. The constructor
 * wires up the container and installs a loading placeholder and a scroll listener. Setters such as
 * setUserId and setTargetId then drive the data source, which reports back through onOneBoxLoaded,
 * onBusinessItemsLoaded and onWorkItemsLoaded. The relation type recorded from the loaded object
 * then selects the adapter, subtitle, guide text and load-more action. Broadcasts, push updates
 * and float windows later modify or replace the list, and release() detaches listeners and
 * receivers.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.models.MiniProfileObject;
import com.alibaba.android.dingtalkim.models.OneBoxObject;
import com.alibaba.android.dingtalkim.models.WorkItemObject;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModel;
import com.alibaba.android.dingtalkim.models.idl.OneboxPushModel;
import com.alibaba.android.dingtalkim.models.idl.TagModel;
import com.alibaba.android.dingtalkim.models.idl.WorkItemModel;
import com.alibaba.android.dingtalkim.onebox.LoadMoreDataType;
import com.alibaba.android.dingtalkim.onebox.StubOneBoxView;
import com.alibaba.android.dingtalkim.onebox.approval.model.ApprovalInfoObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the container's view-status listener and as the data source's load callback, so both
 * call straight back into this object.
 */
public class OneBoxPresenter implements OneBoxView.ViewStatusListener, ActionMarker, OneBoxLoadCallback<OneBoxObject> {
    /**
     * Holder shared by every presenter in the process; the cache is created on the first get().
     * onOneBoxLoaded stores the org id, user id and identity from each loaded profile into it.
     */
    public static final LazyHolder<MenuCache> menuCacheHolder = new LazyHolder<MenuCache>() {
        @Override
        protected MenuCache create() {
            return createMenuCache();
        }

        protected MenuCache createMenuCache() {
            return new MenuCache();
        }
    };
    private final Activity activity;
    private final OneBoxController container;
    private final LoadMoreDataType loadMoreType;
    private final WorkItemDataSource dataController;
    private MotionTrackListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View footerView;
    private PlaceholderAdapter placeholderAdapter;
    /**
     * Comes from setScrollMaxHeight, or is read back from the container after float-window height
     * changes. A value of zero makes applyOneBoxObject skip setMaxScrollHeight.
     */
    private int maxScrollHeight;
    /**
     * These three fields hold the last values reported by onScroll. onScrollStateChanged reads
     * them when scrolling stops to tell whether the top or the bottom was reached.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Starts at -1, so the first arrival at the bottom always triggers a load. It then keeps the
     * same end position from being requested twice.
     */
    private int lastLoadedPosition = -1;
    /**
     * Copied from a loaded object's non-zero relation and stays 0 until then. The values 1, 2 and
     * -1 select the branches in loadMore, applyOneBoxObject, showBoxGuide and the receiver
     * methods.
     */
    private int relationType;
    private MiniProfileObject miniProfile;
    private String avatarUrl;
    private String avatarName;
    private long targetId;
    private long userId;
    private boolean oneBoxVisible;
    private BaseOneBoxAdapter contentAdapter;
    /**
     * One-shot flag that scrollToLastItem consumes.
     */
    private boolean needsInitialScroll = true;
    /**
     * Starts true so that the first scroll can ask for more data. Each load callback overwrites
     * it.
     */
    private boolean hasMore = true;
    private OneBoxObject oneBoxObject;
    /**
     * A copy-on-write list lets a listener add or remove listeners while onOneBoxLoaded is
     * iterating over them.
     */
    private CopyOnWriteArrayList<OneBoxObjectListener> listeners = new CopyOnWriteArrayList<>();
    private boolean hasTags;
    private FloatWindowAdapter floatWindowAdapter;
    /**
     * Count of items shown by the last applyOneBoxObject. onLoadMoreRequested compares it with the
     * data source's count, and showBoxGuide uses it.
     */
    private int itemCount;
    private OneboxPushListener pushListener;
    /**
     * Set by setMode. isPinnedMode treats the value 1 as pinned.
     */
    private int displayMode;

    public OneBoxPresenter(Activity activity, OneBoxController container) {
        // The default direction loads more items when the user reaches the bottom of the list.
        this(activity, container, LoadMoreDataType.PULL_FROM_DOWN);
    }

    public OneBoxPresenter(Activity activity, OneBoxController container, LoadMoreDataType type) {
        this.activity = activity;
        this.container = container;
        loadMoreType = type;
        // The data source gets this presenter as its callback, so its loads come back into
        // onOneBoxLoaded and the item callbacks.
        dataController = new OneBoxDataSource(activity, this, type);
        // With a null container nothing below runs. listView then stays null and isReady() is
        // false for the presenter's whole lifetime.
        if (this.container != null) {
            this.container.setViewStatusListener(this);
            // A view preloaded by the activity is used when one exists; otherwise the container
            // inflates the layout from the resource id.
            if (this.activity instanceof ChatContext) {
                View view = ((ChatContext) this.activity).getPreloadViewManager().getView(ResourceIds.LayoutIds.one_box_listview);
                if (view != null) {
                    Logger3.log("OneBoxCenter", "set content view preload......");
                    this.container.setContentView(view);
                } else {
                    this.container.setContentResId(ResourceIds.LayoutIds.one_box_listview);
                }
            } else {
                this.container.setContentResId(ResourceIds.LayoutIds.one_box_listview);
            }

            // The drag distance that closes the box is 100dp converted to pixels for this
            // activity.
            this.container.setDragCloseLimit(ActivityUtils.dp2px(activity, 100.0F));
            View avatar = this.container.getAvatarView();
            if (avatar != null) {
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // userId stays 0 until setUserId succeeds, so clicks on the avatar before
                        // that are ignored.
                        if (userId > 0) {
                            ContactInterface.getInterfaceImpl().navToUserProfile(OneBoxPresenter.this.activity, userId);
                        }
                    }
                });
            }

            // The placeholder starts in its loading state, so the list shows progress until real
            // data arrives. bindListView must run before setAdapter because it is what assigns
            // listView.
            placeholderAdapter = new PlaceholderAdapter(this.activity);
            placeholderAdapter.setLoading(true);
            bindListView();
            if (listView != null) {
                listView.setAdapter(placeholderAdapter);
            }

            // The push listener is only built here. It receives nothing until registerPushListener
            // adds it to the manager.
            OneboxPushSyncHandler.createInstance();
            initPushListener();
        }
    }

    private void initPushListener() {
        pushListener = new OneboxPushListener() {
            @Override
            public void onPushReceived(List<OneboxPushModel> models) {
                if (models == null) {
                    return;
                }
                for (OneboxPushModel pushModel : models) {
                    if (pushModel == null) {
                        continue;
                    }
                    // Push type 1 carries business items and type 2 carries work items; any other
                    // type is skipped.
                    int type = NumberUtils.intValueOf(pushModel.type);
                    if (type == 1) {
                        updateBusinessItems(pushModel.businessItems);
                    } else if (type == 2) {
                        updateWorkItems(pushModel.workItems);
                    }
                }
            }
        };
    }

    private void updateBusinessItems(List<BusinessItemModel> items) {
        // Pushes that arrive before any content adapter exists are dropped, not queued.
        if (items == null || items.isEmpty() || contentAdapter == null) {
            return;
        }
        for (BusinessItemModel item : items) {
            // Only items whose uid equals the current userId pass. For example, with userId 42 an
            // item with uid 42 is handed on and uid 43 is skipped; an unset userId skips every
            // item.
            if (item == null || userId <= 0 || NumberUtils.valueOf(item.uid) != userId) {
                continue;
            }
            if (dataController != null) {
                dataController.addBusinessItem(item);
            }
        }
    }

    private void updateWorkItems(List<WorkItemModel> items) {
        // Pushed work items can only update items already present, so an empty or missing current
        // list ends the method early.
        if (items == null || items.isEmpty() || dataController == null || dataController.getWorkItems() == null ||
                dataController.getWorkItems().isEmpty() || contentAdapter == null) {
            return;
        }

        for (WorkItemModel item : items) {
            if (item == null) {
                continue;
            }
            // Each pushed item is matched by id against the current list. On a match it is rebuilt
            // from its model and handed to the data source once; the break stops further scanning.
            for (WorkItemObject oldWorkItem : dataController.getWorkItems()) {
                if (oldWorkItem != null && oldWorkItem.id == NumberUtils.valueOf(item.id)) {
                    WorkItemObject workItem = new WorkItemObject().fromModelIDL(item);
                    dataController.addWorkItem(workItem);
                    break;
                }
            }
        }
    }

    private void bindListView() {
        // Only a MotionTrackListView gets bound. Any other view leaves listView null, which turns
        // most public methods into no-ops.
        if (this.container.getContentListView() instanceof MotionTrackListView) {
            listView = (MotionTrackListView) container.getContentListView();
            LoadMoreDataType loadMoreType = this.loadMoreType;
            setScrollListener();
            // Pull-to-refresh is wired only for PULL_FROM_UP, where further items are loaded at
            // the top.
            if (loadMoreType == LoadMoreDataType.PULL_FROM_UP) {
                bindPullToRefresh();
            }
        }
    }

    private void bindPullToRefresh() {
        View refreshView = this.container.getPullToRefreshView();
        if (refreshView != null && refreshView instanceof SwipeRefreshLayout) {
            swipeRefreshLayout = (SwipeRefreshLayout) refreshView;
            // The layout starts disabled. The load callbacks later call setRefreshing(false) on
            // it.
            swipeRefreshLayout.setEnabled(false);
        }

    }

    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Nothing happens unless scrolling has settled to idle and the last load reported
                // more data.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore) {
                    // In PULL_FROM_UP mode, reaching row 0 requests more items.
                    if (firstVisibleItem == 0 && loadMoreType == LoadMoreDataType.PULL_FROM_UP) {
                        loadMore();
                    }

                    // Shadows the field: this is the index just past the last visible row. For
                    // example, first 10 and visible 5 give 15; if the field totalItemCount is also
                    // 15, the bottom is reached.
                    final int totalItemCount = firstVisibleItem + visibleItemCount;
                    // The firstVisibleItem != 0 test skips a list that fits entirely on screen.
                    if (visibleItemCount > 0 && totalItemCount == OneBoxPresenter.this.totalItemCount && firstVisibleItem != 0) {
                        // Idling again at the same end position does nothing. Once new rows
                        // lengthen the list, the end moves and a new request is allowed.
                        if (totalItemCount == lastLoadedPosition) {
                            return;
                        }
                        lastLoadedPosition = totalItemCount;
                        if (loadMoreType == LoadMoreDataType.PULL_FROM_DOWN) {
                            loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll only caches these values; all decisions are made in
                // onScrollStateChanged.
                OneBoxPresenter.this.visibleItemCount = visibleItemCount;
                OneBoxPresenter.this.firstVisibleItem = firstVisibleItem;
                OneBoxPresenter.this.totalItemCount = totalItemCount;
            }
        });
    }

    private void loadMore() {
        // Relation 2 reloads, relation 1 clears work items and relation -1 updates by targetId.
        // Relation 0, meaning nothing loaded yet, does nothing.
        if (relationType == 2) {
            dataController.reload();
        } else if (relationType == 1) {
            dataController.clearWorkItems();
        } else if (relationType == -1) {
            dataController.updateById(targetId);
        }
    }

    public TextView getSubTitleView() {
        if (!isReady()) {
            return null;
        }
        return container.getSubTitleView();
    }

    public void setSubTitle(String subTitle) {
        if (!isReady()) {
            return;
        }
        container.setSubTitleText(subTitle, 0);
    }

    public void setSubTitleInfo(OneBoxView.SubTitleInfo subTitleInfo) {
        if (!isReady()) {
            return;
        }
        container.setSubTitleInfo(subTitleInfo);
    }

    /**
     * When the presenter is not ready the id is not stored either. The id is passed to removeById
     * on the data source.
     */
    public void setUserId(long userId) {
        if (!isReady()) {
            return;
        }
        this.userId = userId;
        dataController.removeById(userId);
    }

    private Conversation conversation;

    /**
     * Returns false when not ready; otherwise it returns the data source's isBoundTo answer.
     * setConversationRaw stores the conversation without either step.
     */
    public boolean setConversation(Conversation conversation) {
        if (!isReady()) {
            return false;
        }
        this.conversation = conversation;
        return dataController.isBoundTo(conversation);
    }

    /**
     * Stores the target used later by loadMore and requestRemoveWorkItem, then passes it to the
     * data source's selectById.
     */
    public void setTargetId(long targetId) {
        if (!isReady()) {
            return;
        }
        this.targetId = targetId;
        dataController.selectById(targetId);
    }

    public void setOneBoxVisible(boolean visible) {
        if (!isReady()) {
            return;
        }
        this.oneBoxVisible = visible;
        container.showOrHideOneBox(visible);
    }

    public boolean isOneBoxVisible() {
        return oneBoxVisible;
    }

    /**
     * No readiness check, so this can be called before loading. The value is applied in
     * applyOneBoxObject and whenever the box opens.
     */
    public void setScrollMaxHeight(int maxScrollHeight) {
        this.maxScrollHeight = maxScrollHeight;
    }

    @Override
    public void onOneBoxStateChanged(boolean isOpened, boolean saveState) {
        if (!isReady()) {
            return;
        }

        if (isOpened) {
            container.showDefaultContainHeight(maxScrollHeight, false);
            container.firstOpenOneBox(false);
            ActivityUtils.hideSoftInput(activity, container.getContentListView());
            updateStatus(false);
            if (floatWindowAdapter != null) {
                floatWindowAdapter.setFolded(false);
            }

            if (saveState) {
                FloatWindowHelper.setOpened(conversation, true);
            }

            resumeFloatWindows();
        } else {
            updateStatus(true);
            if (floatWindowAdapter != null) {
                floatWindowAdapter.setFolded(true);
            }

            if (saveState) {
                FloatWindowHelper.setOpened(conversation, false);
            }

            pauseFloatWindows();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (!isReady()) {
            return;
        }

        // Applies only to relation 1, and only when fewer items are shown than the data source
        // holds.
        if (relationType == 1 && itemCount < dataController.getWorkItemCount()) {
            dataController.clearWorkItems();
        }
    }

    public void setAvatar(String avatar, String name) {
        if (!isReady()) {
            return;
        }
        this.avatarUrl = avatar;
        this.avatarName = name;
        // The container shows the avatar only for relation 1. The values are still stored, so
        // onOneBoxLoaded can apply them if relation 1 arrives later.
        if (relationType == 1 && this.container != null) {
            this.container.setAvatar(avatar, name);
        }
    }

    /**
     * Builds a new adapter for the object's relation and sets it on the list, replacing the
     * placeholder or a float-window adapter. An empty item list only stops the placeholder's
     * loading state and leaves the placeholder in place.
     */
    private void applyOneBoxObject(OneBoxObject object) {
        if (object == null || object.relation == 0) {
            return;
        }

        switch (object.relation) {
            case 1:
                if (object.businessItems == null || object.businessItems.isEmpty()) {
                    if (placeholderAdapter != null) {
                        placeholderAdapter.setLoading(false);
                        placeholderAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                BusinessItemObject firstItem = object.businessItems.get(0);
                // A first business item with creatorType 3 is not counted. For example, 5 items
                // headed by such an item give itemCount 4.
                if (firstItem != null && firstItem.creatorType == 3) {
                    itemCount = object.businessItems.size() - 1;
                } else {
                    itemCount = object.businessItems.size();
                }
                contentAdapter = new BusinessItemAdapter(activity, loadMoreType);
                contentAdapter.setConversationId(userId);
                contentAdapter.replaceItems(object.businessItems);
                listView.setAdapter(contentAdapter);
                scrollToLastItem();
                break;
            case 2:
                // The receiver is registered before the emptiness check, so removal broadcasts are
                // received even when the list is empty.
                registerActionReceiver();
                if (object.workItems == null || object.workItems.isEmpty()) {
                    if (placeholderAdapter != null) {
                        placeholderAdapter.setLoading(false);
                        placeholderAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                itemCount = object.workItems.size();
                contentAdapter = new WorkItemAdapter(activity, loadMoreType);
                contentAdapter.replaceItems(object.workItems);
                contentAdapter.setConversationId(userId);
                listView.setAdapter(contentAdapter);
                scrollToLastItem();

                // The subtitle is formatted with the object's workCount, and the count is passed
                // to the container as well.
                container.setSubTitleText(String.format(activity.getString(ResourceIds.AltStringIds.dt_AT_pull_down_show_detail), String.valueOf(object.workCount)), object.workCount);
                break;
            // Like case 2, but no conversation id is set and no subtitle is written here;
            // onOneBoxLoaded has already written the subtitle for relation -1.
            case -1:
                registerActionReceiver();
                if (object.workItems == null || object.workItems.isEmpty()) {
                    if (placeholderAdapter != null) {
                        placeholderAdapter.setLoading(false);
                        placeholderAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                itemCount = object.workItems.size();
                contentAdapter = new WorkItemAdapter(activity, loadMoreType);
                contentAdapter.replaceItems(object.workItems);
                listView.setAdapter(contentAdapter);
                scrollToLastItem();

                break;
        }

        // The container's max height is set only once both a relation and a max height are known.
        if (relationType != 0 && maxScrollHeight != 0) {
            container.setMaxScrollHeight(maxScrollHeight, relationType == 1, hasTags);
        }
    }

    /**
     * Runs once, and only when not PULL_FROM_DOWN. The flag is cleared before the count check, so
     * an empty adapter still uses up the one scroll.
     */
    private void scrollToLastItem() {
        boolean needsScroll = needsInitialScroll;
        if (needsScroll && loadMoreType != LoadMoreDataType.PULL_FROM_DOWN) {
            needsInitialScroll = false;

            int count = contentAdapter.getCount();
            if (count == 0) {
                return;
            }
            listView.setSelection(count - 1);

        }
    }

    /**
     * If the guide preference is already true: with items, the box closes when hidePopup is set
     * and otherwise opens at a fixed 233dp; with no items nothing happens. If the preference is
     * false, the guide text is chosen by relation and the guide is shown, except for relation -1
     * while the OA box is hidden.
     */
    private void showBoxGuide(int itemCount) {
        boolean guided = PreferenceStore.getBoolean(activity, "pref_key_box_guide");
        if (guided) {
            if (itemCount > 0) {
                if (oneBoxObject.hidePopup) {
                    container.closeOneBox();
                } else {
                    container.showDefaultContainHeight(ActivityUtils.dp2px(activity, 233.0F), false);
                }
            }
            return;
        }

        if (relationType == 1) {
            container.setGuideName(activity.getString(ResourceIds.AltStringIds.dt_im_guide_business_sub_title));
        } else if (relationType == 2) {
            container.setGuideName(activity.getString(ResourceIds.AltStringIds.dt_im_guide_work_sub_title));
        } else if (relationType == -1) {
            container.setGuideName(activity.getString(ResourceIds.AltStringIds.dt_im_guide_oa_sub_title));
        }
        if (relationType == -1 && ConversationFilter.isOaBoxHidden()) {
            return;
        }
        container.showBoxGuide(true);
        container.setGuideListener(new OneBoxView.GuideListener() {
            @Override
            public void onGuideShown() {
                // The preference is written only when the container reports the guide as shown, so
                // a guide that never appears is offered again next time.
                PreferenceStore.putBoolean(activity, "pref_key_box_guide", true);
            }
        });
    }

    public int getWorkCount() {
        return oneBoxObject != null ? oneBoxObject.workCount : 0;
    }

    /**
     * True for visibility 1 or for a StubOneBoxView container. It reads oneBoxObject, so that
     * field must be non-null.
     */
    private boolean shouldShowOneBox() {
        return oneBoxObject.visibility == 1 || container instanceof StubOneBoxView;
    }

    @Override
    public void onOneBoxLoaded(final OneBoxObject object, final boolean hasMore) {
        this.hasMore = hasMore;
        oneBoxObject = object;
        if (object != null && object.relation != 0) {
            relationType = object.relation;
            miniProfile = object.miniProfile;
            if (miniProfile != null) {
                // userId is whatever setUserId stored, or 0 if it never succeeded.
                OneBoxPresenter.menuCacheHolder.get().saveMenuData(miniProfile.orgId, userId, miniProfile.identity);
                // The conversation's org id is brought in line with the profile's when the
                // profile's id is positive and different.
                if (conversation != null && miniProfile.orgId > 0 && ConversationUtils2.getOrgId(conversation) != miniProfile.orgId) {
                    ConversationUtils2.setOrgId(conversation, miniProfile.orgId);
                }
            }
            container.setShowOneBox(shouldShowOneBox());
            if (relationType == 1 && !TextUtils.isEmpty(avatarUrl)) {
                this.container.setAvatar(avatarUrl, avatarName);
            }
            if (miniProfile != null) {
                // Relation -1 subtitle: a positive count shows the count text unless counts are
                // hidden, and zero shows an empty-state title. When the OA box is hidden, the box
                // is hidden and the subtitle cleared.
                if (relationType == -1) {
                    if (object.workCount > 0) {
                        if (ConversationFilter.isTodoCountHidden()) {
                            container.setSubTitleText(activity.getString(ResourceIds.AltStringIds.dt_im_oa_todo_items_without_num), object.workCount);
                        } else {
                            container.setSubTitleText(String.format(activity.getString(ResourceIds.AltStringIds.dt_AT_pull_down_show_detail), String.valueOf(oneBoxObject.workCount)), object.workCount);
                        }
                    } else {
                        if (ConversationFilter.isTodoCountHidden()) {
                            container.setSubTitleText(activity.getString(ResourceIds.AltStringIds.dt_im_oa_todo_items_without_num), 0);
                        } else {
                            container.setSubTitleText(activity.getString(ResourceIds.AltStringIds.dt_im_box_work_empty_title), 0);
                        }
                    }
                    if (ConversationFilter.isOaBoxHidden()) {
                        setOneBoxVisible(false);
                        container.setSubTitleText(null, 0);
                    }
                } else {
                    showMiniProfileSubTitle(miniProfile);
                }

                // Each tag's text becomes a label, and its color value, read through NumberUtils,
                // becomes the count shown in the tag header.
                if (miniProfile.tags != null && miniProfile.tags.size() > 0) {
                    hasTags = true;
                    container.showTagView(0);
                    List<NamedCount> counts = new ArrayList<>();
                    for (TagModel tag : miniProfile.tags) {
                        NamedCount count = new NamedCount();
                        count.label = tag.text;
                        count.count = NumberUtils.valueOf(tag.color);
                        counts.add(count);
                    }
                    this.container.addTagHeader(counts);
                }
            }

            // Pinned mode keeps the current list content and never shows the guide.
            if (isPinnedMode()) {
                return;
            }

            if (!shouldShowOneBox()) {
                return;
            }

            // The runnable runs 200ms later and reads hasMore at that moment. The footer is added
            // before the adapter is set. applyOneBoxObject must run before showBoxGuide because it
            // computes itemCount.
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hasMore && loadMoreType == LoadMoreDataType.PULL_FROM_DOWN) {
                        footerView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds
                                .box_footer_loading_view, null);
                        listView.addFooterView(footerView);
                    }
                    applyOneBoxObject(object);
                    showBoxGuide(itemCount);
                }
            }, 200);
        }

        // Listeners see the same object that was just stored, null included.
        for (OneBoxObjectListener listener : listeners) {
            if (listener != null) {
                listener.onOneBoxObjectChanged(object);
            }
        }
    }

    @Override
    public void onBusinessItemsLoaded(List<BusinessItemObject> items, boolean hasMore) {
        this.hasMore = hasMore;
        if (contentAdapter != null) {
            int count = contentAdapter.getCount();
            if (contentAdapter instanceof BaseOneBoxAdapter) {
                contentAdapter.appendItems(items);
            } else {
                OneBoxObject box = new OneBoxObject();
                box.relation = relationType;
                box.businessItems = items;
                applyOneBoxObject(box);
            }
            scrollToNewItems(count);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (footerView != null) {
            // The footer is hidden once the source reports no more data.
            footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Acts only in PULL_FROM_UP. Example: going from 10 to 15 rows gives 5 new rows and selects
     * index 4, while going from 10 to 11 gives 1 and selects index 1. If nothing was added, the
     * position is unchanged.
     */
    private void scrollToNewItems(int oldCount) {
        if (loadMoreType == LoadMoreDataType.PULL_FROM_UP) {
            int count = contentAdapter.getCount();
            if (count <= oldCount) {
                return;
            }

            int lastLoadItem = count - oldCount;
            if (lastLoadItem > 1) {
                listView.setSelection(lastLoadItem - 1);
            } else {
                listView.setSelection(lastLoadItem);
            }

        }
    }

    @Override
    public void onWorkItemsLoaded(List<WorkItemObject> items, boolean hasMore) {
        this.hasMore = hasMore;
        if (contentAdapter != null) {
            int oldCount = contentAdapter.getCount();
            contentAdapter.appendItems(items);
            scrollToNewItems(oldCount);
        }

        if (footerView != null) {
            footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (oneBoxObject != null && oneBoxObject.workItems != null && !CollectionUtils2.isEmpty(items)) {
            if (loadMoreType == LoadMoreDataType.PULL_FROM_UP) {
                // In PULL_FROM_UP mode, new items go first and old items after. The result is
                // copied back into the same list instance, so holders of that list see the new
                // order.
                List<WorkItemObject> cacheList = CollectionUtils2.newArrayList();
                cacheList.addAll(items);
                cacheList.addAll(oneBoxObject.workItems);
                oneBoxObject.workItems.clear();
                oneBoxObject.workItems.addAll(cacheList);
                cacheList.clear();
            } else {
                oneBoxObject.workItems.addAll(items);
            }
        }
    }

    @Override
    public void updateBusinessItemAt(int index, BusinessItemObject item) {
        if (contentAdapter != null) {
            contentAdapter.insertItem(index, item);
        }
    }

    @Override
    public void updateWorkItem(WorkItemObject item) {
        if (contentAdapter != null && item != null) {
            contentAdapter.onItemRecycled(item);
        }
    }

    @Override
    public void showFloatWindows(final Map<Integer, FloatWindowObject> objectMap) {
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                container.setShowOneBox(true);
                if (floatWindowAdapter != null) {
                    floatWindowAdapter.destroy();
                }
                floatWindowAdapter = new FloatWindowAdapter(activity, OneBoxPresenter.this, objectMap);
                listView.setAdapter(floatWindowAdapter);
                if (FeatureSwitch.getInstance().isFeatureOpen("f_im_float_window_custom_height")) {
                    container.setContentHeight(1, false, hasTags);
                    maxScrollHeight = container.getScrollMaxHeight();
                    floatWindowAdapter.setHeightListener(new FloatWindowAdapter.HeightListener() {
                        @Override
                        public void onHeightChanged(int height) {
                            // An unchanged height is ignored, which avoids a needless relayout.
                            if (height == container.getChildHeight()) {
                                return;
                            }
                            container.setContentHeight(height, false, hasTags);
                            maxScrollHeight = container.getScrollMaxHeight();
                            // An unfolded box is resized to the new max height. A folded one
                            // reruns the closed-state handling without saving state.
                            if (!floatWindowAdapter.isFolded()) {
                                container.resizeBoxToScrollMaxHeight();
                            } else {
                                onOneBoxStateChanged(false, false);
                            }
                        }
                    });
                }

                container.setMaxScrollHeight(maxScrollHeight, false, hasTags);
                // With pull enabled, the per-conversation opened flag saved by
                // onOneBoxStateChanged decides whether to open or fold. Otherwise the box always
                // opens.
                if (container.enablePull()) {
                    if (FloatWindowHelper.isOpened(conversation)) {
                        container.showDefaultContainHeight(maxScrollHeight, false);
                        container.firstOpenOneBox(false);
                        floatWindowAdapter.setFolded(false);
                    } else {
                        onOneBoxStateChanged(false, false);
                    }
                } else {
                    container.showDefaultContainHeight(maxScrollHeight, false);
                    container.firstOpenOneBox(false);
                    floatWindowAdapter.setFolded(false);
                }
            }
        }, 100);
    }

    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public void onApprovalInfoLoaded(ApprovalInfoObject infoObject, Map<Integer, FloatWindowObject> objectMap) {
        FloatWindowObject windowObject = null;
        if (objectMap == null) {
            objectMap = new HashMap<>();
        } else {
            windowObject = objectMap.get(FloatWindowObject.FloatWindowType.APPROVAL.type);
        }
        if (windowObject == null) {
            windowObject = new FloatWindowObject();
            objectMap.put(FloatWindowObject.FloatWindowType.APPROVAL.type, windowObject);
        }
        // An effectively final copy of the map for the runnable.
        final Map<Integer, FloatWindowObject> map = objectMap;
        windowObject.type = FloatWindowObject.FloatWindowType.APPROVAL.type;
        windowObject.bizType = "20";
        try {
            String json = JsonUtils2.toJson(infoObject);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            windowObject.extension = new JsonParser().parse(json).getAsJsonObject();
        } catch (Throwable e) {
            TraceUtil.logError("im", StringUtils3.concat(" onApprovalAbstractSuccess parse json exception : ", e.getMessage()));
        }

        if (windowObject.extension == null) {
            return;
        }
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                // An existing float adapter is updated in place; otherwise a new one is built
                // through showFloatWindows, which waits another 100ms.
                if (floatWindowAdapter != null) {
                    floatWindowAdapter.update(map);
                } else {
                    showFloatWindows(map);
                }

            }
        }, 100);
    }

    /**
     * Registered only for relations 2 and -1. One filter covers both actions handled by
     * actionReceiver.
     */
    private void registerActionReceiver() {
        if (relationType == 2 || relationType == -1) {
            IntentFilter intentFilter = new IntentFilter("send_key_box_action_do");
            intentFilter.addAction("remove_key_oa_todo");
            LocalBroadcastManager.getInstance(activity).registerReceiver(actionReceiver, intentFilter);
        }
    }

    /**
     * Uses the same relation test as registration.
     */
    public void unregisterActionReceiver() {
        if (relationType == 2 || relationType == -1) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver);
        }
    }

    /**
     * Adds the listener to the process-wide push manager. release() removes it again.
     */
    public void registerPushListener() {
        if (pushListener != null) {
            OneboxPushManager.getInstance().addListener(pushListener);
        }
    }

    public void unregisterPushListener() {
        if (pushListener != null) {
            OneboxPushManager.getInstance().removeListener(pushListener);
        }
    }

    /**
     * With a positive count, the count text is shown unless counts or the OA box are hidden, in
     * which case the text without a number is used. Relation -1 with zero shows the no-number text
     * only when counts are hidden and the box is not; otherwise it shows the empty title. All
     * other cases fall back to the profile identity.
     */
    private void updateSubTitle() {
        if (oneBoxObject.workCount > 0) {
            if (!ConversationFilter.isTodoCountHidden() && !ConversationFilter.isOaBoxHidden()) {
                container.setSubTitleText(activity.getString(ResourceIds.AltStringIds.dt_AT_pull_down_show_detail, String.valueOf(oneBoxObject.workCount)), oneBoxObject.workCount);
                return;
            }
            container.setSubTitleText(activity.getString(ResourceIds.AltStringIds.dt_im_oa_todo_items_without_num), oneBoxObject.workCount);
            return;
        } else if (relationType == -1) {
            if (ConversationFilter.isTodoCountHidden() && !ConversationFilter.isOaBoxHidden()) {
                container.setSubTitleText(activity.getString(ResourceIds.AltStringIds.dt_im_oa_todo_items_without_num), 0);
                return;
            }
            container.setSubTitleText(activity.getString(ResourceIds.AltStringIds.dt_im_box_work_empty_title), 0);
            return;
        }
        if (miniProfile != null && !TextUtils.isEmpty(miniProfile.identity)) {
            showMiniProfileSubTitle(miniProfile);
        }
    }

    /**
     * Asks the service to remove this one id for targetId. On success the item is removed locally;
     * on failure the error is logged and shown only while the activity is alive.
     */
    private void requestRemoveWorkItem(final long workItemId) {
        if (oneBoxObject == null || oneBoxObject.workItems == null || contentAdapter == null || listView == null) {
            return;
        }
        List<Long> workItemIds = new ArrayList<>(1);
        workItemIds.add(workItemId);
        DataCallback2<Void> callback = new DataCallback2<Void>() {

            @Override
            public void onDataReceived(Void vo) {
                removeWorkItem(workItemId);
            }

            @Override
            public void onProgress(Void o, int i) {
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.log("im", code, reason);
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return;
                }
                ActivityUtils.showError(code, reason);
            }
        };
        if (activity != null) {
            callback = UserTracker.wrap(callback, DataCallback2.class, activity);
        }
        OneBoxService.getInstance().removeWorkItems2(Long.valueOf(targetId), workItemIds, callback);
    }

    /**
     * Works on a copy of the list. Only the first match by id is removed, and workCount is
     * decremented only on a match. A negative count is merely logged. The copy then replaces the
     * list and the subtitle is refreshed.
     */
    private void removeWorkItem(long workItemId) {

        TraceUtil.log("im", "", "removeWorkItem, id:" + workItemId);
        if (oneBoxObject == null || oneBoxObject.workItems == null) {
            return;
        }
        List<WorkItemObject> workItemObjects = new ArrayList<>();
        workItemObjects.addAll(oneBoxObject.workItems);
        for (WorkItemObject workItem : workItemObjects) {
            if (workItem != null && workItem.id == workItemId) {
                // Removing from the list being iterated is followed at once by break, so iteration
                // never continues over the modified list.
                workItemObjects.remove(workItem);

                --oneBoxObject.workCount;
                break;
            }
        }

        if (oneBoxObject.workCount < 0) {
            TraceUtil.log("im", "", "mOneBoxObject.workCount < 0");
        }

        oneBoxObject.workItems = workItemObjects;
        updateSubTitle();
        if (workItemObjects.isEmpty()) {
            // A new placeholder that is not loading shows the empty state in place of the content
            // adapter.
            placeholderAdapter = new PlaceholderAdapter(activity);
            placeholderAdapter.setLoading(false);
            listView.setAdapter(placeholderAdapter);
        } else {
            contentAdapter.replaceItems(workItemObjects);
            contentAdapter.notifyDataSetChanged();
        }

        // At the top in PULL_FROM_UP mode, more items are requested right away, since the shrunken
        // list may not be scrolled again.
        if (firstVisibleItem == 0 && loadMoreType == LoadMoreDataType.PULL_FROM_UP) {
            loadMore();
        }
    }

    /**
     * "send_key_box_action_do" removes the item locally after 500ms, while the activity is alive,
     * with no service call. "remove_key_oa_todo" first asks the service. A missing id extra reads
     * as 0.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "send_key_box_action_do")) {
                final long id = intent.getLongExtra("key_oa_todo_id", 0);
                MainThreadHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityAlive(activity)) {
                            return;
                        }
                        removeWorkItem(id);
                    }
                }, 500);
            } else if (TextUtils.equals(action, "remove_key_oa_todo")) {
                long workItemId = intent.getLongExtra("key_oa_todo_id", 0);
                requestRemoveWorkItem(workItemId);
            }
        }
    };

    /**
     * The subtitle text is the identity, or a profession tag built from it when orgTags enable the
     * feature. It becomes clickable only when both a click URL and an identity exist.
     */
    private void showMiniProfileSubTitle(final MiniProfileObject cardObj) {
        if (cardObj != null) {
            OneBoxView.SubTitleInfo subTitle = new OneBoxView.SubTitleInfo();
            if (ProfessionTagHelper.INSTANCE.hasProFeature(cardObj.orgTags)) {
                subTitle.setText(ProfessionTagHelper.INSTANCE.buildProfessionTag(cardObj.identity));
            } else {
                subTitle.setText(cardObj.identity);
            }

            if (!TextUtils.isEmpty(cardObj.clickUrl) && !TextUtils.isEmpty(cardObj.identity)) {
                subTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked again at click time; navigation needs the view's context to be
                        // an Activity.
                        if (view.getContext() instanceof Activity &&
                                cardObj != null && !TextUtils.isEmpty(cardObj.clickUrl)) {
                            MainModuleInterface.getInterfaceImpl()
                                    .navigateFromUrlInternally((Activity) view.getContext(),
                                            Uri.parse(cardObj.clickUrl), null);
                        }
                    }
                });
            }
            container.setSubTitleInfo(subTitle);
        }
    }

    public void setTypingTitle(String typingTitle) {
        if (!isReady()) {
            return;
        }
        container.setTypingTitle(typingTitle);
    }

    public void setTitle(String title) {
        if (!isReady()) {
            return;
        }
        container.setTitle(title);
    }

    public TextView getTitleView() {
        if (!isReady()) {
            return null;
        }
        return container.getTitleView();
    }

    public void setTitleRightImage(Drawable rightImage) {
        if (!isReady()) {
            return;
        }
        container.setTitleRightImage(rightImage);
    }

    public void setTitleRightImageRes(int imageRes) {
        if (!isReady()) {
            return;
        }
        container.setTitleRightImage(imageRes);
    }

    public void removeTitleRightViews() {
        if (!isReady()) {
            return;
        }
        container.removeTitleRightAllViews();
    }

    public void addTitleRightView(View view) {
        if (!isReady()) {
            return;
        }
        container.addTitleRightView(view);
    }

    public void setVisible(boolean visible) {
        if (!isReady()) {
            return;
        }
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        if (!isReady()) {
            return;
        }
        container.setBackOnClickListener(listener);
    }

    public void closeOneBox() {
        closeOneBoxIfAllowed(false);
    }

    /**
     * In pinned mode the box stays open unless force is true.
     */
    public void closeOneBoxIfAllowed(boolean force) {
        if (!isReady()) {
            return;
        }
        boolean pinnedMode = isPinnedMode();
        if (force || !pinnedMode) {
            container.closeOneBox();
        }
    }

    public void removeAllRightMenus() {
        if (!isReady()) {
            return;
        }
        container.removeAllRightMenu();
    }

    public ImageView getMenuImageView(Drawable menuDrawable, int offset) {
        if (!isReady()) {
            return null;
        }
        return container.getMenuImageView(menuDrawable, offset);
    }

    public void addRightMenu(View menu) {
        if (!isReady()) {
            return;
        }
        container.addRightMenu(menu);
    }

    public void onFilterSelected(String identity) {
        container.onFilterSelected(identity);
    }

    /**
     * Both the container and the bound MotionTrackListView are required. Without them most public
     * methods return early or return null.
     */
    private boolean isReady() {
        return container != null && listView != null;
    }

    public String getIdentity() {
        return miniProfile != null ? miniProfile.identity : null;
    }

    /**
     * Unlike the title setters, the color setters and onFilterSelected skip isReady and go
     * straight to the container.
     */
    public void setBgColor(int color) {
        container.setBgColor(color);
    }

    public void setBackViewColor(int color) {
        container.setBackViewColor(color);
    }

    public void setTitleColor(int color) {
        container.setTitleColor(color);
    }

    public void setSubTitleColor(int color) {
        container.setSubTitleColor(color);
    }

    public void setMode(int mode) {
        displayMode = mode;
    }

    private boolean isPinnedMode() {
        return displayMode == 1;
    }

    /**
     * Status text is shown only when visible (the box closed), in pinned mode and with a float
     * adapter. Every other case sets an empty string.
     */
    private void updateStatus(boolean visible) {
        String status = "";
        if (visible && isPinnedMode()) {
            if (floatWindowAdapter != null) {
                status = floatWindowAdapter.getStatus();
            }
        }
        container.setStatus(status);
    }

    public void refreshStatus() {
        updateStatus(false);
    }

    /**
     * Destroys float windows, then unregisters the receiver and push listener, drops all object
     * listeners and detaches the container's pull-view listeners.
     */
    public void release() {
        if (floatWindowAdapter != null) {
            floatWindowAdapter.destroy();
        }
        unregisterActionReceiver();
        unregisterPushListener();
        listeners.clear();
        container.removeAllOneBoxPullViewVisibleChangedListener();
    }

    public OneBoxController getView() {
        return container != null ? container : null;
    }

    public void pauseFloatWindows() {
        if (floatWindowAdapter != null) {
            floatWindowAdapter.pause();
        }
    }

    public void resumeFloatWindows() {
        if (floatWindowAdapter != null) {
            floatWindowAdapter.resume();
        }
    }

    public void setTitleClickListener(View.OnClickListener titleClickListener) {
        if (!isReady()) {
            return;
        }
        container.setTitleOnClickListener(titleClickListener);
    }

    public void setDividerColor(int color) {
        container.setDividerColor(color);
    }

    public View getTitleViewGroup() {
        return container != null ? container.getTitleViewGroup() : null;
    }

    /**
     * Null listeners are ignored. The same listener can be added twice and is then notified twice.
     */
    public void addListener(OneBoxObjectListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(OneBoxObjectListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Unlike setConversation, this skips the readiness check and the data source binding.
     */
    public void setConversationRaw(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Called for every object passed to onOneBoxLoaded, null included, except when pinned mode or
     * a hidden box ends that method early.
     */
    public interface OneBoxObjectListener {
        void onOneBoxObjectChanged(OneBoxObject object);
    }
}
