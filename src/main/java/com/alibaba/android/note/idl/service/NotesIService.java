/*
 * Declares a remote note service, tagged with app name DD, whose calls report through callbacks:
 * two build a NoteDetailModel from a message id or a MsgToNoteModel, and one saves a text note URL
 * without returning data.
 */
package com.alibaba.android.note.idl.service;

import com.alibaba.android.note.idl.model.MsgToNoteModel;
import com.alibaba.android.note.idl.model.NoteDetailModel;
import com.laiwang.idl.AppName;

import taurus.IdlServiceBase;
import taurus.ServiceCallback;

@AppName("DD")
public interface NotesIService extends IdlServiceBase {

    void msgToNote(Long msgId, ServiceCallback<NoteDetailModel> callback);

    void createNoteWithMsg(MsgToNoteModel msgNote, ServiceCallback<NoteDetailModel> callback);

    void saveToMyNote(String textNoteUrl, ServiceCallback<Void> callback);
}
