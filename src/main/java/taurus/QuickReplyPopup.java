/*
 * Shows a full-width popup that lists quick reply phrases, with edit and cancel actions. The
 * constructor builds the views and listeners. show dims the activity window and drops the popup
 * from the decor view, and dismissing it restores full opacity. loadPhrases works on a background
 * thread: it reads a cached list and can also request a fresh one, and both results pass through
 * setPhrases, which builds the items and posts to the main-thread handler to resize the popup and
 * update the adapter. The activity is held weakly, and release clears it and drops pending posts.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.rpcoverlwp.TunnelIService;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.Callback;
import com.laiwang.idl.client.ServiceFactory;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快捷回复弹窗
 */
public class QuickReplyPopup extends PopupWindow {

    /**
     * Weak so the popup does not keep the activity alive; each use checks that the activity is
     * still alive.
     */
    private WeakReference<Activity> activityRef;
    private QuickReplyContext config;
    private QuickPhraseAdapter adapter;
    /**
     * Bound to the main looper so that list and size updates coming from worker threads run on the
     * UI thread.
     */
    private Handler handler;
    private QuickReplyListener listener;
    private View emptyLayout;
    /**
     * Base height in pixels without any list rows, set in setup and used by updateHeight as the
     * starting point.
     */
    private int panelHeight;

    /**
     * Callbacks for the host; selecting a phrase dismisses the popup afterwards, but the edit
     * click does not.
     */
    public interface QuickReplyListener {
        /**
         * 用户点击列表中的某条快捷回复
         */
        void onPhraseSelected(QuickPhraseItem item);

        /**
         * 用户点击编辑入口
         */
        void onEditClick();
    }

    public QuickReplyPopup(Activity activity, QuickReplyContext config) {
        super(activity);
        setup(activity, config);
    }

    private void setup(Activity activity, QuickReplyContext config) {
        this.config = config;
        this.activityRef = new WeakReference<>(activity);
        this.handler = new Handler(Looper.getMainLooper());

        View root = View.inflate(activity, ResourceIds.LayoutIds.im_quick_reply_message_panel_view, null);
        RecyclerView messageList = (RecyclerView) root.findViewById(ResourceIds.IdRes.quick_reply_message_list);
        TextView editTextView = (TextView) root.findViewById(ResourceIds.IdRes.quick_reply_edit_text_view);
        TextView cancelTextView = (TextView) root.findViewById(ResourceIds.IdRes.quick_reply_cancel_text_view);
        emptyLayout = root.findViewById(ResourceIds.IdRes.quick_reply_empty_layout);
        ImageView emptyIcon = root.findViewById(ResourceIds.IdRes.quick_reply_empty_icon);
        String content = activity.getResources().getString(ResourceIds.AltStringIds.icon_quickreply_fill);
        emptyIcon.setImageDrawable(new IconFontDrawable(content, activity.getResources().getColor(ResourceIds.ColorIds.chat_app_model_color_pressed)));

        // 计算初始面板高度
        panelHeight = ActivityUtils.dpToPx(activity.getApplicationContext(), 101 + 6);

        // Starts at the base height of 101 + 6 dp; updateHeight replaces it once the phrases or
        // the empty state are known.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(panelHeight);
        setContentView(root);
        setAnimationStyle(ResourceIds.StyleIds.QuickReplyPanelStyle);
        messageList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        messageList.addItemDecoration(new ItemSpacingDecoration());
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background, together with focusable and outside-touchable, lets outside taps
        // and the back key dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);

        adapter = new QuickPhraseAdapter();
        messageList.setAdapter(adapter);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = null;
                // Each dev mode maps to an edit page URL; a mode outside 0, 1 and 2 leaves it
                // null, and the click then does nothing.
                if (ContactInterface.getInterfaceImpl().getDevMode() == 0) {
                    url = "";
                } else if (ContactInterface.getInterfaceImpl().getDevMode() == 1) {
                    url = "http://pre.quickphrase.example/daogouQuickPhrases?dd_func_wk=true#/phraseList";
                } else if (ContactInterface.getInterfaceImpl().getDevMode() == 2) {
                    url = "https://quickphrase.example/daogouQuickPhrases?dd_func_wk=true#/phraseList";
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                // The web view opens with whatever the weak reference still holds; the listener is
                // told afterwards and the popup stays open.
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activityRef.get(), bundle);
                // 通知listener
                if (listener != null) {
                    listener.onEditClick();
                }
            }
        });

        adapter.setOnPhraseClickListener(new QuickPhraseAdapter.OnPhraseClickListener() {
            @Override
            public void onPhraseClick(QuickPhraseItem item) {
                // Null items are ignored; otherwise the listener is notified before the popup
                // closes.
                if (item == null) {
                    return;
                }
                // 通知listener
                if (listener != null) {
                    listener.onPhraseSelected(item);
                }
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the window alpha that show lowered, unless the activity has been
                // released or is no longer alive.
                if (activityRef == null) {
                    return;
                }

                Activity activity = activityRef.get();
                if (!ActivityUtils.isAlive(activity)) {
                    return;
                }
                setWindowAlpha(activity, 1f);
            }
        });
    }

    public void setListener(QuickReplyListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Does nothing after release or once the activity is no longer alive; the 0.6 alpha dims
        // the activity behind the popup until it is dismissed.
        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();

        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        setWindowAlpha(activity, 0.6f);
        showAsDropDown(activity.getWindow().getDecorView());
    }

    /**
     * Requests the phrase list for the configured employee and corp. No request is made when
     * config is null, the activity is gone or the tunnel service is unavailable.
     */
    private void fetchFromNetwork() {
        if (config == null) {
            return;
        }

        QuickReplyMessageRequest request = new QuickReplyMessageRequest();
        request.api = "mtop.taobao.retail.get.quickPhrase";
        request.version = "1.0";
        request.dingEmployeeId = config.employeeId;
        request.corpId = config.corpId;

        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // The callback is wrapped together with the activity by the tracker's factory before being
        // handed to the service.
        Callback callback = UserTracker.getEventButler().newCallback(new Callback<String>() {
            @Override
            public void onProgress(String s, int i) {

            }

            @Override
            public void onSuccess(String result) {
                parseResult(result);
            }

            // Failures are only traced with their code; the list keeps whatever the cache
            // supplied.
            @Override
            public void onException(final String code, final String message) {
                TraceUtil.recordTrace(
                        "im",
                        null,
                        StringUtils3.join("QuickMessageReplyView", "requestException:", code));
            }

            // Expects an object whose data field holds another object with a data array; if any
            // level is missing it returns quietly, and a parse error is only traced.
            public void parseResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                try {
                    final JSONObject topResp = new JSONObject(result);
                    JSONObject dataObj = topResp.optJSONObject("data");
                    if (dataObj == null) {
                        return;
                    }
                    JSONArray dataArray = dataObj.optJSONArray("data");
                    if (dataArray == null) {
                        return;
                    }
                    setPhrases(dataArray);
                } catch (Throwable e) {
                    TraceUtil.recordTrace(
                            "im",
                            null,
                            StringUtils3.join("QuickMessageReplyView", "parseDataError"));
                }
            }
        }, Callback.class, activity);

        // Passes the raw result string through unchanged to the wrapped callback.
        ResultConvertCallback callbackConvert = new ResultConvertCallback(callback) {

            @Override
            public Object convertDo(Object o) {
                return convertString((String) o);
            }

            public String convertString(String input) {
                return input;
            }
        };
        TunnelIService service = ServiceFactory.get(TunnelIService.class);
        if (service != null) {
            service.mtop(request.toString(), callbackConvert);
        }
    }

    public void loadPhrases(final boolean needRemote) {
        // Runs on a new thread so the cache read and JSON parsing stay off the UI thread.
        ActivityUtils.newThread("QuickReplyLoadCache").start(new Runnable() {
            @Override
            public void run() {
                try {
                    URL fixedUrl = null;
                    // The URL for the current dev mode only serves to derive the cache key; an
                    // unknown mode returns without loading anything.
                    if (ContactInterface.getInterfaceImpl().getDevMode() == 0) {
                        fixedUrl = new URL("");
                    } else if (ContactInterface.getInterfaceImpl().getDevMode() == 1) {
                        fixedUrl = new URL("http://pre.quickphrase.example/daogouQuickPhrases?dd_func_wk=true#/phraseList");
                    } else if (ContactInterface.getInterfaceImpl().getDevMode() == 2) {
                        fixedUrl = new URL("https://quickphrase.example/daogouQuickPhrases?dd_func_wk=true#/phraseList");
                    } else {
                        return;
                    }
                    // Joining the host with a fixed suffix gives each environment its own cached
                    // list.
                    String key = StringUtils3.join(fixedUrl.getHost(), "QuickPhraseListData");
                    // The cache loads first so a stored list can show before the network result
                    // replaces it.
                    loadLocalData(key);
                    if (needRemote) {
                        fetchFromNetwork();
                    }
                } catch (Throwable e) {
                    // Any failure while building the key or loading is only traced.
                    TraceUtil.recordTrace(
                            "im",
                            null,
                            StringUtils3.join("QuickMessageReplyView", "loadCacheError"));
                }
            }
        });
    }

    /**
     * Builds one item per JSON object in the array and skips entries that are not objects; an
     * array of 4 with one null entry gives 3 items. Items are built on the calling thread and
     * handed to the UI through the handler.
     */
    private void setPhrases(JSONArray dataArray) {
        int count = dataArray.length();
        final List<QuickPhraseItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            JSONObject data = dataArray.optJSONObject(i);
            if (data == null) {
                continue;
            }
            items.add(new QuickPhraseItem(data));
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The height is updated before the items are set, so the popup resizes along
                    // with the new rows.
                    if (items == null || adapter == null) {
                        return;
                    }
                    int count = items.size();
                    updateHeight(count);
                    adapter.setItems(items);
                }
            });
        }
    }

    /**
     * Example with 3 phrases: 3 × 50dp + 107dp = 257dp, capped at half the screen height. With 0
     * phrases the empty layout shows and the height is 107dp + 210dp = 317dp.
     */
    private void updateHeight(int count) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // 动态计算弹窗高度
        int maxHeight = ActivityUtils.getScreenHeight(activity.getApplicationContext()) / 2;
        int height;
        if (count > 0) {
            emptyLayout.setVisibility(View.GONE);
            // 弹窗高度 = 初始高度 + 列表项总高度
            height = count * ActivityUtils.dpToPx(activity.getApplicationContext(), 50) + panelHeight;
            if (height > maxHeight) {
                // 弹窗高度不超过屏幕高度一半
                height = maxHeight;
            }
        } else {
            // 弹窗高度 = 初始高度 + 空页面高度
            height = panelHeight + ActivityUtils.dpToPx(activity.getApplicationContext(), 210);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Both the stored height and the showing window are updated; update gets the decor view as
        // anchor and full width.
        setHeight(height);
        update(activity.getWindow().getDecorView(), WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup itself.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    private void loadLocalData(String key) {
        try {
            String json = ContactInterface.getInterfaceImpl().getJsonContentByKey(key);
            // With no cached JSON there is nothing to show yet, so the empty state is posted;
            // cached JSON without a data array leaves the popup unchanged.
            if (json != null) {
                JSONArray dataArray = new JSONObject(json).optJSONArray("data");
                if (dataArray != null) {
                    setPhrases(dataArray);
                }
            } else if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateHeight(0);
                    }
                });
            }
        } catch (Throwable e) {
            TraceUtil.recordTrace(
                    "im",
                    null,
                    StringUtils3.join("QuickMessageReplyView", "parseLocalDataError"));
        }
    }

    /**
     * After release, later calls find no activity and return early, and pending posted updates are
     * dropped.
     */
    public void release() {
        if (activityRef != null) {
            activityRef.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 快捷用语项间距
     */
    static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Adds a 0.5dp gap under every phrase row.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = ActivityUtils.dpToPx(view.getContext(), 0.5f);
        }
    }

}
