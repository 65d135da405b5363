package taurus;

import android.arch.lifecycle.MutableLiveData;

import com.alibaba.taurus.todo.bean.todo.TodoAttachment;

import java.util.List;

/**
 * The attachments of the schedule being edited, with their upload state. Uploaders change the list
 * in place and post it again so the observers redraw.
 */
public class AttachmentLiveData extends MutableLiveData<List<TodoAttachment>> {

    public List<TodoAttachment> getAttachments() {
        return getValue();
    }

    public void postAttachments() {
        postValue(getValue());
    }
}
