/*
 * Declares storage operations for ViolationModel records, queried by id, violation id, condition
 * id or condition type. It also offers a status update and deletion either by violation id or by a
 * condition pair.
 */
package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.ViolationModel;

import java.util.List;

public interface IViolationDAO {
    void truncate();

    void close();

    ViolationModel findByProcStraId(int processId, int conditionId);

    /**
     * The status comes first and the record id second, the reverse of the id-first order used
     * elsewhere here.
     */
    boolean updateViolationStatus(int status, int id);

    List<ViolationModel> findByConditionId(int condition_id);

    List<ViolationModel> findByViolationId(int violationId);

    List<ViolationModel> findAll();

    ViolationModel findById(int id);

    /**
     * 添加一条违规事件
     */
    int addAppStraInfo(ViolationModel vi);

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    int insert(ViolationModel object);

    /**
     * 更新数据。
     *
     * @param object
     * @return
     */
    int update(ViolationModel object);

    /**
     * 删除一条记录。
     *
     * @param id
     * @return
     */
    boolean deleteByViolationId(int id);

    /**
     * 删除一条记录。
     *
     * @param conditionId
     * @param conditionType
     * @return
     */
    boolean deleteByProcStraId(int conditionId, int conditionType);

    List<ViolationModel> findByConditionType(int conditionType);

    /**
     * Narrows findByConditionType by also matching a condition id.
     */
    List<ViolationModel> findByConditionValue(int conditionId, int conditionType);
}
