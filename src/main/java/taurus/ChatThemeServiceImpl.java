/*
 * Carries out the theme service calls on top of the ConversationThemeIService obtained from
 * ServiceFactory. Each method wraps the caller's DataCallback2 in a ConvertingCallback whose
 * convertDo turns the IDL reply into the app-side object, then issues the call. If the factory
 * returns no service, the request is not sent and this code never invokes the caller's callback.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.theme.idl.model.ChatThemeItemModel;
import com.alibaba.android.dingtalkim.chat.theme.idl.model.IndexChatThemeModel;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;
import com.alibaba.android.dingtalkim.models.idl.service.ConversationThemeIService;
import com.laiwang.idl.client.ServiceFactory;

public class ChatThemeServiceImpl implements ChatThemeService {

    @Override
    public void getIndexChatTheme(String conversationId, DataCallback2<ChatThemeIndex> callback) {
        // fromModel builds the index and tags its group theme with type 1, so every caller of this
        // method receives that tag.
        ConvertingCallback<IndexChatThemeModel, ChatThemeIndex> resultCallback =
                new ConvertingCallback<IndexChatThemeModel, ChatThemeIndex>(callback) {
                    @Override
                    public ChatThemeIndex convertDo(IndexChatThemeModel model) {
                        return ChatThemeIndex.fromModel(model);
                    }
                };

        // The service is fetched on each call rather than kept in a field; a null result skips the
        // request.
        ConversationThemeIService service = ServiceFactory.get(ConversationThemeIService.class);
        if (service != null) {
            service.getIndexChatTheme(conversationId, resultCallback);
        }
    }

    @Override
    public void getChatTheme(long themeId, DataCallback2<ChatThemeItemObject> callback) {
        ConvertingCallback<ChatThemeItemModel, ChatThemeItemObject> resultCallback = new ConvertingCallback<ChatThemeItemModel, ChatThemeItemObject>(callback) {
            @Override
            public ChatThemeItemObject convertDo(ChatThemeItemModel model) {
                // Replies are mapped with ChatThemeItemObject.fromIdl, the same conversion used
                // for the themes inside the index.
                return ChatThemeItemObject.fromIdl(model);
            }
        };
        ConversationThemeIService service = ServiceFactory.get(ConversationThemeIService.class);
        if (service != null) {
            service.getChatThemeById(themeId, resultCallback);
        }
    }

    @Override
    public void createChatTheme(String conversationId, String url, ChatThemeColor chatThemeColor,
                                DataCallback2<ChatThemeItemObject> callback) {
        ConvertingCallback<ChatThemeItemModel, ChatThemeItemObject> resultCallback = new ConvertingCallback<ChatThemeItemModel, ChatThemeItemObject>(callback) {
            @Override
            public ChatThemeItemObject convertDo(ChatThemeItemModel model) {
                return ChatThemeItemObject.fromIdl(model);
            }
        };

        ConversationThemeIService service = ServiceFactory.get(ConversationThemeIService.class);
        if (service != null) {
            // The color is converted with ChatThemeColor.toModel, which passes null on when no
            // color is given.
            service.createChatTheme(conversationId, url, ChatThemeColor.toModel(chatThemeColor), resultCallback);
        }
    }

    @Override
    public void setChatTheme(String conversationId, int type, long themeId, DataCallback2<Boolean> callback) {
        // Set and reset answer with a Boolean that is passed through unchanged; convertDo only
        // fulfils the ConvertingCallback contract.
        ConvertingCallback<Boolean, Boolean> resultCallback = new ConvertingCallback<Boolean, Boolean>(callback) {
            @Override
            public Boolean convertDo(Boolean aBoolean) {
                return aBoolean;
            }
        };

        ConversationThemeIService service = ServiceFactory.get(ConversationThemeIService.class);
        if (service != null) {
            service.setChatTheme(conversationId, type, themeId, resultCallback);
        }
    }

    @Override
    public void resetChatTheme(String conversationId, int type, DataCallback2<Boolean> callback) {
        ConvertingCallback<Boolean, Boolean> resultCallback = new ConvertingCallback<Boolean, Boolean>(callback) {
            @Override
            public Boolean convertDo(Boolean aBoolean) {
                return aBoolean;
            }
        };

        ConversationThemeIService service = ServiceFactory.get(ConversationThemeIService.class);
        if (service != null) {
            // Reset sends only the conversation id and theme type; no theme id is involved.
            service.resetChatTheme(conversationId, type, resultCallback);
        }
    }
}
