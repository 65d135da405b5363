/*
 * Remote contract that takes a group id and a sub-group id and delivers that class's teacher
 * records to an asynchronous callback.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

import com.laiwang.idl.AppName;

import java.util.List;

import taurus.BaseIService;
import taurus.ServiceCallback;

@AppName("DD")
public interface ClassTeacherIService extends BaseIService {
    void nativeGetAllClassTeachers(Long groupId, Long subGid, ServiceCallback<List<ClassTeacherVOModel>> callback);
}
