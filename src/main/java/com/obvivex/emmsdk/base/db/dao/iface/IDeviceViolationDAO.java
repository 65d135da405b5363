package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.PushDeviceViolationModel;

import java.util.List;

/**
 * Contract for PushDeviceViolationModel records, keyed by a flow number string that findByFlowNum
 * and delete(String) both take.
 */
public interface IDeviceViolationDAO {
    void truncate();

    void close();

    /**
     * 根据主键查询对象。
     *
     * @return
     */
    PushDeviceViolationModel findByFlowNum(String object);

    /**
     * 根据违规类型查询违规对象。
     *
     * @return
     */
    PushDeviceViolationModel findByType(String violationType);

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    int insert(PushDeviceViolationModel object);

    /**
     * 更新数据。
     *
     * @param object
     * @return
     */
    int update(PushDeviceViolationModel object);

    /**
     * 删除一条记录。
     *
     * @param flowNum
     * @return
     */
    boolean delete(String flowNum);

    List<PushDeviceViolationModel> findAll();

    /**
     * Reports success as a boolean, while truncate returns nothing.
     */
    boolean deleteAll();
}
