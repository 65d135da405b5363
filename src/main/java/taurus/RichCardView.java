package taurus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A card built by CardViewFactory: shows the row's title and the card data's text that the data
 * center keeps for its card id. A tap on a collapsed card asks for it to be expanded, and each new
 * height is reported, both as data center events.
 */
public class RichCardView {

    private final long cardId;
    private final RichTextCardManager dataCenter;
    private final CardViewCallback callback;
    private final boolean async;
    /** Lines a collapsed card shows. */
    private static final int COLLAPSED_LINES = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout root;
    private final TextView titleView;
    private final TextView contentView;
    private boolean expanded;
    private int reportedHeight = -1;

    RichCardView(Context context, long cardId, RichTextCardManager dataCenter, CardViewCallback callback,
                 boolean async) {
        this.cardId = cardId;
        this.dataCenter = dataCenter;
        this.callback = callback;
        this.async = async;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        contentView = new TextView(context);
        root.addView(titleView);
        root.addView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded) {
                    sendEvent("expand", measureExpandedHeight(), 1);
                }
            }
        });
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (height != reportedHeight) {
                    reportedHeight = height;
                    sendEvent("onResize", height, expanded ? 1 : 0);
                }
            }
        });
    }

    public View getView() {
        return root;
    }

    public long getCardId() {
        return cardId;
    }

    /** Renders the card again from the data center's card data; params carry the row's settings. */
    public void updateData(long id, org.json.JSONObject params) {
        if (async) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        } else {
            render();
        }
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void render() {
        String title = callback == null ? null : callback.getCardTitle();
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        RichTextCardData data = dataCenter == null ? null : dataCenter.getCardData(cardId);
        JSONObject cardData = data == null || TextUtils.isEmpty(data.cardDataJson)
                ? null : JSON.parseObject(data.cardDataJson);
        expanded = cardData != null && cardData.getBooleanValue("expanded");
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        contentView.setText(cardData == null ? null : cardData.getString("content"));
    }

    /** The height the card takes with all of its text shown. */
    private int measureExpandedHeight() {
        contentView.setMaxLines(Integer.MAX_VALUE);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = root.getMeasuredHeight();
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        return height;
    }

    /** Heights go out in dp, as the rows store them. */
    private void sendEvent(String action, int heightPx, int expand) {
        if (dataCenter == null) {
            return;
        }
        JSONObject event = new JSONObject();
        event.put("cardId", String.valueOf(cardId));
        event.put("action", action);
        event.put("height", (int) (heightPx / root.getResources().getDisplayMetrics().density));
        event.put("expand", expand);
        dataCenter.dispatch(cardId, event);
    }
}
