package taurus;

import com.alibaba.android.note.idl.model.MsgToMemoModel;

/**
 * 笔记的repository
 */
public interface NoteRepository {

    /**
     * 消息转笔记
     */
    void createNoteWithMsg(MsgToNoteRequest request, DataCallback2<Void> callback);

    /**
     * 保存到我的笔记
     */
    void saveToMyNote(String conversationId, DataCallback2<Void> callback);

    /**
     * 消息转笔记
     */
    void msgToNote(long fileId, DataCallback2<Void> callback);

    /**
     * 消息转备忘
     */
    void msgToMemo(MsgToMemoModel msgToMemoModel, DataCallback2<Void> callback);

}
