/*
 * create hands out one shared Source, so every caller reads and writes the same cache, keyed by
 * conversation id and type name. load checks its inputs first. It then answers from the cache when
 * the entry passes its checks. Otherwise it asks the chat context service for that one type, and
 * stores or drops the entry from the answer before calling back. Service errors go straight to the
 * caller's callback, and the cache is left as it was.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chatcontext.handler.ChatContextType;
import com.alibaba.android.dingtalkim.chatcontext.idl.ChatContextIService;
import com.alibaba.android.dingtalkim.chatcontext.idl.ChatContextRequestModel;
import com.alibaba.android.dingtalkim.chatcontext.idl.ChatContextResponseModel;
import com.alibaba.android.dingtalkim.chatcontext.object.ChatContextObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.laiwang.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the source a chat context handler reads from: the process's cache of chat contexts in
 * front of the chat context service.
 */
public final class ChatContextFactory {

    private ChatContextFactory() {
    }

    public static Source create() {
        return Source.INSTANCE;
    }

    /**
     * A conversation's chat context of one type: the cached one while it is valid and was fetched
     * in the current language, else the server's answer (which is then cached).
     */
    public static final class Source {
        static final Source INSTANCE = new Source();

        private final Map<String, ChatContextObject> cache = new ConcurrentHashMap<>();

        private Source() {
        }

        public void load(final String cid, final ChatContextType type, final Callback<ChatContextObject> callback) {
            // An empty cid or a null type fails with code "-1" before any key is built, so nothing
            // is ever cached under a partial key.
            if (TextUtils.isEmpty(cid) || type == null) {
                CallbackUtils.onException(callback, "-1", "cid or type is empty");
                return;
            }
            // For example, conversation "c1" with TOP_INTERACTION gives the key
            // "c1#TOP_INTERACTION", so each type of a conversation has its own entry.
            final String key = cid + "#" + type.name();
            ChatContextObject cached = cache.get(key);
            // A valid entry fetched in another language is fetched again. The old entry stays in
            // the map until the answer replaces or removes it.
            if (cached != null && cached.isValid() && TextUtils.equals(cached.language, ActivityUtils.getLanguage())) {
                CallbackUtils.onSuccess(callback, cached);
                return;
            }
            ChatContextRequestModel request = new ChatContextRequestModel();
            request.type = type.name();
            // The request holds only this one type, so the answer map is read back by the same
            // type name.
            List<ChatContextRequestModel> requests = new ArrayList<>();
            requests.add(request);
            ServiceFactory.get(ChatContextIService.class).getChatContextByTypes(cid, requests,
                    new ServiceCallback<Map<String, ChatContextResponseModel>>() {
                        @Override
                        public void onSuccess(Map<String, ChatContextResponseModel> result) {
                            // A null map or a missing entry hands a null model to fromIdl.
                            ChatContextResponseModel model = result != null ? result.get(type.name()) : null;
                            ChatContextObject object = ChatContextObject.fromIdl(cid, type.name(), model);
                            // A null object drops the key so the next load asks the server again.
                            // The caller still gets null through onSuccess.
                            if (object != null) {
                                cache.put(key, object);
                            } else {
                                cache.remove(key);
                            }
                            CallbackUtils.onSuccess(callback, object);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            CallbackUtils.onException(callback, code, reason);
                        }
                    });
        }
    }
}
