/*
 * Shares one RecyclerView pool among the sender lists of a ChatMsgActivity by keeping it as an
 * activity property. The first caller gives its own pool after setting per-type caps, and later
 * callers adopt it. Other contexts are left unchanged.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;

public class RecycledViewPoolHelper {
    public static void shareRecycledPool(Context context, RecyclerView targetRecycledView) {
        if (context instanceof ChatMsgActivity) {
            ChatMsgActivity activity = (ChatMsgActivity) context;
            RecyclerView.RecycledViewPool sharedPool = (RecyclerView.RecycledViewPool) activity.getProperty("combine_text_msg_sender_vh");
            if (sharedPool == null) {
                sharedPool = targetRecycledView.getRecycledViewPool();
                if (sharedPool == null) {
                    return;
                }
                // Caps are 50 views of type 1, 10 of type 3 (titles) and 5 of type 2 (more items).
                sharedPool.setMaxRecycledViews(1,50);
                sharedPool.setMaxRecycledViews(3,10);
                sharedPool.setMaxRecycledViews(2,5);
                activity.setProperty("combine_text_msg_sender_vh", sharedPool);
            } else {
                // 复用已共享的缓存池
                targetRecycledView.setRecycledViewPool(sharedPool);
            }
        }
    }
}
