/*
 * Implements the note repository by forwarding each request to a NotesIService or MemoIService
 * obtained from ServiceFactory. The caller's DataCallback2 is wrapped in a BxCallback that turns
 * service success into onDataReceived and service failure into onException with the service's code
 * and reason. Each method checks connectivity first, and when offline it posts a -1 network error
 * to the main thread and never calls the service. Input errors report through the same callback. A
 * null callback only suppresses notifications.
 */
package taurus;

import com.alibaba.android.note.idl.model.MemoDetailModel;
import com.alibaba.android.note.idl.model.MsgToMemoModel;
import com.alibaba.android.note.idl.model.NoteDetailModel;
import com.alibaba.android.note.idl.service.MemoIService;
import com.alibaba.android.note.idl.service.NotesIService;
import com.laiwang.idl.client.ServiceFactory;

public class NoteRepositoryImpl implements NoteRepository {

    private NotesIService notesService = ServiceFactory.get(NotesIService.class);

    private MemoIService memoService = ServiceFactory.get(MemoIService.class);

    @Override
    public void createNoteWithMsg(MsgToNoteRequest request, final DataCallback2<Void> callback) {

        // A null request fails with code -1 and an empty reason before connectivity is checked,
        // delivered at once on the caller's thread rather than posted.
        if (request == null) {
            notifyException(callback, "-1", "");
            return;
        }

        if(isNetworkUnavailable(callback)){
            return;
        }

        // The created NoteDetailModel is discarded and success is reported with null, since the
        // callback is typed Void.
        BxCallback<NoteDetailModel> baseCallback = new BxCallback<NoteDetailModel>(){
            @Override
            public void onLoadSuccess(NoteDetailModel data) {
                onNoteCreated(data);
            }

            public void onNoteCreated(NoteDetailModel noteDetailModel){
                notifySuccess(callback, null);
            }

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                notifyException(callback, errorCode, reason);
            }
        };
        notesService.createNoteWithMsg(request.toModel(), baseCallback);
    }

    @Override
    public void saveToMyNote(String conversationId, final DataCallback2<Void> callback) {

        // conversationId is passed to the service without any check.
        if(isNetworkUnavailable(callback)){
            return;
        }
        BxCallback<Void> baseCallback = new BxCallback<Void>(){
            @Override
            public void onLoadSuccess(Void data) {
                onSaved(data);
            }

            public void onSaved(Void data) {
                // Unlike the other methods, the service's own Void value is forwarded rather than
                // a literal null.
                notifySuccess(callback, data);
            }

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                notifyException(callback, errorCode, reason);
            }
        };
        notesService.saveToMyNote(conversationId, baseCallback);
    }

    @Override
    public void msgToNote(long fileId, final DataCallback2<Void> callback) {
        if(isNetworkUnavailable(callback)){
            return;
        }

        BxCallback<NoteDetailModel> baseCallback = new BxCallback<NoteDetailModel>(){
            @Override
            public void onLoadSuccess(NoteDetailModel data) {
                onNoteCreated(data);
            }

            public void onNoteCreated(NoteDetailModel noteDetailModel){
                notifySuccess(callback, null);
            }

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                notifyException(callback, errorCode, reason);
            }
        };
        notesService.msgToNote(fileId, baseCallback);
    }

    @Override
    public void msgToMemo(MsgToMemoModel msgToMemoModel, final DataCallback2<Void> callback) {
        // Connectivity is checked before the null model here, so a null model while offline
        // reports the network error, not the 400 one.
        if(isNetworkUnavailable(callback)){
            return;
        }

        if (msgToMemoModel == null) {
            notifyException(callback, "400", "msgToMemoModel can't be null");
            return;
        }

        BxCallback<MemoDetailModel> baseCallback = new BxCallback<MemoDetailModel>(){
            @Override
            public void onLoadSuccess(MemoDetailModel data) {
                onMemoLoaded(data);
            }

            public void onMemoLoaded(MemoDetailModel memoDetailModel){
                notifySuccess(callback, null);
            }

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                notifyException(callback, errorCode, reason);
            }
        };
        // Goes to the memo service, not the notes service.
        memoService.msgToMemo(msgToMemoModel, baseCallback);
    }

    /**
     * Both notifiers run on the thread that calls them, unlike the offline path, which posts to
     * MainHandler.
     */
    private <T> void notifySuccess(DataCallback2<T> callback, T t){
        if(callback != null) callback.onDataReceived(t);
    }

    private <T> void notifyException(DataCallback2<T> callback, String errorCode, String reason){
        if(callback != null) callback.onException(errorCode, reason);
    }

    /**
     * Returns true when offline, after scheduling the -1 error with the localized network_error
     * text on MainHandler, so the callback fires later rather than inside this call. Callers must
     * return immediately on true.
     */
    private <T> boolean isNetworkUnavailable(final DataCallback2<T> callback){
        boolean isNetworkConnected = ActivityUtils.isNetworkConnected(AppContext2.getInstance().getApplication());
        if (!isNetworkConnected) {
            if (callback != null) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onException("-1", ResourceUtils.getString(ResourceIds.AltStringIds.network_error));
                    }
                });
            }
            return true;
        }
        return false;
    }


}
