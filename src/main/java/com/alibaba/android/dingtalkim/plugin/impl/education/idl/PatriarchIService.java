/*
 * Remote contract for a class group identified by group id and sub-group id.
 * getDiffPatriarchsInClass answers with a map from Long ids to names, and
 * getNotActivePatriarchCount with a count for a date string.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

import com.laiwang.idl.AppName;

import java.util.Map;

import taurus.BaseIService;
import taurus.ServiceCallback;

@AppName("DD")
public interface PatriarchIService extends BaseIService {
    void getDiffPatriarchsInClass(Long groupId, Long subGid, ServiceCallback<Map<Long, String>> callback);

    void getNotActivePatriarchCount(Long groupId, Long subGid, String dateStr, ServiceCallback<Integer> callback);
}
