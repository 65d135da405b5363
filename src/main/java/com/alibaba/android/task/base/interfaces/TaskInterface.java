/*
 * Defines the task module's service entry point with do-nothing defaults. Navigation, side-bar,
 * login and sync hooks do nothing, flags return fixed values and counts return 0. Callers get the
 * registered instance through getInterfaceImpl, so a subclass registered with the ServiceLocator
 * supplies real behavior.
 */
package com.alibaba.android.task.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.task.base.interfaces.data.UnReadCountObject;
import com.alibaba.android.task.base.interfaces.data.param.TaskSettingDetailParam;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;

import taurus.ParamHolder;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TaurusBase;
import taurus.TaurusListener;

@RegisterPlugin("module_task")
public class TaskInterface extends ServiceImpl {

    /**
     * Returns whatever instance the ServiceLocator holds for this class; the result depends on
     * what was registered.
     */
    public static TaskInterface getInterfaceImpl() {
        return ServiceLocator.getInstance()
                .getService(TaskInterface.class);
    }

    public TaskInterface() {
    }

    /**
     * Passes the singleton flag on to ServiceImpl.
     */
    public TaskInterface(boolean singleton) {
        super(singleton);
    }

    /**
     * 唤起任务详情页
     */
    public void nav2TaskDetail(Activity context, long taskId, Bundle bundle) {

    }

    /**
     * 唤起任务列表页
     */
    public void nav2TaskList(Activity context, Bundle bundle) {

    }

    /**
     * 唤起任务创建页
     */
    public void nav2TaskCreate(Activity context, TaurusBase taurusBase) {

    }

    /**
     * 推送任务的OA消息到TaskList页面
     */
    public void publishOAListToTaskList(UnReadCountObject OA){

    }


    /**
     * the method for check new TaskManager UI
     */
    public boolean isNewTask() {
        // Default answer: the new task UI is reported as off.
        return false;
    }

    /**
     * No fragment by default, so callers get null.
     */
    public TaskFragment getTaskFragment(){return null;}

    /**
     * the method for check dingx is 0824 Group TODO Enable?
     */
    public boolean is0824GroupToDoEnable() {
        //默认
        return false;
    }

    /**
     * the method for check dingx TaskRedDot is Enable?
     */
    public boolean isDingXTaskRedDotEnable() {
        //默认
        return true;
    }

    /**
     * The default never invokes the callback, so a caller waiting on it gets no answer.
     */
    public void isNewUser(Callback<Boolean> callback){}

    public void onUserLogout(){}

    public void onUserLogin(){}

    /**
     * the method for fetch user's task unread count;
     */
    public int fetchTaskUnReadCount(){
       // Both unread-count methods report 0 unless overridden.
       return 0;
    }


    public int fetchTaskUnReadCountV2(){
        return 0;
    }
    /**
     * the Listener let Application Side know unread count changed;
     */
    public void addOnTaskUnReadCountListener(TaurusListener taurusListener){}
    /**
     * The listener methods keep no list by default, so added listeners are never notified.
     */
    public void removeOnTaskUnReadCountListener(TaurusListener taurusListener){}

    /**
     * 上屏Task侧边栏
     */
    public void openTaskSideBarContainer(Activity context, ParamHolder paramHolder) {

    }

    /**
     * 关闭Task侧边栏
     */
    public void closeTaskSideBarContainer(Activity context) {

    }


    /**
     * Empty by default, so no sync handler is set up.
     */
    public void initSyncHandler(){

    }


    /**
     * 唤起Task模块设置详情二级页
     */
    public void nav2TaskSettingDetail(Activity context, TaskSettingDetailParam param) {

    }

}
