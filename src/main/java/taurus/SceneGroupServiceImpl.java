/*
 * Implements the scene group calls by forwarding them to the SceneGroupIService remote stub
 * obtained from ServiceFactory. Each method wraps the caller's DataCallback2 in a
 * ConvertingCallback whose convertDo maps the IDL reply to the app-side object before the caller
 * sees it. Parameter checks report errors through CallbackHelper.postError with the
 * "err_parameter" code and return without any remote call. One instance is shared, built lazily by
 * getInstance.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.SceneGroupOpenCreateObject;
import com.alibaba.android.dingtalkim.models.ProcessUnclaimedAccountReqObject;
import com.alibaba.android.dingtalkim.models.ProcessUnclaimedAccountRspObject;
import com.alibaba.android.dingtalkim.models.idl.GroupTypesAndOrgsModel;
import com.alibaba.android.dingtalkim.models.idl.ProcessUnclaimedAccountRspModel;
import com.alibaba.android.dingtalkim.models.idl.service.SceneGroupIService;
import com.laiwang.idl.client.ServiceFactory;

import java.util.List;

public class SceneGroupServiceImpl implements SceneGroupService {

    /**
     * Volatile works with the double-checked lock in getInstance so that only one object is
     * created and other threads never see a partly constructed one.
     */
    private static volatile SceneGroupService INSTANCE;

    public static SceneGroupService getInstance(){
        if (INSTANCE == null){
            synchronized (SceneGroupServiceImpl.class){
                if (INSTANCE == null){
                    INSTANCE = new SceneGroupServiceImpl();
                }
            }
        }
        return INSTANCE;
    }

    private SceneGroupServiceImpl() {
    }

    @Override
    public void openSceneGroup(final SceneGroupOpenCreateObject param, final DataCallback2<String> callback) {
        SceneGroupIService idlService = ServiceFactory.get(SceneGroupIService.class);

        // The remote reply is already the string the caller wants, so convertDo passes it through
        // unchanged.
        ConvertingCallback<String, String> convertCallback = new ConvertingCallback<String, String>(callback) {
            @Override
            public String convertDo(String s) {
                return s;
            }
        };
        idlService.createOpenSceneGroup(SceneGroupOpenCreateObject.toIdl(param), convertCallback);
    }

    @Override
    public void getGroupTypesAndOrgs(List<Long> uids, DataCallback2<GroupTypesAndOrgsObject> callback) {
        // A null or empty uid list never reaches the server; the caller gets "param error"
        // instead.
        if (uids == null || uids.size() <= 0) {
            CallbackHelper.postError(callback, "err_parameter", "param error");
            return;
        }
        SceneGroupIService service = ServiceFactory.get(SceneGroupIService.class);
        // When ServiceFactory yields no stub, the caller receives "service is null" under the same
        // error code.
        if (service == null) {
            CallbackHelper.postError(callback, "err_parameter", "service is null");
            return;
        }
        ConvertingCallback<GroupTypesAndOrgsModel, GroupTypesAndOrgsObject> convertCallback
            = new ConvertingCallback<GroupTypesAndOrgsModel, GroupTypesAndOrgsObject>(callback) {
            @Override
            public GroupTypesAndOrgsObject convertDo(GroupTypesAndOrgsModel value) {
                return GroupTypesAndOrgsObject.fromModel(value);
            }
        };
        service.getGroupTypesAndOrgsFromUids(uids, convertCallback);
    }

    @Override
    public void addMembers(AddMemberInfo param, DataCallback2<Void> callback) {
        if (param == null) {
            CallbackHelper.postError(callback, "err_parameter", "param error");
            return;
        }
        SceneGroupIService idlService = ServiceFactory.get(SceneGroupIService.class);

        // Success carries no payload; convertDo returns null, so the caller only learns that the
        // add finished.
        ConvertingCallback<Void, Void> convertCallback = new ConvertingCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void v) {
                return null;
            }
        };

        // AddMemberInfo.toAddMemberParam turns the app-side parameter into the request type the
        // stub accepts; param is known to be non-null here.
        idlService.addMembers(AddMemberInfo.toAddMemberParam(param), convertCallback);
    }

    @Override
    public void processUnclaimedAccount(final ProcessUnclaimedAccountReqObject param, final DataCallback2<ProcessUnclaimedAccountRspObject> callback) {
        if (param == null) {
            CallbackHelper.postError(callback, "err_parameter", "param error");
            return;
        }
        SceneGroupIService idlService = ServiceFactory.get(SceneGroupIService.class);

        ConvertingCallback<ProcessUnclaimedAccountRspModel, ProcessUnclaimedAccountRspObject> convertCallback = new ConvertingCallback<ProcessUnclaimedAccountRspModel, ProcessUnclaimedAccountRspObject>(callback) {
            @Override
            public ProcessUnclaimedAccountRspObject convertDo(ProcessUnclaimedAccountRspModel value) {
                return ProcessUnclaimedAccountRspObject.Companion.fromIdl(value);
            }
        };
        // The request is converted with param.toIdl, and the reply is mapped back by
        // ProcessUnclaimedAccountRspObject's fromIdl.
        idlService.processUnclaimedAccount(param.toIdl(), convertCallback);
    }
}
