/*
 * Fulfils ToolbarRepository by fetching ToolbarIService from ServiceFactory on every call. Each
 * call except addDoLater wraps the caller's listener in a ConvertingCallback, which maps the RPC
 * model to the app-side object or maps Void to null. addDoLater hands its listener to a
 * ForwardingCallback typed on the service's Boolean. When ServiceFactory yields no service, the
 * request is dropped and the listener is never called.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarModel;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.android.dingtalkim.chat.toolbar.idl.model.SceneSettingsModel;
import com.alibaba.android.dingtalkim.rpc.idl.ToolbarIService;
import com.laiwang.idl.client.ServiceFactory;

public class ToolbarRpcRepository implements ToolbarRepository {

    @Override
    public void getConversationToolbar(String cid, DataCallback2<ToolbarObject> listener) {
        ConvertingCallback<ToolbarModel, ToolbarObject> convertCallback = new ConvertingCallback<ToolbarModel, ToolbarObject>(listener) {
            @Override
            public ToolbarObject convertDo(ToolbarModel toolbarModel) {
                return convert(toolbarModel);
            }

            public ToolbarObject convert(ToolbarModel model) {
                return ToolbarObject.fromIdl(model);
            }
        };
        ToolbarIService service = ServiceFactory.get(ToolbarIService.class);
        if (service != null) {
            service.getConversationToolbar(cid, convertCallback);
        }
    }

    @Override
    public void updateToolbarStatus(String cid, boolean state, DataCallback2<Void> listener) {
        ConvertingCallback<Void, Void> convertCallback = new ConvertingCallback<Void, Void>(listener) {
            @Override
            public Void convertDo(Void aVoid) {
                return convert(aVoid);
            }

            public Void convert(Void v) {
                return null;
            }
        };
        ToolbarIService service = ServiceFactory.get(ToolbarIService.class);
        if (service != null) {
            // The boolean is sent as an int flag: 1 for true, 0 for false.
            service.updateToolbarStatus(cid, state ? 1 : 0, convertCallback);
        }
    }

    @Override
    public void getSceneSettings(String cid, DataCallback2<SceneSettings> listener) {
        // Without a listener there is nowhere to report a result, so no request is made.
        if (null == listener) {
            return;
        }

        // 检查参数
        if (TextUtils.isEmpty(cid)) {
            // An empty cid is reported directly on the listener with code 0 and never reaches the
            // service.
            listener.onException("0", "cid is empty");
            return;
        }

        ConvertingCallback<SceneSettingsModel, SceneSettings> convertCallback = new ConvertingCallback<SceneSettingsModel, SceneSettings>(listener) {
            @Override
            public SceneSettings convertDo(SceneSettingsModel sceneSettingsModel) {
                return convert(sceneSettingsModel);
            }

            public SceneSettings convert(SceneSettingsModel model) {
                return SceneSettings.fromModel(model);
            }
        };
        ToolbarIService service = ServiceFactory.get(ToolbarIService.class);
        if (service != null) {
            service.getSceneSettings(cid, convertCallback);
        }
    }

    @Override
    public void clickPlugin(String cid, long pluginId, DataCallback2<Void> listener) {
        ConvertingCallback<Void, Void> convertCallback = new ConvertingCallback<Void, Void>(listener) {
            @Override
            public Void convertDo(Void aVoid) {
                return convert(aVoid);
            }

            public Void convert(Void v) {
                return null;
            }
        };
        ToolbarIService service = ServiceFactory.get(ToolbarIService.class);
        if (service != null) {
            service.clickPlugin(cid, pluginId, convertCallback);
        }
    }

    @Override
    public void interactPlugin2(String cid, long pluginId, DataCallback2<Void> listener) {
        // 检查参数
        if (TextUtils.isEmpty(cid)) {
            // An empty cid is reported through CallbackHelper with code 101002, whereas
            // getSceneSettings calls the listener directly with code 0.
            CallbackHelper.notifyException(listener, "101002", "PARAMETER_ERR");
            return;
        }
        ConvertingCallback<Void, Void> convertCallback = new ConvertingCallback<Void, Void>(listener) {
            @Override
            public Void convertDo(Void aVoid) {
                return convert(aVoid);
            }

            public Void convert(Void v) {
                return null;
            }
        };

        ToolbarIService toolbarIService = ServiceFactory.get(ToolbarIService.class);
        if (toolbarIService != null) {
            // The interface's interactPlugin2 maps onto the service's interactPlugin.
            toolbarIService.interactPlugin(cid, pluginId, convertCallback);
        }
    }

    @Override
    public void addDoLater(String msgId, DataCallback2<Boolean> listener) {
        ToolbarIService service = ServiceFactory.get(ToolbarIService.class);
        if (service != null) {
            // No conversion step here: the listener is passed to ForwardingCallback, typed on the
            // same Boolean the service returns.
            service.saveOrUpdateLaterProcessMsg(msgId, new ForwardingCallback<Boolean>(listener) {});
        }
    }
}
