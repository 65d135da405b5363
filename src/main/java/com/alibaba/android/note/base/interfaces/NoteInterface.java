/*
 * Provides note and memo operations as a service registered under "module_note". Each call goes
 * unchanged to a NoteRepository that is created per instance, except createNoteWithEncryptTextMsg,
 * which first wraps its arguments in a MsgToNoteRequest. Results reach the caller only through the
 * DataCallback2 it passes.
 */
package com.alibaba.android.note.base.interfaces;

import com.alibaba.android.note.idl.model.MsgToMemoModel;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.DataCallback2;
import taurus.MsgToNoteRequest;
import taurus.NoteRepository;
import taurus.NoteRepositoryImpl;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin(value = "module_note")
public class NoteInterface extends ServiceImpl {
    /**
     * Each NoteInterface instance creates its own NoteRepositoryImpl when it is constructed.
     */
    private NoteRepository mNoteApi = new NoteRepositoryImpl();

    public static NoteInterface getInterfaceImpl(){
        return ServiceLocator.getInstance().getService(NoteInterface.class);
    }

    public NoteInterface() {
    }
    public NoteInterface(boolean isMock){
        super(isMock);
    }

    public void msgToNote(long msgId, DataCallback2<Void> callback) {
        mNoteApi.msgToNote(msgId, callback);
    }

    public void msgToMemo(MsgToMemoModel msgToMemoModel, DataCallback2<Void> callback) {
        mNoteApi.msgToMemo(msgToMemoModel, callback);
    }

    /**
     * Unlike msgToNote, this sends the message id together with the org key version as a
     * MsgToNoteRequest through createNoteWithMsg.
     */
    public void createNoteWithEncryptTextMsg(long msgId, String orgKeyVersion, DataCallback2<Void> callback) {
        MsgToNoteRequest msgToNoteRequest = new MsgToNoteRequest(msgId, orgKeyVersion);
        mNoteApi.createNoteWithMsg(msgToNoteRequest, callback);
    }

    public void saveToMyNote(String memoKey, DataCallback2<Void> callback){
        mNoteApi.saveToMyNote(memoKey, callback);
    }
}
