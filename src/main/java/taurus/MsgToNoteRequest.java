/*
 * Carries a message id and its content, and copies both into a new MsgToNoteModel on each toModel
 * call.
 */
package taurus;

import com.alibaba.android.note.idl.model.MsgToNoteModel;

public class MsgToNoteRequest {

    private long msgId;
    private String content;

    public MsgToNoteRequest(long msgId, String content) {
        this.msgId = msgId;
        this.content = content;
    }

    public MsgToNoteModel toModel() {
        MsgToNoteModel model = new MsgToNoteModel();
        model.msgId = msgId;
        model.content = content;
        return model;
    }

}
