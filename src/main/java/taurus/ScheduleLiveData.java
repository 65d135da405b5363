package taurus;

import android.arch.lifecycle.MutableLiveData;

import com.alibaba.taurus.todo.bean.todo.TodoSchedule;

/**
 * The schedule being shown or edited. Editors change the held schedule in place and then tell the
 * observers with refreshSchedule (main thread) or postSchedule (any thread).
 */
public class ScheduleLiveData extends MutableLiveData<TodoSchedule> {

    public TodoSchedule getSchedule() {
        return getValue();
    }

    public void refreshSchedule() {
        setValue(getValue());
    }

    public void postSchedule() {
        postValue(getValue());
    }
}
