/*
 * Fetches the floating button model for an education chat and keeps the last result in a local
 * cache keyed by conversation id. A successful query hands the result to the callback, then writes
 * it to the cache on a background executor, or removes the entry when the result is null. A failed
 * query answers from that cache instead, giving null when nothing of the right type is stored. A
 * null callback makes the call do nothing, and a null conversation gets a null result.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.android.dingtalkim.plugin.impl.education.idl.ToolBarRequest;
import com.alibaba.android.dingtalkim.plugin.impl.education.rpc.model.FloatingBtnVOObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;

@Customized(bizCode = "education")
public class EducationFloatingButton implements FloatingButtonPlugin {

    @Override
    public void loadFloatingButton(final Conversation conversation, final Callback<FloatingBtnVOObject> callback) {
        if (callback == null) {
            return;
        }
        if (conversation == null) {
            Logger3.log("EduChatFloatingButton", "queryFloatingBtn:conversation null");
            CallbackUtils.onSuccess(callback, null);
            return;
        }

        ToolBarRequest request = new ToolBarRequest();
        request.cid = conversation.conversationId();
        request.corpId = ConversationUtils2.getCorpId(conversation);
        FloatingBtnServiceImpl.getInstance().queryFloatingBtn2(request, new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                handleQueryResult((FloatingBtnVOObject) data);
            }

            public void handleQueryResult(FloatingBtnVOObject newModel) {
                // The callback runs before the background save starts, so it never waits on the
                // cache write.
                callback.onSuccess(newModel);
                saveFloatingButton(conversation.conversationId(), newModel);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("EduChatFloatingButton", new String[]{"queryFloatingBtn#onException:code=", code, ",reason=", reason});
                // On failure the last cached result is read on the executor, not on the calling
                // thread.
                updateFloatingButtonFromLocal(conversation.conversationId(), callback);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    private void saveFloatingButton(final String key, final FloatingBtnVOObject object) {
        ActivityUtils.getExecutor("EduChatFloatingButton").start(new Runnable() {
            public void run() {
                if (object == null) {
                    FloatingBtnCache.getInstance().remove(buildCacheKey(key));
                    return;
                }
                FloatingBtnCache.getInstance().put(buildCacheKey(key), object);
            }
        });
    }

    private void updateFloatingButtonFromLocal(final String key, final Callback<FloatingBtnVOObject> callback) {
        ActivityUtils.getExecutor("EduChatFloatingButton").start(new Runnable() {
            public void run() {
                Object cached = FloatingBtnCache.getInstance().get(buildCacheKey(key));
                if (cached instanceof FloatingBtnVOObject) {
                    CallbackUtils.onSuccess(callback, (FloatingBtnVOObject) cached);
                    return;
                }
                Logger3.log("EduChatFloatingButton", new String[]{"updateByLocal failed:", cached == null ? "obj null" : "obj not null"});
                CallbackUtils.onSuccess(callback, null);
            }
        });
    }

    /**
     * Save, remove and read all build their key here, so the three stay in step.
     */
    private String buildCacheKey(String cid) {
        return StringUtils3.join(new String[]{"floating_button_", cid});
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }
}
