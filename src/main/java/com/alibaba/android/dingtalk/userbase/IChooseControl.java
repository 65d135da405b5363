/*
 * Defines a selection model over T. Objects are added, removed or chosen singly, then read back as
 * results with or without ids or as an id array. Objects can be marked as required or disabled
 * through setters and then queried one at a time, and filters are attached with addChooseFilter.
 * Because the interface extends Serializable, every implementation must itself be serializable.
 */
package com.alibaba.android.dingtalk.userbase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.TypedMarker;

public interface IChooseControl<T> extends Serializable {

    //单选数据封装 唯一ID 根据实现类默认
    public ArrayList<T> getChooseResult();

    //单选数据封装 唯一ID 根据实现类默认
    public boolean onSingleChoose(T obj);

    /**
     * Returns a boolean for each call, so an implementation can report whether the object was
     * accepted.
     */
    public boolean addChooseObject(T object);

    public boolean addChooseObject(List<T> list);

    public boolean removeChooseObject(T obj);

    /**
     * Removal by list takes an ArrayList, while adding by list accepts any List. A plain List must
     * therefore be copied into an ArrayList before it can be removed.
     */
    public boolean removeChooseObject(ArrayList<T> objList);

    public void clear();

    public boolean containsKeyByObject(T o);

    public boolean isHasSelected(T obj);

    //多选接口中，有些是指定人员去选择的 ,配合disable的去使用
    public List<T> getRequestSelectResult();

    //获取被禁用的对象  选择人时使用
    public List<T> getDisableSelectResult();

    //获取已选中的结果 有些对象是有id的 我们一般是用id进行去重
    public ArrayList<T> getChooseResultHaveId();

    //获取已选中的结果 有些对象是没有id的
    public ArrayList<T> getChooseResultNoId();

    //获取已选中的的id数组
    public long[] getChooseResultIds();

    //直接修改已存在的 ArrayList
    public void setChoosedList(ArrayList<T> existList);

    //设置被指定选择的对象，默认也选上
    public void setRequestSelectList(List<T> requestSelectList);

    /*设置被禁用的对象*/
    public void setDisChooseList(ArrayList<T> disSelectList);

    /*判定是否是指定选中的人的对象*/
    public boolean isRequestSelect(T object);

    /*判定对象是否是被禁用的*/
    public boolean isDisable(T object);

    /*
    添加过滤,传入的函数就是定义了过滤的动作
    */
    public void addChooseFilter(TypedMarker<T> obj);
}
